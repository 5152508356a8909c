/*
 * Deprecated type-level annotation holding one int, viewId, which defaults to -1 when omitted; it
 * is retained only in class files.
 */
package com.taltalor.apm.monitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.CLASS)
public @interface AddFragmentTrace {
    int viewId() default -1;
}
