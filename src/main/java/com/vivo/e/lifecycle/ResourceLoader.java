/*
 * Abstract loader that a subclass completes. It is handed response headers, is told of errors by
 * code and description, and load returns a result whose type the caller infers.
 */
package com.vivo.e.lifecycle;

import java.io.InputStream;
import java.util.Map;

public abstract class ResourceLoader {

    public ResourceLoader(String url,String mimeType,InputStream stream){
    }
    public abstract void onHeaders(Map<String, String> headers);
    public abstract <T> T load();
    public abstract void onError(int errorCode,String description);

}
