package com.vivo.v5.webkit;

/**
 * Told when a page's content should be downloaded instead of shown.
 */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
