/*
 * Unchecked error naming the method, e.g. "method: open, unsupported!!!".
 */
package com.vivo.analytics.exception;

public class UnsupportedMethodException extends RuntimeException {

    public UnsupportedMethodException(String methodName) {
        super("method: " + methodName + ", unsupported!!!");
    }

}
