/*
 * Sends one GET or POST described by an HttpRequest over HttpURLConnection and turns the reply
 * into an HttpResponse, or into an HttpRequestException on any failure. execute() first checks
 * network conditions through the optional PayloadCodec, then runs a POST body through
 * compressAndEncrypt, appends the query string (including the resulting "len" parameter), and
 * opens and configures the connection. It then sets headers, sends the method and body through
 * prepareMethod, and reads status, headers and body. Failures and oversized or suspicious payloads
 * are reported through HttpWarnApi before being rethrown. The response stream is wrapped so that
 * closing it also disconnects the connection.
 */
package com.vivo.a.a.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upload.cache.TrafficStats;
import com.vivo.analytics.core.log.Logger;
import com.vivo.warn.HttpWarnFactory;
import com.vivo.warn.HttpWarnFactory.HttpWarnApi;
import com.vivo.analytics.exception.HttpRequestException;

import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Each instance carries one request plus its transport settings; execute() reads these fields and
 * never reassigns them.
 */
final class HttpCallImpl {
    /**
     * Pool of byte[] buffers, used for reading responses.
     */
    private static final PooledByteArrayStream.ByteArrayPool bufferPool = new PooledByteArrayStream.ByteArrayPool(8192);

    private final HttpRequest request;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final boolean statsEnabled;
    /**
     * Nullable; when null, the network checks, the type lookup, compression and encryption are all
     * skipped, and the type reported in responses is -1.
     */
    private PayloadCodec retryPolicy;

    /**
     * sslSocketFactory and hostnameVerifier may be null; they are applied only to https URLs.
     */
    HttpCallImpl(HttpRequest request, PayloadCodec retryPolicy, SSLSocketFactory sslSocketFactory,
                 HostnameVerifier hostnameVerifier, boolean statsEnabled) {
        this.request = request;
        this.retryPolicy = retryPolicy;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
        this.statsEnabled = statsEnabled;
    }

    /**
     * Initiates and executes an HTTP request.
     */
    public HttpResponse execute() throws HttpRequestException {
        String urlString = request.getUrl();
        StringBuilder logSequence = new StringBuilder("perform request url");
        logSequence.append(urlString);

        // Stays null until the URL is opened, so the finally block only disconnects a connection
        // that was actually created.
        HttpURLConnection connection = null;
        if (retryPolicy != null && !retryPolicy.isNetworkAvailable()) {
            throw HttpRequestException.networkUnavailable(urlString);
        }
        // The same type value is passed into every HttpResponse and every warn report of this
        // call.
        int type = retryPolicy != null ? retryPolicy.getType() : -1;
        PayloadCodec codeCodec = retryPolicy;
        // Keep-alive requests bypass the network policy match; the other requests must match the
        // policy against the current type or fail before any connection is opened.
        if (!request.isKeepAlive() && codeCodec != null && !codeCodec.matches(request.getNetworkPolicy(), type)) {
            throw HttpRequestException.notWifi(urlString);
        }

        // Set to true once the body is handed to ConnectionInputStream, whose close() disconnects;
        // until then the finally block must disconnect itself.
        boolean succ = false;
        long startRequestTimestamp = System.currentTimeMillis();
        long startRequestTimer = SystemClock.elapsedRealtime();
        HttpWarnApi httpWarnApi = HttpWarnFactory.create(request, statsEnabled);
        byte[] payloadBody = null;
        int responseCode = -1;
        try {
            // POST
            if (request.getMethod() == 1) {
                // Compression and encryption run before the query string is built, so "len"
                // carries the final transmitted length; e.g. 1000 raw bytes compressed to 300
                // yield len=300.
                payloadBody = request.getBodyBytes();
                byte[] body = compressAndEncrypt(request, payloadBody);
                // A non-null body that comes back null from the pipeline is reported as a length
                // mismatch of original length against 0.
                if (payloadBody != null && body == null) {
                    throw HttpRequestException.lengthMismatch(urlString, payloadBody.length, 0);
                }
                payloadBody = body;
                if (payloadBody != null) {
                    request.addQueryParam("len", String.valueOf(payloadBody.length));
                }
            }
            //在url后面添加queryParam
            String params = request.getQueryString();
            if (!TextUtils.isEmpty(params)) {
                String requestParam = "?";
                if (urlString.contains("?")) {
                    requestParam = "&";
                }
                urlString = urlString + requestParam + params;
            }

            URL url = new URL(urlString);
            connection = openConfiguredConnection(url, request);

            String ip = "";
            // The DNS lookup exists only for the log line and runs only at verbose level; its
            // failure leaves ip empty and never aborts the request.
            if (Logger.isVerbose()) {
                try {
                    InetAddress inetAddress = InetAddress.getByName(url.getHost());
                    ip = inetAddress == null ? "" : inetAddress.getHostAddress();
                } catch (Exception e) {
                    if (Logger.debugEnabled) {
                        Logger.warn("HttpCallImpl", "exception: " + e.getMessage());
                    }
                }
            }
            logSequence.append(" request url:").append(urlString)
                .append(", ip:").append(ip)
                .append(", sequence:")
                .append(request.getSequence());
            // Headers must be set before prepareMethod, because opening the output stream for a
            // POST body commits the request headers.
            Map<String, String> headerMap = request.getHeaders();
            logSequence.append(" header.");
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                connection.setRequestProperty(name, value);
                logSequence.append(name).append("->").append(value).append(" ");
            }
            // An unknown method value throws IllegalStateException here, which the Throwable
            // handler below converts into a runtime failure.
            prepareMethod(connection, request, payloadBody);

            // Initialize HttpResponse with data from the HttpURLConnection.
            responseCode = connection.getResponseCode();
            // A -1 code is thrown as IOException; since responseCode is still -1, the handler
            // treats it as a network error rather than an HTTP error.
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from url:" + urlString);
            }

