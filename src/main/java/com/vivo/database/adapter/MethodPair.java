/*
 * Runtime-retained method annotation holding an optional key string and an optional value string,
 * both empty when omitted at the use site.
 */
package com.vivo.database.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodPair {
    
    String key() default "";
    
    String value() default "";

}
