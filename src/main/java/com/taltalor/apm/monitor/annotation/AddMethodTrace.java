/*
 * Method-level annotation kept in class files only, carrying a category string defaulting to
 * "method_trace", a scene string and an enable flag defaulting to true.
 */
package com.taltalor.apm.monitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.METHOD })
@Retention(value = RetentionPolicy.CLASS)
public @interface AddMethodTrace {
    String category() default "method_trace";

    String scene() default "";

    boolean enable() default true;
}
