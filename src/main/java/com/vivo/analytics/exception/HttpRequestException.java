/*
 * Checked exception for failed HTTP requests. The constructors are private, so every instance
 * comes from a static factory that pairs one ErrorCode constant with a formatted message and keeps
 * the URL. getCode exposes that constant so callers can tell failure kinds apart without parsing
 * the message.
 */
package com.vivo.analytics.exception;

import java.util.Locale;

/**
 * 与网络请求相关的异常
 */
public class HttpRequestException extends Exception {

    private final int code;
    private final String url;

    private HttpRequestException(int code, String url, String message) {
        this(code, url, message, null);
    }

    private HttpRequestException(int code, String url, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.url = url;
    }

    public static HttpRequestException networkUnavailable(String url) {
        // Messages are formatted with the device's default locale, so digits in %d fields may
        // follow local conventions.
        return new HttpRequestException(ErrorCode.NETWORK_IS_UNAVAILABLE, url, String.format(Locale.getDefault(),
                "http request failed, network is unavailable!!! url: %s", url));
    }

    public static HttpRequestException lengthMismatch(String url, int beforeLength, int afterLength) {
        return new HttpRequestException(ErrorCode.ZIP_LENGH_NOT_MATCH, url,
                String.format(Locale.getDefault(), "http request failed, before length: %d, after length: %d, url: %s. ",
                        beforeLength, afterLength, url));
    }

    /**
     * e.g. httpFailure("u", 500, 120, e) gives code 6 and the message "http request failed,
     * httpCode: 500, useTime: 120 ms, url: u", with e as the cause.
     */
    public static HttpRequestException httpFailure(String url, int httpCode, long useTime, Throwable cause) {
        return new HttpRequestException(ErrorCode.HTTP_FAILURE, url, String.format(Locale.getDefault(), "http request " +
                "failed, httpCode: %d, useTime: %d ms, url: %s", httpCode, useTime, url), cause);
    }

    public static HttpRequestException ioFailure(String url, long useTime, Throwable cause) {
        return new HttpRequestException(ErrorCode.HTTP_IO_FAILURE, url,
                String.format(Locale.getDefault(), "http request failed, has a IOException, useTime: %d ms, url: %s",
                        useTime, url), cause);
    }

    public static HttpRequestException zipFailure(String url, Throwable cause) {
        return new HttpRequestException(ErrorCode.ZIP_FAILURE, url, String.format(Locale.getDefault(),
                "http request failed, zip compress exception!! url: %s", url), cause);
    }

    public static HttpRequestException notWifi(String url) {
        return new HttpRequestException(ErrorCode.NOT_WIFI, url, String.format(Locale.getDefault(),
                "http request failed, network is available, but not is wifi!! url: %s", url));
    }

    public static HttpRequestException runtimeFailure(String url, long useTime, Throwable cause) {
        return new HttpRequestException(ErrorCode.HTTP_FAILURE_RUNTIME_ERROR, url,
                String.format(Locale.getDefault(), "http request failed, has a Error, useTime: %d ms, url: %s",
                        useTime, url), cause);
    }

    public int getCode() {
        return code;
    }

    public static HttpRequestException encryptFailure(String url, Throwable cause) {
        return new HttpRequestException(ErrorCode.ENCRYPT_FAILURE, url, String.format(Locale.getDefault(),
                "http request failed, encrypt exception!! url: %s", url), cause);
    }

    /**
     * Eight distinct codes from 1 to 8; the declaration order differs from the numeric order, so
     * read the values, not their positions.
     */
    public static class ErrorCode {

        // 网络不可用
        public static final int NETWORK_IS_UNAVAILABLE = 0x01;
        // 无Wi-Fi
        public static final int NOT_WIFI = 0x02;
        // 压缩前后长度不匹配
        public static final int ZIP_LENGH_NOT_MATCH = 0x05;
        // Http请求失败
        public static final int HTTP_FAILURE = 0x06;
        // Http请求出现 IOException
        public static final int HTTP_IO_FAILURE = 0x07;
        // Http请求出现 Error
        public static final int HTTP_FAILURE_RUNTIME_ERROR = 0x08;
        // 压缩算法出现异常
        public static final int ZIP_FAILURE = 0x03;
        // 加密出现异常
        public static final int ENCRYPT_FAILURE = 0x04;
    }
}
