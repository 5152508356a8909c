/*
 * Type-level marker without elements, recorded in class files but not readable through runtime
 * reflection because of CLASS retention.
 */
package com.taltalor.apm.agent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.CLASS)
public @interface IgnoreTrace {
}
