/*
 * Unchecked error whose message is the given text prefixed with "CipherException:".
 */
package com.vivo.analytics.exception;

/**
 * 加密相关的异常
 */
public class CipherException extends RuntimeException {

    public CipherException(String msg) {
        super("CipherException:" + msg);
    }
}
