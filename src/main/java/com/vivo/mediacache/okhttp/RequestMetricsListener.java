/*
 * Subclass of p that forwards the events of one call to IHttpListener, tagged with the URL and
 * with the milliseconds since the request start. a(e) records the start time and reports the Range
 * header. Most other overrides call super first and then report elapsedMillis(), while the
 * handshake override a(e, q) and b(e) only delegate. No forwarding happens when listener is null.
 */
package com.vivo.mediacache.okhttp;

import android.text.TextUtils;

import com.vivo.c.a.aa;
import com.vivo.c.a.e;
import com.vivo.c.a.i;
import com.vivo.c.a.p;
import com.vivo.c.a.q;
import com.vivo.c.a.w;
import com.vivo.c.a.y;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public final class RequestMetricsListener extends p {
    /**
     * Zero until a(e) runs, and reset on every a(e), so intervals are measured from the most
     * recent start.
     */
    private long startNanos;
    private final String url;
    private final IHttpListener listener;

    public RequestMetricsListener(String url, IHttpListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Integer division truncates, so 2,500,000 ns reports as 2 ms.
     */
    private long elapsedMillis() {
        return (System.nanoTime() - this.startNanos) / 1000000;
    }

    @Override
    public final void a(e call, InetSocketAddress inetSocketAddress, Proxy proxy, w protocol, IOException e) {
        super.a(call, inetSocketAddress, proxy, protocol, e);
        if (this.listener != null) {
            // Reports a failed connect attempt along with its IOException.
            this.listener.onConnectFailed(this.url, elapsedMillis(), e);
        }
    }

    @Override
    public final void a(e call, InetSocketAddress inetSocketAddress, Proxy proxy, w protocol) {
        super.a(call, inetSocketAddress, proxy, protocol);
        if (this.listener != null) {
            this.listener.onConnectEnd(this.url, elapsedMillis());
        }
    }

    @Override
    public final void a(e call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.a(call, inetSocketAddress, proxy);
        if (this.listener != null) {
            this.listener.onConnectStart(this.url, elapsedMillis());
        }
    }

    @Override
    public final void a(e call, String str) {
        super.a(call, str);
        if (this.listener != null) {
            // Marks the start of DNS lookup, and the three-argument a() below marks its end once
            // addresses are resolved.
            this.listener.onDnsStart(this.url, elapsedMillis());
        }
    }

    @Override
    public final void a(e call, String str, List<InetAddress> list) {
        super.a(call, str, list);
        if (this.listener != null) {
            this.listener.onDnsEnd(this.url, elapsedMillis());
        }
    }

    @Override
    public final void b(e call, i connection) {
        super.b(call, connection);
        if (this.listener != null) {
            // Reported when the connection is released, paired with onConnectAcquired in the a(e,
            // i) override.
            this.listener.onConnectRelease(this.url, elapsedMillis());
        }
    }

    /**
     * Handshake events are passed to super and not reported.
     */
    @Override
    public final void a(e call, q handshake) {
        super.a(call, handshake);
    }

    /**
     * Passed to super only, with no listener callback.
     */
    @Override
    public final void b(e call) {
        super.b(call);
    }

    @Override
    public final void e(e call) {
        super.e(call);
        if (this.listener != null) {
            this.listener.onResponseHeaderStart(this.url, elapsedMillis());
        }
    }

    @Override
    public final void f(e call) {
        super.f(call);
        if (this.listener != null) {
            this.listener.onResponseBodyStart(this.url, elapsedMillis());
        }
    }

    @Override
    public final void b(e call, long j) {
        super.b(call, j);
        if (this.listener != null) {
            this.listener.onResponseBodyEnd(this.url, elapsedMillis());
        }
    }

    @Override
    public final void g(e call) {
        super.g(call);
        if (this.listener != null) {
            this.listener.onResponseEnd(this.url, elapsedMillis());
        }
    }

    @Override
    public final void a(e call) {
        super.a(call);
        // Reads Range from the call's request, and onRequestStart fires only for a non-empty
        // value; it carries the range, not a time.
        String range = call.a().a("Range");
        if (!TextUtils.isEmpty(range) && this.listener != null) {
            this.listener.onRequestStart(this.url, range);
        }
        // Taken after the onRequestStart callback, so time spent in that callback is left out of
        // later intervals.
        this.startNanos = System.nanoTime();
    }

    @Override
    public final void c(e call) {
        super.c(call);
        if (this.listener != null) {
            this.listener.onRequestHeaderStart(this.url, elapsedMillis());
        }
    }

    @Override
    public final void a(e call, y request) {
        super.a(call, request);
        if (this.listener != null) {
            this.listener.onRequestHeaderEnd(this.url, elapsedMillis());
        }
    }

    @Override
    public final void d(e call) {
        super.d(call);
        if (this.listener != null) {
            this.listener.onRequestBodyStart(this.url, elapsedMillis());
        }
    }

    @Override
    public final void a(e call, long j) {
        super.a(call, j);
        if (this.listener != null) {
            this.listener.onRequestBodyEnd(this.url, elapsedMillis());
        }
    }

    @Override
    public final void a(e call, IOException iOException) {
        super.a(call, iOException);
        if (this.listener != null) {
            // Reports failure of the whole call, unlike onConnectFailed, which covers one connect
            // attempt.
            this.listener.onFailed(this.url, elapsedMillis(), iOException);
        }
    }

    @Override
    public final void a(e call, i connection) {
        super.a(call, connection);
        if (this.listener != null) {
            this.listener.onConnectAcquired(this.url, elapsedMillis());
        }
    }

    @Override
    public final void a(e call, aa response) {
        super.a(call, response);
        if (this.listener != null) {
            // Marks the end of the response headers, pairing with onResponseHeaderStart from e().
            this.listener.onResponseHeaderEnd(this.url, elapsedMillis());
        }
    }
}
