/*
 * Runs a list of interceptors in order, with each chain object standing at one index. proceed
 * hands the interceptor at that index a new chain one step further on, so an interceptor continues
 * the run by calling proceed on that chain. Once the index passes the end of the list, proceed
 * returns null. Start and end events go to the client's ChainListener when one is set, and are
 * sent through the child chain, so that chain's getInterceptor returns the next step rather than
 * the one running.
 */
package com.vivo.chain;

import com.vivo.httpdns.source.DnsSource;

import java.io.IOException;
import java.util.List;

public class RealChain<T> implements Interceptor.Chain<T> {

    private final List<Interceptor<T>> interceptors;
    private final DnsSource<T> client;
    /**
     * Copied into every child chain, so disabling it on the first chain silences start and end
     * events for the whole run.
     */
    private boolean notifyEnabled;
    private final int index;

    public RealChain(List<Interceptor<T>> list, int index, DnsSource<T> client) {
        notifyEnabled = true;
        this.interceptors = list;
        this.client = client;
        this.index = index;
    }

    @Override
    public Interceptor<T> getInterceptor() {
        if (this.index < this.interceptors.size()) {
            return interceptors.get(index);
        }
        return null;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    @Override
    public T proceed() throws IOException {
        T result;
        if (this.index >= this.interceptors.size()) {
            result = null;
        } else {
            // Example: with two interceptors, chain 0 runs interceptor 0 with chain 1. If that
            // interceptor calls proceed, interceptor 1 runs with chain 2, whose proceed returns
            // null.
            RealChain<T> chain = new RealChain<>(this.interceptors, this.index + 1, this.client);
            chain.setNotifyEnabled(notifyEnabled);
            Interceptor<T> interceptor = this.interceptors.get(this.index);
            if (notifyEnabled) {
                chain.onInterceptorStart(interceptor);
            }

            result = interceptor.intercept(chain);
            // Skipped when intercept throws, so a listener can see a start with no matching end.
            if (notifyEnabled) {
                chain.onInterceptorEnd(interceptor);
            }
        }
        return result;
    }

    @Override
    public DnsSource<T> getClient() {
        return this.client;
    }

    @Override
    public void onInterceptorResult(Interceptor<T> interceptor, T t) {
        if (this.client.getChainListener() == null) {
            return;
        }

        this.client.getChainListener().onInterceptorResult(this, interceptor, t);
    }

    public void onInterceptorEnd(Interceptor<T> interceptor) {
        if (this.client.getChainListener() == null) {
            return;
        }

        this.client.getChainListener().onInterceptorEnd(this, interceptor);
    }

    public void onInterceptorStart(Interceptor<T> interceptor) {
        if (this.client.getChainListener() == null) {
            return;
        }

        this.client.getChainListener().onInterceptorStart(this, interceptor);
    }
}
