/*
 * A chain step: intercept gets a Chain whose proceed runs the next step and whose client supplies
 * shared context.
 */
package com.vivo.chain;

import com.vivo.httpdns.source.DnsSource;

import java.io.IOException;

public interface Interceptor<T> {

    String getName();

    interface Chain<T> {
        T proceed() throws IOException;

        Interceptor<T> getInterceptor();

        DnsSource<T> getClient();

        void onInterceptorResult(Interceptor<T> result, T t);
    }

    T intercept(Chain<T> chain) throws IOException;
}
