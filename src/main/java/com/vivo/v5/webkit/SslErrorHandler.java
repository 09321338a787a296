package com.vivo.v5.webkit;

/**
 * Decides an SSL error: proceed loads the page anyway, cancel stops it.
 */
public abstract class SslErrorHandler {

    public abstract void proceed();

    public abstract void cancel();
}
