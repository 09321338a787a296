/*
 * Unchecked error that carries the given message unchanged.
 */
package com.vivo.analytics.exception;

/**
 * <h3>一般性运行时异常</h3>
 */
public class PlainRuntimeException extends RuntimeException {

    public PlainRuntimeException(String msg) {
        super(msg);
    }

}
