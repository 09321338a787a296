/*
 * Runtime-retained method annotation with four optional string elements, key, value, group and
 * label, each empty unless given at the use site.
 */
package com.vivo.database.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodInfo {
    
    String key() default "";

    String value() default "";
    
    String group() default "";
    
    String label() default "";
    
}
