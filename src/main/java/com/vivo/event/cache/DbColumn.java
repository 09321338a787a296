/*
 * Marks a field, readable at runtime, with an optional column name, a uniqueness flag and a
 * position, each with a default.
 */
package com.vivo.event.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbColumn {
    String columnName() default "";

    boolean unique() default false;

    int position() default 0;
}
