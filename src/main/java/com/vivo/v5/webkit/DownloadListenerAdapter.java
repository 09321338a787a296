/*
 * Adapts the nine-argument IDownloadListener callback to the five-argument public
 * DownloadListener. Source, of, cookie and headers are dropped on the way.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IDownloadListener;

import java.util.Map;

/**
 * Hands the core's or the system's download callback to a DownloadListener.
 */
final class DownloadListenerAdapter implements IDownloadListener {
    private final DownloadListener listener;

    /**
     * listener is not checked here, so it must be non-null or the first download callback throws.
     */
    DownloadListenerAdapter(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength, String source, String of, String cookie,
                                Map<String, String> headers) {
        // Only url, userAgent, contentDisposition, mimetype and contentLength reach the listener,
        // in the same order.
        listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
