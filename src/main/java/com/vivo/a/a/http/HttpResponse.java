/*
 * Holds the immutable result of one HTTP exchange. That is either a completed call, with its
 * status code, body text, headers, an error code and byte counts, or a failure that wraps the
 * exception. Instances come only from the package-private factories create and failure. Outcome
 * flags are read by parsing the body as an integer bit mask: isSuccess tests bit 0 and isRejected
 * tests bit 1.
 */
package com.vivo.a.a.http;

import android.text.TextUtils;

import com.vivo.analytics.exception.HttpRequestException;
import com.vivo.analytics.core.log.Logger;

import java.util.Map;

public final class HttpResponse {
    public final Map<String, String> headers;
    public final int httpCode;
    public final int rxBytes;
    public final int txBytes;
    public final String response;
    public final HttpRequestException error;
    public final int errorCode;

    private HttpResponse(int code, String response, Map<String, String> headers, int errorCode, int txBytes, int rxBytes) {
        this.httpCode = code;
        this.response = response;
        // A null error marks the completed-call path, so hasNoError returns true and the body can
        // be parsed for flags.
        this.error = null;
        this.headers = headers;
        this.errorCode = errorCode;
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
    }

    static HttpResponse create(int code, String response, Map<String, String> headers, int errorCode, int txBytes, int rxBytes) {
        return new HttpResponse(code, response, headers, errorCode, txBytes, rxBytes);
    }

    public boolean isSuccess() {
        return hasFlag(0);
    }

    public boolean isRejected() {
        return hasFlag(1);
    }

    public boolean hasNoError() {
        return this.error == null;
    }

    /**
     * Adds the sent and received counts; a failure result reports 0 because both counts are
     * zeroed.
     */
    public int getTotalBytes() {
        return this.txBytes + this.rxBytes;
    }

    public String toString() {
        return "Http Response:[httpCode:" + this.httpCode + "][response:" + this.response + "][error:" + this.error + "][txBytes:" + this.txBytes + "][rxBytes:" + this.rxBytes + "]";
    }

    static HttpResponse failure(HttpRequestException error) {
        return new HttpResponse(error);
    }

    /**
     * The response body is an integer bit mask; checks whether the given bit is set.
     */
    public boolean hasFlag(int postBit) {
        int code = 0;
        // Without this guard, a failed call or an empty body would be parsed. Both cases read as
        // "no flag set".
        if (!hasNoError() || TextUtils.isEmpty(this.response)) {
            return false;
        }
        try {
            code = Integer.parseInt(this.response);
        } catch (NumberFormatException e) {
            Logger.error("Response", "isEventSuccess Exception:" + e.getMessage());
        }
        // A body of "3" sets bits 0 and 1, so isSuccess and isRejected are both true, while "2"
        // gives only isRejected. Java masks the shift distance, so hasFlag(32) tests the same bit
        // as hasFlag(0).
        return (code & (1 << postBit)) != 0;
    }

    private HttpResponse(HttpRequestException error) {
        // A failure has httpCode -1, errorCode 5, no body, no headers and zero bytes.
        this.httpCode = -1;
        this.response = null;
        this.headers = null;
        this.errorCode = 5;
        this.txBytes = 0;
        this.rxBytes = 0;
        this.error = error;
    }
}
