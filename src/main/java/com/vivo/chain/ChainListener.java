package com.vivo.chain;

/**
 * Observes each interceptor's start, reported result and end while a chain runs.
 */
public interface ChainListener<T> {

    void onInterceptorStart(Interceptor2.Chain<T> chain, Interceptor2<T> interceptor);

    void onInterceptorResult(Interceptor2.Chain<T> chain, Interceptor2<T> result, T t);

    void onInterceptorEnd(Interceptor2.Chain<T> chain, Interceptor2<T> interceptor);
}
