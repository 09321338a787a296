/*
 * Runtime-retained method annotation with one optional string element, tag, which is empty when
 * not given.
 */
package com.vivo.database.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodTag {
    String tag() default "";
}
