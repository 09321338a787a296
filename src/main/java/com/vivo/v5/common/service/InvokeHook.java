package com.vivo.v5.common.service;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an interface method that InvokerBase forwards to the core by name: value or version is
 * the lowest core version that has it, mode 1 hands a null result back as it is.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface InvokeHook {
    int value() default 0;

    int version() default 0;

    int mode() default 0;
}
