package com.vivo.v5.webkit;

import com.vivo.v5.common.service.InvokeHook;
import com.vivo.v5.interfaces.IWebResourceError;

/**
 * Encapsulates information about errors occurred during loading of web resources. See
 * {@link WebViewClient#onReceivedError(WebView, WebResourceRequest, WebResourceError)}.
 */
@InvokeHook(version = 10005)
public class WebResourceError {

    /**
     * Gets the error code of the error. The code corresponds to one of the
     * ERROR_* codes in {@link WebViewClient}.
     */
    @InvokeHook(version = 10005)
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Gets the string describing the error explicitly.  The description should be
     * a human readable string explaining the error code and should not be
     * used to determine the error type.
     */
    @InvokeHook(version = 10005)
    public CharSequence getDescription() {
        return mDescription;
    }

    @InvokeHook(version = 10005)
    private int mErrorCode;

    @InvokeHook(version = 10005)
    private CharSequence mDescription;

    @InvokeHook(version = 10005)
    WebResourceError(int errorCode, String description) {
        // The String is stored as a CharSequence, so getDescription returns it unchanged.
        mErrorCode = errorCode;
        mDescription = description;
    }

    @InvokeHook(version = 10005)
    WebResourceError(IWebResourceError webResourceError) {
        // A null source leaves the code at 0 and the description at null.
        // WebViewClient.onReceivedError turns that null description into an empty string.
        if(webResourceError != null){
            mErrorCode = webResourceError.getErrorCode();
            mDescription = webResourceError.getDescription();
        }
    }
}
