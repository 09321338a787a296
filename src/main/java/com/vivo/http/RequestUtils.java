/*
 * Performs blocking GET and POST requests through HttpURLConnection, plus a file download.
 * openPost and openGet configure the connection with a 10 s connect and 30 s read timeout and
 * share setRequestHeaders for Referer, Origin, User-Agent and Cookie. On HTTP 200 they return the
 * live input stream with a flattened header map; any other status or exception gives a
 * StreamResponse with both fields null. postString and getBytes call those openers, drain and
 * close the stream, and turn it into text or bytes. downloadFile streams straight to a file and
 * throws on failure instead of returning nulls.
 */
package com.vivo.http;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.webturbo.util.IoUtils;
import com.vivo.webturbo.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class RequestUtils {
    private static final String TAG = "RequestUtils";

    /**
     * Post 获取字符串响应结果
     */
    public static StringResponse postString(String strUrl, HashMap<String, String> params, String strCookies, String strUserAgent, HashMap<String, String> headers) {
        // Any failure, including a non-200 status, yields a StringResponse whose body and headers
        // are both null, so callers must check body before using it.
        InputStream is = null;
        BufferedReader bufReader = null;
        try {
            StreamResponse sr = openPost(strUrl, params, strCookies, strUserAgent, headers);
            is = sr.stream;

            if (is == null) {
                return new StringResponse(null, null);
            }

            // readLine strips line terminators and the builder appends no separator, so line
            // breaks vanish: a body "a\nb\n" becomes "ab". The trim then removes leading and
            // trailing whitespace.
            bufReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String temp = null;
            while ((temp = bufReader.readLine()) != null) {
                builder.append(temp);
            }

            return new StringResponse(builder.toString().trim(), sr.headers);
        } catch (Exception e) {
            Logger.log(TAG, e);
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(bufReader);
        }
        return new StringResponse(null, null);
    }


    /**
     * Sends params as a form-encoded body. Only on HTTP 200 does it return the open input stream,
     * which the caller owns and must close; otherwise both fields are null.
     */
    public static StreamResponse openPost(String strUrl, HashMap<String, String> params, String strCookies, String strUserAgent, HashMap<String, String> headers) {

        OutputStream os = null;
        try {
            URL url = new URL(strUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000); // 单位：毫秒
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            setRequestHeaders(connection, strCookies, strUserAgent, headers);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // The body must be written before getResponseCode sends the request. This output
            // stream is closed in finally, while the returned input stream stays open.
            os = connection.getOutputStream();
            String strQuery = buildQuery(params);
            if (strQuery != null && strQuery.length() > 0) {
                // getBytes uses the platform default charset, but buildQuery output is
                // percent-encoded ASCII, so the charset does not change the bytes.
                os.write(strQuery.getBytes());
            }

            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Map<String, String> responseHeaders = new HashMap<>();
                Map<String, List<String>> headerFields = connection.getHeaderFields();

                if (headerFields != null) {
                    // Walks headers by index until getHeaderField returns null. Entries with a
                    // null or empty key are skipped, and a repeated header name keeps only its
                    // last value because later puts overwrite earlier ones.
                    for (int i = 0; connection.getHeaderField(i) != null; i++) {
                        String key = connection.getHeaderFieldKey(i);
                        if (!TextUtils.isEmpty(key)) {
                            String value = connection.getHeaderField(i);
                            responseHeaders.put(key, value);
                        }
                    }
                }

                InputStream is = connection.getInputStream();
                return new StreamResponse(is, responseHeaders);
            }
        } catch (Exception e) {
            Logger.log(TAG, e);
        } finally {
            IoUtils.closeQuietly(os);
        }
        return new StreamResponse(null, null);
    }

    /**
     * Reads the whole body into memory; on any failure the returned ByteResponse has null data and
     * null headers.
     */
    public static ByteResponse getBytes(String strUrl, String strCookies, String strUserAgent, HashMap<String, String> headers) {

        InputStream is = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            StreamResponse sr = openGet(strUrl, strCookies, strUserAgent, headers);
            is = sr.stream;

            if (is == null) {
                return new ByteResponse(null, null);
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            // With a 100-byte buffer, a 250-byte body is read in chunks of 100, 100 and 50. The
            // loop ends when read returns -1 at end of stream.
            byte[] buffer = new byte[100];
            int len = 0;
            while ((len = is.read(buffer, 0, buffer.length)) > 0) {
                byteArrayOutputStream.write(buffer, 0, len);
            }

            return new ByteResponse(byteArrayOutputStream.toByteArray(), sr.headers);
        } catch (Exception e) {
            Logger.log(TAG, e);
        } finally {
            IoUtils.closeQuietly(byteArrayOutputStream);
            IoUtils.closeQuietly(is);
        }
        return new ByteResponse(null, null);
    }

    /**
     * Same contract as openPost but with no body: a live stream and headers on HTTP 200, and both
     * fields null otherwise.
     */
    public static StreamResponse openGet(String strUrl, String strCookies, String strUserAgent, HashMap<String, String> headers) {

        try {
            URL url = new URL(strUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000); // 单位：毫秒
            setRequestHeaders(connection, strCookies, strUserAgent, headers);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                Map<String, String> responseHeaders = new HashMap<>();
                Map<String, List<String>> headerFields = connection.getHeaderFields();
                // Same index walk as in openPost: null or empty keys are skipped, and a repeated
                // name keeps its last value.
                for (int i = 0; connection.getHeaderField(i) != null; i++) {
                    String key = connection.getHeaderFieldKey(i);
                    if (!TextUtils.isEmpty(key)) {
                        String value = connection.getHeaderField(i);
                        responseHeaders.put(key, value);
                    }
                }

                InputStream is = connection.getInputStream();
                return new StreamResponse(is, responseHeaders);
            }
        } catch (Exception e) {
            Logger.log(TAG, e);
        }
        return new StreamResponse(null, null);
    }

    /**
     * strCookies is sent unchanged as the Referer. When it parses to a URI with both a scheme and
     * a host, only those two form the Origin, and its path and query are dropped.
     */
    private static void setRequestHeaders(HttpURLConnection connection, String strCookies,
                                          String strUserAgent, HashMap<String, String> headers) throws MalformedURLException {

        if (!TextUtils.isEmpty(strCookies)) {
            connection.setRequestProperty("Referer", strCookies);
            Uri uri = Uri.parse(strCookies);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)) {
                connection.setRequestProperty("Origin", scheme + "://" + host);
            }
        }

        if (!TextUtils.isEmpty(strUserAgent)) {
            connection.setRequestProperty("User-Agent", strUserAgent);
        }

        // When the headers map is null or empty, no Cookie header is set at all.
        if (headers == null || headers.isEmpty()) {
            return;
        }

        // Each entry with a non-empty key becomes a key=value pair, and pairs are joined by "; ":
        // {a=1, b=null} gives "a=1; b=", in HashMap iteration order. A map whose keys are all
        // empty sets an empty Cookie header.
        StringBuilder cookies = new StringBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (value == null) {
                value = "";
            }
            if (cookies.length() <= 0) {
                cookies.append(key).append("=").append(value);
            } else {
                cookies.append(";").append(" ").append(key).append("=").append(value);
            }
        }
        String resultCookies = cookies.toString();
        connection.setRequestProperty("Cookie", resultCookies);
    }

    /**
     * Streams the body into file, overwriting any existing content, and passes every exception on
     * to the caller.
     */
    public static void downloadFile(String strUrl, File file) throws Exception {

        URL url = new URL(strUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("Charset", "UTF-8");
        urlConnection.connect();
        // 获取文件大小
        int length = urlConnection.getContentLength();

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(urlConnection.getInputStream());
            os = new FileOutputStream(file);
            byte[] bytes = new byte[1024];
            int len = -1;
            int current = 0;
            int lastProcess = 0;
            while ((len = is.read(bytes)) != -1) {
                current += len;
                os.write(bytes, 0, len);
                // Progress is logged only in debug mode and only when the server sent a length
                // (getContentLength is -1 when unknown). The value is the completed tenth: 2500 of
                // 5000 bytes gives 5, and each value is logged once, when it changes.
                if (WebTurboConfig.getInstance().isDebugEnabled() && length > 0) {
                    int process = (int) (current / (float) length * 10);
                    if (lastProcess != process) {
                        Logger.log(TAG, "downloading---->" + process);
                        lastProcess = process;
                    }
                }
            }
        } finally {
            // The two streams are closed in separate try blocks, so a failure closing one still
            // closes the other and still disconnects.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                Logger.log(TAG, e);
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                Logger.log(TAG, e);
            }
            urlConnection.disconnect();
        }

    }

    /**
     * Builds on an empty URI so Uri.Builder percent-encodes each pair: building gives "?a=1&b=2",
     * and the leading "?" is stripped to "a=1&b=2", with pair order following HashMap iteration.
     * Entries with an empty key or value are dropped, and a null or empty map gives "".
     */
    private static String buildQuery(HashMap<String, String> paramsIn) {
        if (paramsIn == null) {
            return "";
        }
        if (paramsIn.isEmpty()) {
            return "";
        }
        Uri.Builder builder;
        Uri uri = Uri.parse("");
        if (uri == null) {
            return "";
        }
        builder = uri.buildUpon();
        if (builder == null) {
            return "";
        }

        for (Map.Entry<String, String> entry : paramsIn.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                builder.appendQueryParameter(key, value);
            }
        }
        uri = builder.build();
        if (uri == null) {
            return "";
        }
        String query = uri.toString();
        if (TextUtils.isEmpty(query)) {
            return "";
        }
        if (query.startsWith("?")) {
            query = query.substring(1);
        }
        return query;
    }

}