            Map<String, String> responseHeaders = flattenHeaders(connection.getHeaderFields());
            // Informational 1xx, 204 and 304 replies return an HttpResponse with an empty body
            // string and a response length of 0, without touching the input stream.
            boolean hasResponseBody = hasResponseBody(request.getMethod(), responseCode);
            if (!hasResponseBody) {
                if (Logger.debugEnabled) {
                    Logger.debug("HttpCallImpl", logSequence.toString());
                }

                HttpResponse response = HttpResponse.create(responseCode, "", responseHeaders,
                    type, payloadBody != null ? payloadBody.length : 0, 0);
                return response;
            }

            // from here on the response stream disconnects the connection when closed
            succ = true;
            // Error statuses such as 500 are read from the error stream, so they normally return
            // an HttpResponse here instead of throwing.
            byte[] responseBody = readStream(new ConnectionInputStream(connection), connection.getContentLength());
            String responseString = "";
            if (responseBody != null) {
                // The charset comes from the Content-Type header, defaulting to ISO-8859-1; an
                // unsupported name falls back to the platform default.
                try {
                    responseString = new String(responseBody, getCharset(responseHeaders));
                } catch (UnsupportedEncodingException uee) {
                    responseString = new String(responseBody, Charset.defaultCharset());
                }
            }

