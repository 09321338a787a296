/*
 * Observes a chain run, notified as each interceptor starts, reports a result and ends.
 */
package com.vivo.chain;

public interface ChainListener<T> {

    void onInterceptorStart(Interceptor.Chain<T> chain, Interceptor<T> interceptor);

    void onInterceptorResult(Interceptor.Chain<T> chain, Interceptor<T> result, T t);

    void onInterceptorEnd(Interceptor.Chain<T> chain, Interceptor<T> interceptor);
}
