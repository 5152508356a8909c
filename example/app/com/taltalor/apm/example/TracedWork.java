/*
 * @AddTraceTime on the class times sum, which has no annotation of its own.
 */
package com.taltalor.apm.example;

import com.taltalor.apm.agent.annotation.AddTraceTime;

@AddTraceTime
public class TracedWork {
    public int sum(int a, int b) {
        return a + b;
    }
}
