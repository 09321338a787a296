/*
 * Acts as a dynamic-proxy InvocationHandler that forwards each interface call to a wrapped target,
 * steered by the method's InvokeHook annotation. A null target or a hook that needs a newer core
 * yields a value from defaultReturn. A method without a hook is called directly with
 * Method.invoke. A hooked method is bound by name and parameter types on a
 * Reflection.MethodReflector and invoked on the target. Any Exception is logged and also turned
 * into a default value, so it does not reach the proxy caller.
 */
package com.vivo.v5.common.service;

import com.vivo.v5.common.core.CoreVersion;
import com.vivo.v5.common.CoreLog;
import com.vivo.v5.common.reflect.Reflection;
import com.vivo.v5.common.reflect.ReturnValues;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InvokerBase implements InvocationHandler {
    /**
     * Set only by the constructor; when null, every call returns a default value.
     */
    private Object target = null;
    private Reflection.MethodReflector cachedReflector;

    public InvokerBase(Object target) {
        this.target = target;
    }

    public final Object getReal() {
        return target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            Object real = getReal();
            InvokeHook invokeHook = method.getAnnotation(InvokeHook.class);
            // The hook's value or version is the lowest core version that has the method. A hook
            // needing a newer core than CoreVersion.getVersion() skips the call entirely.
            if (real == null
                    || (invokeHook != null && Math.max(invokeHook.value(), invokeHook.version()) > CoreVersion.getVersion())) {
                CoreLog.info("InvokerBase", "realObj is null or method-version bigger than using-core");
                return defaultReturn(method.getReturnType(), invokeHook);
            }

            if (invokeHook == null) {
                CoreLog.info("InvokerBase", "ignore hook method " + method.getName());
                // The Method belongs to the proxied interface, so the target must implement it; if
                // it does not, the thrown exception is caught below and a default is returned.
                return method.invoke(real, args);
            }

            // The first reflector is cached; later calls work on a copy of it
            Reflection.MethodReflector reflector;
            if (cachedReflector == null) {
                reflector = Reflection.MethodReflector.on(real);
                if (cachedReflector == null) {
                    cachedReflector = reflector;
                }
            } else {
                reflector = cachedReflector.copy();
            }

            Class[] classes = method.getParameterTypes();
            reflector.bind(method.getName(), classes);
            if (reflector.hasFailed()) {
                CoreLog.info("InvokerBase", "method " + method.getName() + " reflector failed");
                return defaultReturn(method.getReturnType(), invokeHook);
            }

            Object ret = reflector.invoke(target, args);
            // Mode 1 returns the reflector's result as it is, null included; any other mode
            // replaces a null result with a default.
            if (invokeHook.mode() == 1) {
                return ret;
            }

            if (ret == null) {
                return defaultReturn(method.getReturnType(), invokeHook);
            }
            return ret;
        } catch (Exception e) {
            CoreLog.error("InvokerBase", e.getMessage());
            // A null hook makes defaultReturn pass true, whatever mode the method's hook has.
            return defaultReturn(method.getReturnType(), null);
        }
    }

    private static Object defaultReturn(Class<?> returnType, InvokeHook hook) {
        boolean ignore = true;
        if (hook != null && hook.mode() != 0) {
            ignore = false;
        }
        return ReturnValues.defaultValue(returnType, ignore);
    }

}
