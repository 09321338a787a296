/*
 * Runtime-retained type annotation whose single required element, handler, names a DatabaseHelper
 * subclass that reflection can read from the annotated type.
 */
package com.vivo.database.adapter;

import com.vivo.database.DatabaseHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface HandlerBinding {

    Class<? extends DatabaseHelper> handler();
}
