/*
 * Lets page JavaScript query the login state and start a login flow, then reports the outcome back
 * by running a script in the web view. gotoLogin needs an Activity to launch the login screen, so
 * its work waits in pendingTasks until setActivity supplies one. The pendingTasks lock guards both
 * the activity field and the queue. A login requested around the time setActivity is called is
 * therefore either queued and run later, or run directly, and never dropped.
 */
package com.vivo.newsreader.article.js;

import android.accounts.Account;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.vivo.v5.webkit.WebView;
import com.vivo.webviewsdk.account.AccountActivityProxy;
import com.vivo.webviewsdk.account.AccountManager;
import com.vivo.webviewsdk.util.Logger;
import com.vivo.webviewsdk.util.WebViewUtils;

import java.util.ArrayList;

public class AccountJsInterface {
    private View webView;
    private Activity activity;
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    public AccountJsInterface(View webView) {
        this.webView = webView;
    }

    public void setActivity(Activity activity) {
        // The queue is copied and cleared under the lock but run outside it, so the lock is held
        // only for the swap; the tasks run on the thread that calls setActivity.
        ArrayList<Runnable> tasks;
        synchronized (pendingTasks) {
            this.activity = activity;
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        if (tasks.size() > 0) {
            for (final Runnable runnable : tasks) {
                runnable.run();
            }
        }
    }

    @JavascriptInterface
    public boolean isLogin() {
        boolean isLogin = AccountManager.getInstance().isLogin();
        Logger.debug("AccountJsInterface", "isLogin = " + isLogin);
        return isLogin;
    }

    @JavascriptInterface
    public void gotoLogin(final String callBackFunc) {
        Logger.debug("AccountJsInterface", "gotoLogin callBackFunc = " + callBackFunc);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A listener is registered on every run; on each account update it reports the
                // current login state.
                AccountManager.getInstance().registerListener();
                AccountManager.getInstance().setListener(new AccountManager.AccountListener() {
                    @Override
                    public void onAccountUpdated(Account[] accounts) {
                        if (AccountManager.getInstance().isLogin()) {
                            Logger.debug("AccountJsInterface", "onAccountUpdated isLogin :: true :  "
                                    + callBackFunc);
                            notifyLoginResult(true, callBackFunc);
                            // The listener is unregistered only after a successful login; on
                            // failure it stays, so a later update can report again, possibly with
                            // true.
                            AccountManager.getInstance().unregisterListener();
                        } else {
                            Logger.debug("AccountJsInterface", "onAccountUpdated isLogin :: false :  "
                                    + callBackFunc);
                            notifyLoginResult(false, callBackFunc);
                        }

                    }
                });

                // Reads the activity field when the task runs rather than when it was created, so
                // a queued task uses the activity passed to setActivity.
                AccountManager.getInstance()
                        .login(new AccountActivityProxy(AccountJsInterface.this.activity));

            }
        };
        boolean hasActivity;
        synchronized (pendingTasks) {
            hasActivity = activity != null;
            if (!hasActivity) {
                this.pendingTasks.add(runnable);
            }
        }
        if (hasActivity) {
            Logger.debug("AccountJsInterface", "gotoLogin activity is not null ");
            runnable.run();
        } else {
            Logger.debug("AccountJsInterface", "gotoLogin activity is null ");
        }
    }

    private void notifyLoginResult(boolean isLogin, final String callBackFunc) {
        // The result reaches the page as the string "1" or "0".
        final String code = isLogin ? "1" : "0";
        if (webView == null) {
            return;
        }
        if (webView instanceof WebView) {
            WebView mWebView = (WebView) webView;
            if (mWebView.isDestroyed()) {
                return;
            }
            // A paused web view is resumed along with its timers so that the script below can run.
            if (mWebView.isPaused()) {
                mWebView.onResume();
                mWebView.resumeTimers();
            }
        }
        // Example: with callBackFunc cb and a successful login this loads javascript:cb('1'); an
        // empty name loads javascript:onResume(1) instead, with the code unquoted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(callBackFunc)) {
                        WebViewUtils.loadUrl(webView, "javascript:onResume(" + code + ")");
                    } else {
                        WebViewUtils.loadUrl(webView, "javascript:" + callBackFunc + "('" + code + "')");
                    }
                } catch (Exception e) {
                    Logger.error("AccountJsInterface", "callback e " + e.getMessage());
                }
            }
        });
    }
}
