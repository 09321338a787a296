package com.vivo.v5.webkit;

import com.vivo.v5.common.service.ServiceFactory;
import com.vivo.v5.interfaces.IWebResourceResponse;
import com.vivo.v5.system.WebResourceResponseWrapper;

import java.io.InputStream;
import java.util.Map;

/**
 * Encapsulates a resource response. Applications can return an instance of
 * this class from {@link WebViewClient#shouldInterceptRequest}
 * to provide a custom response when the WebCore requests a particular resource.
 */

public class WebResourceResponse {

    /**
     * Constructs a resource response with the given MIME type, encoding, status code,
     * reason phrase, headers and input stream.
     * @param mimeType The resource response's MIME type, for example text/html
     * @param encoding The resource response's encoding
     * @param statusCode The status code of the response.
     * @param reasonPhrase The phrase describing the status code, for example "OK".
     * @param responseHeaders The resource response's headers represented as a mapping of header name -> header value.
     * @param data The input stream that provides the resource response's data.
     */
    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data){

        // This constructor always goes through AdapterLoader and does not branch on
        // V5Loader.useV5(), unlike the three-argument constructor.
        mVivoWebResourceResponse = AdapterLoader.createWebResourceResponse(mimeType, encoding,statusCode,reasonPhrase, responseHeaders, data);
    }

    /**
     * Constructs a resource response with the given MIME type, encoding and
     * input stream.
     * @param mimeType The resource response's MIME type, for example text/html
     * @param encoding The resource response's encoding
     * @param data The input stream that provides the resource response's data.
     */
    public WebResourceResponse(String mimeType, String encoding, InputStream data){
        if(V5Loader.useV5()){
            // On the V5 path, the adapter class's (String, String, InputStream) constructor is
            // invoked reflectively and the result is wrapped as an IWebResourceResponse proxy. The
            // Class array and the Object array must stay in the same order and match in count.
            mVivoWebResourceResponse = ServiceFactory.create(IWebResourceResponse.class, AdapterLoader.getWebResourceResponseAdapter().constructor(new Class[]{String.class,String.class,InputStream.class}).newInstance(new Object[]{mimeType,encoding,data}));
        } else {
            // Otherwise a WebResourceResponseWrapper holds the values directly.
            mVivoWebResourceResponse = new WebResourceResponseWrapper(mimeType,encoding,data);
        }
    }

    /**
     * Sets the resource response's MIME type, for example "text/html".
     * @param mimeType The resource response's MIME type.
     */
    public void setMimeType(String mimeType){
        // Every setter is a no-op when no backing response exists.
        if(mVivoWebResourceResponse != null){
            mVivoWebResourceResponse.setMimeType(mimeType);
        }
    }

    /**
     * Gets the resource response's MIME type.
     * @return The resource response's MIME type.
     */
    public String getMimeType(){
        if(mVivoWebResourceResponse != null){
            return mVivoWebResourceResponse.getMimeType();
        }
        // Defaults when nothing backs this object: "" for the string getters, -1 for the status
        // code, and null for the headers and the data stream.
        return "";
    }

    /**
     * Sets the resource response's encoding.
     * @param encoding The resource response's encoding.
     */
    public void setEncoding(String encoding){
        if(mVivoWebResourceResponse != null){
            mVivoWebResourceResponse.setEncoding(encoding);
        }
    }

    /**
     * Gets the resource response's encoding.
     * @return The resource response's encoding.
     */
    public String getEncoding(){
        if(mVivoWebResourceResponse != null){
            return mVivoWebResourceResponse.getEncoding();
        }
        return "";
    }

    /**
     * Sets the resource response's status code and reason phrase.
     * @param statusCode The status code of the response.
     * @param reasonPhrase The phrase describing the status code, for example "OK".
     */
    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase){
        if(mVivoWebResourceResponse != null){
            mVivoWebResourceResponse.setStatusCodeAndReasonPhrase(statusCode,reasonPhrase);
        }
    }

    /**
     * Gets the status code of the response.
     * @return The status code of the response.
     */
    public int getStatusCode(){
        if(mVivoWebResourceResponse != null){
            return mVivoWebResourceResponse.getStatusCode();
        }
        // -1 is outside the three-digit range of HTTP status codes, so it cannot be mistaken for a
        // real status.
        return -1;
    }

    /**
     * Gets the description of the response.
     * @return The description of the response.
     */
    public String getReasonPhrase(){
        if(mVivoWebResourceResponse != null){
            return mVivoWebResourceResponse.getReasonPhrase();
        }
        return "";
    }

    /**
     * Sets the headers for the response.
     * @param headers The headers of the response as a mapping of header name -> header value.
     */
    public void setResponseHeaders(Map<String, String> headers){
        if(mVivoWebResourceResponse != null){
            mVivoWebResourceResponse.setResponseHeaders(headers);
        }
    }

    /**
     * Gets the headers for the response.
     * @return The response's headers as a mapping of header name -> header value.
     */
    public Map<String, String> getResponseHeaders(){
        if(mVivoWebResourceResponse != null){
            return mVivoWebResourceResponse.getResponseHeaders();
        }
        // Returns null rather than an empty map, so callers must check before iterating.
        return null;
    }

    /**
     * Sets the input stream that provides the body of the response.
     * @param data The input stream that provides the response's data.
     */
    public void setData(InputStream data){
        if(mVivoWebResourceResponse != null){
            mVivoWebResourceResponse.setData(data);
        }
    }

    /**
     * Gets the input stream that provides the body of the response.
     * @return The input stream that provides the response's data.
     */
    public InputStream getData(){
        if(mVivoWebResourceResponse != null){
            return mVivoWebResourceResponse.getData();
        }
        // A null stream here means there is no backing response, not an empty body.
        return null;
    }

    /**
     * Assigned only in the constructors and never reassigned, so the null checks matter only if
     * construction produced no backend.
     */
    private IWebResourceResponse mVivoWebResourceResponse = null;
}
