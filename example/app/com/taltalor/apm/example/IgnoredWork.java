/*
 * @IgnoreTrace on the class keeps run untimed despite its @AddMethodTrace.
 */
package com.taltalor.apm.example;

import com.taltalor.apm.agent.annotation.IgnoreTrace;
import com.taltalor.apm.monitor.annotation.AddMethodTrace;

@IgnoreTrace
public class IgnoredWork {
    @AddMethodTrace
    public void run() {
    }
}
