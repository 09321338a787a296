/*
 * Answers V5 MIME queries from android's MimeTypeMap singleton, and adds one rule of its own: a
 * missing or generic type is replaced by the type registered for the URL's file extension.
 */
package com.vivo.v5.system;

import android.webkit.MimeTypeMap;

import com.vivo.v5.interfaces.IMimeTypeMap;

/**
 * The system's MIME type map.
 */
public final class MimeTypeMapSystem implements IMimeTypeMap {
    private static final MimeTypeMapSystem INSTANCE = new MimeTypeMapSystem();

    public static MimeTypeMapSystem getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean hasExtension(String extension) {
        return MimeTypeMap.getSingleton().hasExtension(extension);
    }

    @Override
    public boolean hasMimeType(String mimeType) {
        return MimeTypeMap.getSingleton().hasMimeType(mimeType);
    }

    @Override
    public String getExtensionFromMimeType(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    @Override
    public String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public String remapGenericMimeTypePublic(String mimeType, String url, String contentDisposition) {
        // Gives the same result as remapGenericMimeType for the same arguments.
        return remapGenericMimeType(mimeType, url, contentDisposition);
    }

    /**
     * A generic type (text/plain, application/octet-stream) is replaced by the type of the URL's
     * file extension when the map knows one.
     */
    @Override
    public String remapGenericMimeType(String mimeType, String url, String contentDisposition) {
        if (mimeType == null || "text/plain".equals(mimeType) || "application/octet-stream".equals(mimeType)) {
            String type = getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            if (type != null) {
                return type;
            }
        }
        return mimeType;
    }
}
