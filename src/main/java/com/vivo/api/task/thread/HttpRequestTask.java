/*
 * Runnable base for one HTTP request: execute asks the subclass for a request, submits it
 * asynchronously through the factory's call, and in sync mode blocks the running thread on lock
 * until the response callback signals completion or the timeout passes. The callback sends success
 * to handleResponse and failure to onError, then calls onFinished with a result code, which sets
 * finished, wakes the waiter and clears running2. isRunning therefore stays true after run returns
 * while an asynchronous request is still in flight.
 */
package com.vivo.api.task.thread;

import android.os.SystemClock;

import com.vivo.database.Callback;
import com.vivo.database.DbCall;
import com.vivo.a.a.http.HttpRequest;
import com.vivo.a.a.http.HttpRequestFactory;
import com.vivo.a.a.http.HttpResponse;
import com.vivo.api.task.log.Logger;

import java.util.concurrent.TimeUnit;

public abstract class HttpRequestTask extends NamedRunnable {
    private HttpRequestFactory request;
    /**
     * Set in execute and cleared only by onFinished, so it outlives run() for asynchronous
     * requests.
     */
    private volatile boolean running2 = false;
    private final boolean sync;
    private Object lock = new Object();
    /**
     * Written under lock in sync mode; lets the waiter skip waiting when the callback has already
     * fired before the wait begins.
     */
    private volatile boolean finished = false;
    /**
     * Default 60,000 ms; subclasses change it by overriding getTimeout.
     */
    private long timeoutMillis = TimeUnit.SECONDS.toMillis(60);
    private boolean cacheEnabled;

    public HttpRequestTask(HttpRequestFactory request, String threadName, boolean isSync, boolean cacheEnabled) {
        super(threadName);
        this.request = request;
        sync = isSync;
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public final boolean isRunning() {
        return super.isRunning() || running2;
    }

    @Override
    protected final void execute() {
        running2 = true;
        if (!this.startRequest()) {
            // 3: no request could be built
            onFinished(3);
        }
    }

    protected final boolean startRequest() {
        HttpRequest request = buildRequest();

        if (request != null) {
            // Reset before enqueue so a value left from an earlier request cannot make the wait
            // below return at once.
            finished = false;
            // The call is enqueued, not run inline, so the response arrives through listener,
            // possibly on another thread, while this method goes on.
            this.request.createCall(request, cacheEnabled).enqueue(listener);
            if (sync) {
                synchronized (lock) {
                    long startElapsed = 0;
                    try {
                        // Math.abs turns a negative override into a positive wait; a timeout of 0
                        // makes Object.wait block until notified, with no limit.
                        long timeoutMills = Math.abs(getTimeout());
                        if (Logger.debug) {
                            startElapsed = SystemClock.elapsedRealtime();
                            Logger.info("HttpRequestRunnable", "sync http request wait max time: " + timeoutMills + " ms");
                        }
                        // Checking the flag under the same lock that onFinished takes means a
                        // callback that finished first leaves finished true and no wait happens,
                        // so no wake-up is lost.
                        if (!finished) {
                            // Returns on notify, on timeout or spuriously; in every case the
                            // method goes on and returns true whether or not a response arrived.
                            lock.wait(timeoutMills);
                        }
                        if (Logger.debug) {
                            Logger.info("HttpRequestRunnable", "request use time : " + (SystemClock.elapsedRealtime() - startElapsed) + " ms");
                        }
                    } catch (Exception e) {
                        if (Logger.debug) {
                            Logger.error("HttpRequestRunnable", "request wait exception! ", e);
                        } else {
                            Logger.error("HttpRequestRunnable", "request wait exception! " + e.getMessage());
                        }
                    }
                }
            }
            // True means the request was submitted, not that it succeeded.
            return true;
        }
        return false;
    }

    protected long getTimeout() {
        return timeoutMillis;
    }

    /**
     * Called per request from the listener, or from execute with 3; in sync mode it takes lock so
     * the flag change and notifyAll pair with the waiter's check.
     */
    protected void onFinished(int responseCode) {
        if (Logger.debug) {
            Logger.info("HttpRequestRunnable", "request finished requestCode: " + responseCode);
        }
        if (sync) {
            synchronized (lock) {
                finished = true;
                try {
                    lock.notifyAll();
                } catch (Exception e) {
                    if (Logger.debug) {
                        Logger.error("HttpRequestRunnable", "request notifyAll exception! ", e);
                    } else {
                        Logger.error("HttpRequestRunnable", "request notifyAll exception! " + e.getMessage());
                    }
                }
            }
        }
        // Cleared last, after the waiter is released, so isRunning stays true until completion has
        // been signalled.
        running2 = false;
    }

    // Result codes: 0 success, 1 response not handled, 2 request error
    private Callback<HttpResponse> listener = new Callback<HttpResponse>() {
        @Override
        public void handleResponse(DbCall<HttpResponse> call, HttpResponse response) {
            // A true return from the subclass handler maps to code 0, false to code 1.
            boolean resultSuccess = HttpRequestTask.this.handleResponse(call, response);
            onFinished(resultSuccess ? 0 : 1);
        }

        @Override
        public void onError(DbCall<HttpResponse> call, Throwable throwable) {
            HttpRequestTask.this.onError(call, throwable);
            onFinished(2);
        }
    };

    /**
     * Both run on the callback's thread before onFinished, so a sync caller resumes only after
     * they return, unless its wait has already timed out.
     */
    public abstract void onError(DbCall<HttpResponse> call, Throwable throwable);
    public abstract boolean handleResponse(DbCall<HttpResponse> call, HttpResponse response);
    protected abstract HttpRequest buildRequest();
}