            HttpResponse response =
                HttpResponse.create(responseCode, responseString,
                    responseHeaders, type,
                    payloadBody != null ? payloadBody.length : 0, responseBody.length);
            // A failed reply is reported only when the request had a non-empty body string.
            if (!TextUtils.isEmpty(request.getBody()) && !response.isSuccess()) {
                httpWarnApi.setHttpResponse(type, responseCode, responseString).commitAll();
            }
            if (!TextUtils.isEmpty(responseString)) {
                TrafficStats trafficStats = request.getListener();
                // Traffic accounting runs only for a non-empty response, a registered listener, a
                // non-keep-alive request and a type other than 1.
                if (trafficStats != null && !request.isKeepAlive()
                    && type != 1) {
                    boolean result = trafficStats.recordAndCheck(request.getRetryCount(),
                        request.getEventCount(), payloadBody != null ? payloadBody.length : 0,
                        request.getConfig());
                    logSequence.append("traffic stats count of result:").append(result);
                }
            }
            if (Logger.debugEnabled) {
                Logger.debug("HttpCallImpl", logSequence.toString());
            }
            return response;
        } catch (IOException e) {
            // The elapsed time is measured with the monotonic clock, while the reported start time
            // is wall-clock time.
            long useTime = SystemClock.elapsedRealtime() - startRequestTimer;
            // A non-2xx code means the server answered, e.g. 503 followed by a failing read
            // becomes httpFailure. A 2xx code or -1 means the failure happened on the transport
            // and becomes ioFailure.
            if (!isSuccessCode(responseCode) && responseCode != -1) {
                // There was a response from the upstream server.
                httpWarnApi.setHttpError(type, responseCode, e, startRequestTimestamp, useTime).commitAll();
                throw HttpRequestException.httpFailure(urlString, responseCode, useTime, e);
            } else {
                // No error response code was received; treated as a network failure.
                httpWarnApi.setNetError(type, e, startRequestTimestamp, useTime).commitAll();
                throw HttpRequestException.ioFailure(urlString, useTime, e);
            }
        } catch (HttpRequestException e4) {
            // Exceptions already built by this class, such as notWifi or lengthMismatch from the
            // body pipeline, pass through without a second warn report.
            throw e4;
        } catch (AssertionError | InternalError e2) {
            long useTime = SystemClock.elapsedRealtime() - startRequestTimer;
            httpWarnApi.setNetError(type, e2, startRequestTimestamp, useTime).commitAll();
            throw HttpRequestException.runtimeFailure(urlString, useTime, e2);
        } catch (Throwable e3) {
            long useTime = SystemClock.elapsedRealtime() - startRequestTimer;
            httpWarnApi.setNetError(type, e3, startRequestTimestamp, useTime).commitAll();
            throw HttpRequestException.runtimeFailure(urlString, useTime, e3);
        } finally {
            // Once succ is true, the wrapped stream has taken over disconnecting in its close().
            if (!succ && connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * setDoOutput has to be called before getOutputStream; closing the stream completes the body.
     */
    private void writeBody(HttpURLConnection connection, HttpRequest request, byte[] serialized) throws IOException {
        connection.setDoOutput(true);
        // write the serialized request
        if (!connection.getRequestProperties().containsKey("Content-Type")) {
            // A Content-Type supplied through the request headers takes precedence over the
            // request's default content type.
            connection.setRequestProperty("Content-Type", request.getContentType());
        }
        DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
        outputStream.write(serialized);
        outputStream.close();
    }

    private void writeBodyIfPresent(HttpURLConnection connection, HttpRequest request,
                                    byte[] serialized) throws IOException {
        // If there's data to send, write it out.
        if (serialized != null) {
            writeBody(connection, request, serialized);
        }
    }

    /**
     * ISO-8859-1 is used when the response has no charset parameter.
     */
    public static String getCharset(Map<String, String> headers) {
        String defaultCharset = "ISO-8859-1";

        return parseCharset(headers, defaultCharset);
    }

    /**
     * 压缩，加密
     *
     * @throws HttpRequestException
     */
    private byte[] compressAndEncrypt(HttpRequest current, byte[] origin) throws HttpRequestException {
        // Returns origin unchanged when it is null. Otherwise it returns the result after the
        // optional encode step and then the optional decode step, each one running only when the
        // request flag is set and the codec is present.
        String url = current.getUrl();
        StringBuilder logSequence = new StringBuilder("compressAndEncrypt:").append(url);
        if (origin != null) {
            logSequence.append(" origin size: ").append(origin.length);
            HttpWarnApi httpWarnApi = HttpWarnFactory.create(current, statsEnabled);
            // Bodies over 2 MiB (2097152 bytes) are only reported; processing continues.
            if (origin.length > 2 * 1024 * 1024 /*2M*/) {
                httpWarnApi.setSize(origin.length).commitAll();
            }

            // compress data.
            if (current.isCompressed() && retryPolicy != null) {
                // startT stays 0 when debug is off; the timing text is then meaningless, but it is
                // logged only under debug.
                long startT = 0;

                if (Logger.debugEnabled) {
                    startT = SystemClock.elapsedRealtime();
                }

                // An IOException from the codec is reported and then rethrown as zipFailure, which
                // aborts the request before any connection is opened.
                try {
                    origin = retryPolicy.encode(origin);
                } catch (IOException e) {
                    httpWarnApi.setException(e).commitAll();
                    throw HttpRequestException.zipFailure(url, e);
                }

                logSequence.append(" compress size: ").append(origin != null ? origin.length : -1)
                    .append(", use:")
                    .append(SystemClock.elapsedRealtime() - startT)
                    .append("ms");
            }
            // zipLen is taken after compression, so it is the length that the second stage must
            // not shrink below.
            int zipLen = origin != null ? origin.length : 0;
            // encrypt data.
            if (current.isEncrypted() && retryPolicy != null) {
                long startT = 0;
                if (Logger.debugEnabled) {
                    startT = SystemClock.elapsedRealtime();
                }

                byte[] safeBody;
                try {
                    safeBody = retryPolicy.decode(origin);
                } catch (Exception e) {
                    httpWarnApi.setException(e).commitAll();
                    throw HttpRequestException.encryptFailure(url, e);
                }
                int safeLen = safeBody != null ? safeBody.length : 0;
                // Once the first stage produced bytes, the second stage's output must be non-empty
                // and at least as long: zipLen 300 with safeLen 296 or 0 throws lengthMismatch,
                // while safeLen 316 passes.
                if (zipLen > 0 && (safeLen <= 0 || zipLen > safeLen)) {
                    httpWarnApi.setTimes(zipLen, safeLen).commitAll();
                    throw HttpRequestException.lengthMismatch(url, zipLen, safeLen);
                }
                origin = safeBody;

                logSequence.append(" encrypt size:").append(safeBody != null ? safeBody.length : -1)
                    .append(", use:")
                    .append(SystemClock.elapsedRealtime() - startT)
                    .append("ms");
            }
            if (Logger.debugEnabled) {
                Logger.debug("HttpCallImpl", logSequence.toString());
            }
        }
        return origin;
    }

    private byte[] readStream(InputStream is,
                              int length) throws IOException {
        // Collects the whole stream into one array, using the Content-Length value as a size hint.
        PooledByteArrayStream bytes = new PooledByteArrayStream(bufferPool, length);
        byte[] buf = null;
        try {
            // The chunk buffer is borrowed from the shared static pool and must go back in the
            // finally block, even when reading fails.
            buf = bufferPool.getBuf(1024);
            int count;
            while ((count = is.read(buf)) != -1) {
                bytes.write(buf, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            try {
                if (is != null) {
                    // Closing a ConnectionInputStream here also disconnects the HttpURLConnection.
                    is.close();
                }
            } catch (IOException ioe) {
                Logger.warn("HttpCallImpl", "Error occurred when closing InputStream");
            }
            bufferPool.returnBuf(buf);
            bytes.close();
        }
    }

    private HttpURLConnection openConfiguredConnection(URL url,
                                                       HttpRequest request) throws IOException {
        HttpURLConnection connection = openConnection(url);

        // Timeouts are applied before the connection is used; both getters return longs that are
        // narrowed to int.
        connection.setConnectTimeout((int) request.getConnectTimeoutMs());
        connection.setReadTimeout((int) request.getReadTimeoutMs());
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // use the caller-provided custom SslSocketFactory, if any, for HTTPS
        if ("https".equals(url.getProtocol()) && sslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }
        //use the caller-provided custom HostnameVerifier, if any, for HTTPS
        if ("https".equals(url.getProtocol()) && hostnameVerifier != null) {
            ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
        }

        return connection;
    }

    /**
     * Opens an {@link HttpURLConnection} with parameters.
     * @param url url
     * @return an open connection
     * @throws IOException exceptions
     */
    protected HttpURLConnection openConnection(URL url) throws IOException {
        // Redirect following uses the JVM-wide HttpURLConnection default instead of a per-request
        // setting.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    /* package */ void prepareMethod(HttpURLConnection connection,
                                     HttpRequest request,
                                     byte[] serialized) throws IOException {
        // Method codes: 0 is GET, 1 is POST, and any other value throws.
        int method = request.getMethod();
        switch (method) {
            // GET
            case 0:
                connection.setRequestMethod("GET");
                break;
            // POST
            case 1:
                connection.setRequestMethod("POST");
                // A POST with a null body sends no output and sets no Content-Type here.
                writeBodyIfPresent(connection, request, serialized);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Converts Headers[] to Map<String, String>.
     */
    static Map<String, String> flattenHeaders(Map<String, List<String>> headerFields) {
        // Multi-valued headers collapse to their last value, e.g. two Set-Cookie lines keep only
        // the second.
        Map<String, String> headers = new HashMap<>(headerFields.size());
        for (Map.Entry<String, List<String>> header : headerFields.entrySet()) {
            // The null key holds the HTTP status line, which is not a header.
            if (header.getKey() == null) {
                continue;
            }
            for (String value : header.getValue()) {
                headers.put(header.getKey(), value);
            }
        }

        return headers;
    }

    /**
     * Parse charset from. e.g. text/html; charset=GBK.
     *
     * @param headers HTTP response headers
     * @param defaultCharset charset to default
     * @return response charset
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        final String contentTypeHeader = "Content-Type";
        final String spilt = ";";
        // The lookup is case-sensitive, so a "content-type" key is not found and the default is
        // returned.
        String contentTypeValue = headers.get(contentTypeHeader);
        if (contentTypeValue != null) {
            // For "text/html; charset=GBK" the parts after the first are trimmed and split on "=",
            // so "charset=GBK" yields "GBK"; "text/html" alone yields the default.
            String[] fields = contentTypeValue.split(spilt, 0);
            if (fields != null && fields.length > 1) {
                for (int i = 1; i < fields.length; ++i) {
                    String field = fields[i].trim();
                    String[] valArr = field.split("=", 0);
                    // Only an exact lowercase "charset" with exactly one "=" matches; the first
                    // matching parameter wins.
                    if (valArr != null && valArr.length == 2 && valArr[0].equals("charset")) {
                        return valArr[1];
                    }
                }
            }
        }

        return defaultCharset;
    }

    /**
     * Returns {@code true} if the response code is in the 2xx family.
     */
    private static boolean isSuccessCode(int responseCode) {
        // 200 through 299 count as success, e.g. 299 is true and 300 is false.
        return responseCode >= 200 && responseCode < 300;
    }

    /**
     * Check if a response message contains a body.
     *
     * @return whether the specified response should contain a body.
     */
    private static boolean hasResponseBody(int requestMethod, int responseCode) {
        // Only the response code decides the result; e.g. 101, 204 and 304 give false, and 200 and
        // 404 give true.
        return !(100 <= responseCode && responseCode < 200)
            // 204 must have no response body.
            && responseCode != 204
            // 304 must have no response body.
            && responseCode != 304;
    }

    /**
     * Wrapper for a {@link HttpURLConnection}'s InputStream which automatically
     * disconnects the connection on stream close.
     */
    static class ConnectionInputStream extends FilterInputStream {
        /**
         * The same connection that supplied the stream, kept so close() can release it.
         */
        private final HttpURLConnection connection;

        /**
         * The stream is resolved before the field is set, because the super constructor call has
         * to come first.
         */
        ConnectionInputStream(HttpURLConnection connection) {
            super(getResponseStream(connection));
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            // The finally block guarantees the disconnect even if closing the underlying stream
            // throws.
            try {
                super.close();
            } finally {
                connection.disconnect();
            }
        }
    }

    /**
     * Get InputStream from connection.
     */
    private static InputStream getResponseStream(HttpURLConnection connection) {
        // getInputStream throws for error statuses, in which case the error stream carries the
        // server's reply body.
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            return connection.getErrorStream();
        }
    }
}
