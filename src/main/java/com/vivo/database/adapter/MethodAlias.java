/*
 * Runtime-retained method annotation carrying one required string element, value, which reflection
 * can read from the annotated method.
 */
package com.vivo.database.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodAlias {
    
    String value();
}
