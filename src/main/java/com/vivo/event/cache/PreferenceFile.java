/*
 * Runtime annotation on a class that names its preference file; PreferenceCache reads it and
 * treats the empty default as no name.
 */
package com.vivo.event.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解键值对存储模块名称。
 * 如果没有注解，只能在创建子类实例时候设置。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PreferenceFile {
    String name() default "";
}
