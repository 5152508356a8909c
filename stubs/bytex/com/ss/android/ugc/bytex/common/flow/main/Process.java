/*
 * Stand-in for the bytecode-transform framework's pass names (the framework is not served by any
 * registry): TRAVERSE reads every input first, TRANSFORM rewrites the classes.
 */
package com.ss.android.ugc.bytex.common.flow.main;

public enum Process {
    TRAVERSE, TRANSFORM
}
