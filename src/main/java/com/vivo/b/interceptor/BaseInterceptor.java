/*
 * Abstract interceptor base that keeps a fixed name for getName() and passes every intercept call
 * to the subclass's doIntercept, storing the latest result in a field.
 */
package com.vivo.b.interceptor;

import com.vivo.httpdns.chain.Interceptor;

import java.io.IOException;

public abstract class BaseInterceptor<T> implements Interceptor<T> {
    private final String name;
    private T result;

    public BaseInterceptor(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public T intercept(Chain<T> chain) throws IOException {
        result = doIntercept(chain);
        return result;
    }

    protected abstract T doIntercept(Chain<T> chain) throws IOException;
}
