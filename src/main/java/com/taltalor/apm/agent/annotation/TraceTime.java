/*
 * Deprecated method-level annotation with the same three elements and defaults as AddMethodTrace;
 * CLASS retention keeps it out of runtime reflection.
 */
package com.taltalor.apm.agent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Target(value = { ElementType.METHOD })
@Retention(value = RetentionPolicy.CLASS)
public @interface TraceTime {
    String category() default "method_trace";

    String scene() default "";

    boolean enable() default true;
}
