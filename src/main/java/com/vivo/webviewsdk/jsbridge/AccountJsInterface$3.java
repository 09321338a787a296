package com.vivo.webviewsdk.jsbridge;

import android.text.TextUtils;

import com.vivo.webviewsdk.utils.Logger;
import com.vivo.webviewsdk.utils.WebViewUtils;

class AccountJsInterface$3 implements Runnable {

    final String val$callbackFunc;
    final String val$openId;
    final AccountJsInterface this$0;

    @Override
    public void run() {
        if (TextUtils.isEmpty(val$callbackFunc)) {
            return;
        }
        try {
            WebViewUtils.evaluateJavascript(this$0.webView, (new StringBuilder()).append("javascript:").append(val$callbackFunc).append("('").append(val$openId).append("')").toString());
            return;
        } catch(Exception e) {
            Logger.error("AccountJsInterface", (new StringBuilder()).append("getOpenId e ").append(e.getMessage()).toString());
        }
    }

    AccountJsInterface$3(AccountJsInterface accountjsinterface, String s, String s1) {
        this$0 = accountjsinterface;
        val$callbackFunc = s;
        val$openId = s1;
    }
}
