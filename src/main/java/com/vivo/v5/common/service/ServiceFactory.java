package com.vivo.v5.common.service;

import java.lang.reflect.Proxy;

/**
 * Wraps a core object (or null) in a proxy of a V5 interface; InvokerBase forwards each call.
 */
public final class ServiceFactory {

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> type, Object real) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvokerBase(real));
    }
}
