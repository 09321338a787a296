package com.vivo.intercept;

import com.vivo.e.lifecycle.ResourceLoader;

import java.util.List;

/**
 * A single-use chain: each proceed call moves to the next interceptor, and the position is never
 * reset.
 */
public class InterceptorChain {

    private RequestInfo request;
    /**
     * Starts at -1 so that the first proceed call selects interceptor 0.
     */
    private int index = -1;
    private List<Interceptor> interceptors;


    public InterceptorChain(List<Interceptor> interceptors ) {
        this.interceptors = interceptors;
    }


    // Hands the request to the next interceptor; returns null once all interceptors are used up.
    public ResourceLoader proceed(RequestInfo request) {

        index++;
        if (index >= interceptors.size()){
            return null;
        }

        this.request = request;

        return interceptors.get(index).intercept(this);
    }


    public RequestInfo getRequest() {
        return request;
    }
}
