package com.vivo.warn;

/**
 * Formats a throwable as "Class: message Caused by: cause", with both messages cut to 100
 * characters, and returns "" for null.
 */
public final class ThrowableFormatter {
    public static String format(Throwable throwable) {
        if (null != throwable) {
            final String throwableName = throwable.getClass().getName();

            String throwableMessage = throwable.getMessage();
            if (throwableMessage != null && throwableMessage.length() > 100) {
                throwableMessage = throwableMessage.substring(0, 100);
            }

            // "@null" marks a missing cause. A cause with a null message prints "null", so
            // IOException("timeout") without a cause gives "java.io.IOException: timeout Caused
            // by: @null".
            String cause = "@null";
            Throwable causeThrowable = throwable.getCause();
            if (null != causeThrowable) {
                cause = causeThrowable.getMessage();
                if (cause != null && cause.length() > 100) {
                    cause = cause.substring(0, 100);
                }
            }

            return throwableName + ": " + throwableMessage + " Caused by: " + cause;
        } else {
            return "";
        }
    }
}
