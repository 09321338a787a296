/*
 * Stand-in for the SSL error handler of vivo's "ic" web library (com.vivo.ic.webkit), which is
 * not available: hands the decision on to the platform's handler.
 */
package com.vivo.ic.webkit;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }

    public void proceed() {
        handler.proceed();
    }
}
