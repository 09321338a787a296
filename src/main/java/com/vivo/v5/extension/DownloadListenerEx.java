/*
 * Base download listener that may rewrite the Content-Disposition header. It then hands every
 * download start to the subclass's onDownloadStartEx, with all other arguments unchanged.
 */
package com.vivo.v5.extension;

import com.vivo.v5.interfaces.IDownloadListener;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DownloadListenerEx implements IDownloadListener {

    public abstract void onDownloadStartEx(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength, String encoding, String tid, String userCookie,
            Map<String, String> headers);

    /**
     * Finds a filename= field, optionally quoted, ignoring case. The backreference needs the same
     * quote at both ends. Only whether a match exists is used, never its groups.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("filename\\s*=\\s*(\"?)([^\";]*)\\1\\s*", Pattern
                    .CASE_INSENSITIVE);

    /**
     * 当传入的文件名不为空，且contentDisposition为附件并带有filename=字段时，
     * 用该文件名（加引号）覆盖contentDisposition，再转发给onDownloadStartEx
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String
            mimetype, long contentLength, String encoding, String tid, String userCookie, Map
            <String, String> headers) {
        String finalContentDisposition = contentDisposition;
        try {
            if (!(tid == null || tid.isEmpty())) {
                // Unlike the pattern, the attachment test is case-sensitive. The whole header is
                // replaced, so "attachment; filename=a.pdf; size=9" with tid "b.pdf" becomes
                // attachment; filename="b.pdf", dropping size.
                if (contentDisposition != null && contentDisposition.contains("attachment")) {
                    Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
                    if (m.find()) {
                        finalContentDisposition = "attachment; filename=" + "\"" + tid + "\"";
                    }
                }
            }
        } catch (Exception e) {

        }
        onDownloadStartEx(url, userAgent, finalContentDisposition, mimetype, contentLength, encoding, tid,
                userCookie, headers);
    }
}
