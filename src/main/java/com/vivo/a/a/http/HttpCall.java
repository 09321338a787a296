/*
 * Wraps one HttpCallImpl built from the request, codec, TLS factory, verifier and stats flag. It
 * runs that call either on the caller's thread through execute or on a shared background executor
 * through enqueue, and a call may run only once by either path. An HttpRequestException is logged
 * with its stack trace only in debug mode. execute turns it into a response, while enqueue hands
 * it to the callback's onFailure.
 */
package com.vivo.a.a.http;

import com.vivo.analytics.exception.HttpRequestException;
import com.vivo.analytics.core.log.Logger;
import com.vivo.api.task.thread.NamedRunnable;
import com.vivo.database.Callback;
import com.vivo.database.DbCall;
import com.vivo.analytics.database.NamedExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Description: HTTP请求的执行类
 */
class HttpCall implements DbCall<HttpResponse> {
    private final HttpCallImpl call;
    private HttpRequest request;

    /**
     * Static, so every HttpCall in the process queues its enqueue work on this same named
     * executor.
     */
    private static final NamedExecutor EXECUTOR = new NamedExecutor("v-http-executor");
    /**
     * Shared by execute and enqueue: getAndSet(true) flips it on the first call, and any later
     * call to either method finds true and throws IllegalStateException.
     */
    private volatile AtomicBoolean executed = new AtomicBoolean(false);

    HttpCall(HttpRequest request, PayloadCodec codec, SSLSocketFactory factory, HostnameVerifier verifier,
             boolean isStatsEnabled) {
        this.request = request;
        this.call = new HttpCallImpl(request, codec, factory, verifier, isStatsEnabled);
    }

    @Override
    public HttpResponse execute() {
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }
        HttpResponse result;
        try {
            result = this.call.execute();
        } catch (HttpRequestException exception) {
            // The failure is folded into an HttpResponse built from the exception, so callers of
            // execute get a response object instead of a thrown HttpRequestException.
            result = HttpResponse.fromException(exception);
            if (Logger.debug) {
                Logger.error("HttpCall", "http request failed!!!", exception);
            } else {
                Logger.error("HttpCall", "http request failed, exception: " + exception.getMessage());
            }
        }
        return result;
    }

    @Override
    public void enqueue(final Callback<HttpResponse> callback) {
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }
        EXECUTOR.getExecutor().execute(new NamedRunnable("v-http-request") {
            @Override
            protected void execute() {
                HttpResponse response = null;
                HttpRequestException ex = null;
                try {
                    response = call.execute();
                } catch (HttpRequestException exception) {
                    ex = exception;
                    response = HttpResponse.fromException(exception);
                    if (Logger.debug) {
                        Logger.error("HttpCall", "http request failed!!!", exception);
                    } else {
                        Logger.error("HttpCall", "http request failed, exception: " + exception.getMessage());
                    }
                }
                // ex decides the outcome: success goes to onResponse, and a caught
                // HttpRequestException goes to onFailure with the exception itself. Both run on
                // the executor thread, not on the caller's.
                if (ex == null) {
                    callback.onResponse(HttpCall.this, response);
                } else {
                    callback.onFailure(HttpCall.this, ex);
                }
            }
        });
    }
}
