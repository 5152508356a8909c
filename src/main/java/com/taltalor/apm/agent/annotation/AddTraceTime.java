/*
 * Deprecated type-level marker with no elements; CLASS retention keeps it in class files but hides
 * it from runtime reflection.
 */
package com.taltalor.apm.agent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.CLASS)
public @interface AddTraceTime {
}
