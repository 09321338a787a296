package com.vivo.webviewsdk.ui.webclient;

public interface ErrorListener {
    /**
     * web错误回调
     *
     * @param errorType 错误类型
     */
    void onError(int errorType);
}
