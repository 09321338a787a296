/*
 * Two-way lookup between file extensions and MIME types, with an existence check for each side.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

public interface IMimeTypeMap {

    @InvokeHook(0)
    boolean hasExtension(String extension);

    @InvokeHook(0)
    boolean hasMimeType(String mimeType);

    @InvokeHook(0)
    String getExtensionFromMimeType(String mimeType);

    @InvokeHook(0)
    String getMimeTypeFromExtension(String extension);

    /**
     * Both remap methods take the same three inputs, a MIME type, URL and content disposition, and
     * return a string; here they differ only by name.
     */
    @InvokeHook(0)
    public String remapGenericMimeTypePublic(String mimeType, String url, String contentDisposition);

    @InvokeHook(0)
    public String remapGenericMimeType(String mimeType, String url, String contentDisposition);

}
