/*
 * Answers the page's account calls from AccountManager's shared instance. gotoLogin moves to the
 * UI thread, registers for account updates, installs a LoginListener bound to the page's callback
 * name and starts login through an AccountActivityProxy. When an update shows the user logged in,
 * that listener unregisters and posts an OpenIdCallback. getOpenId posts one at once with the
 * cached id, or with an empty string when logged out. OpenIdCallback calls the page function with
 * the id as one quoted string argument.
 */
package com.vivo.webviewsdk.jsbridge;

import android.accounts.Account;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.vivo.webviewsdk.account.AccountActivityProxy;
import com.vivo.webviewsdk.account.AccountManager;
import com.vivo.webviewsdk.util.Logger;
import com.vivo.webviewsdk.util.WebViewUtils;

/**
 * The page's account bridge (vivoAccountHybrid): login state, login, and the user's open id.
 */
public class AccountJsInterface {
    private final Activity activity;
    final View webView;

    public AccountJsInterface(Activity activity, View webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    /**
     * Opens the login page; the page's callbackFunc gets the open id once the user has logged in.
     */
    @JavascriptInterface
    public void gotoLogin(final String callbackFunc) {
        // Methods marked JavascriptInterface are called on a background thread, so registering and
        // starting login are moved onto the activity's UI thread.
        activity.runOnUiThread(() -> {
            AccountManager.getInstance().registerListener();
            AccountManager.getInstance().setListener(new LoginListener(callbackFunc));
            AccountManager.getInstance().login(new AccountActivityProxy(activity));
        });
    }

    @JavascriptInterface
    public void getOpenId(String callbackFunc) {
        String openId = AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getUserId() : "";
        activity.runOnUiThread(new OpenIdCallback(callbackFunc, openId));
    }

    /**
     * Waits for the login the page asked for.
     */
    private class LoginListener implements AccountManager.AccountListener {
        final String callbackFunc;

        LoginListener(String callbackFunc) {
            this.callbackFunc = callbackFunc;
        }

        @Override
        public void onAccountUpdated(Account[] accounts) {
            // An update that still shows the user logged out changes nothing: the listener stays
            // registered and the page gets no call.
            if (AccountManager.getInstance().isLogin()) {
                AccountManager.getInstance().unregisterListener();
                activity.runOnUiThread(new OpenIdCallback(callbackFunc, AccountManager.getInstance().getUserId()));
            }
        }
    }

    /**
     * Hands the open id to the page's callback function.
     */
    private class OpenIdCallback implements Runnable {
        final String callbackFunc;
        final String openId;

        OpenIdCallback(String callbackFunc, String openId) {
            this.callbackFunc = callbackFunc;
            this.openId = openId;
        }

        @Override
        public void run() {
            // A null or empty callback name means the page wants no reply, so no script is run.
            if (TextUtils.isEmpty(callbackFunc)) {
                return;
            }
            try {
                WebViewUtils.evaluateJavascript(webView, "javascript:" + callbackFunc + "('" + openId + "')");
            } catch (Exception e) {
                Logger.error("AccountJsInterface", "getOpenId e " + e.getMessage());
            }
        }
    }
}
