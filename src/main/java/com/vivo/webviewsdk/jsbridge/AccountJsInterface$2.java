package com.vivo.webviewsdk.jsbridge;

class AccountJsInterface$2 {

    final AccountJsInterface this$0;

    final String val$callbackFunc;

    AccountJsInterface$2(AccountJsInterface accountjsinterface, String s) {
        this$0 = accountjsinterface;
        val$callbackFunc = s;
    }
}
