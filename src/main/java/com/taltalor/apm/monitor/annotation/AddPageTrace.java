/*
 * Type-level counterpart of AddFragmentTrace without deprecation: one viewId element defaulting to
 * -1, retained in class files only.
 */
package com.taltalor.apm.monitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.CLASS)
public @interface AddPageTrace {
    int viewId() default -1;
}
