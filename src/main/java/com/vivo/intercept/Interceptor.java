/*
 * A chain step returns a ResourceLoader or defers via chain.proceed.
 */
package com.vivo.intercept;

import com.vivo.e.lifecycle.ResourceLoader;

public interface Interceptor {
    ResourceLoader intercept(InterceptorChain chain);
}
