/*
 * Maps a URL's file extension to a MIME type through Android's MimeTypeMap. It gives null when
 * there is no extension or the extension is unknown.
 */
package com.vivo.webturbo.common;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeUtils {

    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
