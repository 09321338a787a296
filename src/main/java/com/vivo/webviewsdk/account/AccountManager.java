/*
 * Keeps one shared account client and caches the logged-in user's open id for the web SDK. The
 * first getInstance call builds the client from the SDK's existing context, so the SDK must be set
 * up before any account call. While registerListener is in effect, each account update refreshes
 * the cached id from the client, or sets it empty when logged out. It then hands the accounts to
 * the single listener set with setListener. login and openHomepage both start the client's login
 * flow from the given activity.
 */
package com.vivo.webviewsdk.account;

import android.accounts.Account;
import android.app.Activity;

import com.evmerel.account.base.AccountsUpdateListener;
import com.evmerel.account.base.BBKAccountManager;
import com.vivo.webviewsdk.OperationWebViewSdk;
import com.vivo.webviewsdk.util.Logger;

public class AccountManager {
    private final String tag = "AccountManager";
    /**
     * Only the update callback writes this field, so until an update arrives getUserId returns an
     * empty string, even for a logged-in user.
     */
    private String userId = "";
    private static BBKAccountManager accountClient;
    private static AccountManager instance;
    private AccountListener listener;
    private AccountsUpdateListener accountListener = new AccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            Logger.debug(tag, "onAccountsUpdated,isLogin:" + accountClient.isLogin());
            if (accountClient.isLogin()) {
                 userId = AccountManager.getInstance().getAccountClient().getOpenId();
            } else {
                userId = "";
            }
            // The id is refreshed before the listener runs, so a listener that reads getUserId
            // sees the new value.
            if (listener != null) {
                listener.onAccountUpdated(accounts);
            }
        }
    };

    private AccountManager() {
        accountClient = BBKAccountManager.getInstance(OperationWebViewSdk.getExistingInstance().getContext());
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public void registerListener() {
        accountClient.addLoginListener(accountListener);
    }

    public void unregisterListener() {
        accountClient.removeLoginListener(accountListener);
    }

    public BBKAccountManager getAccountClient() {
        return accountClient;
    }

    public void setListener(AccountListener listener) {
        this.listener = listener;
    }

    public boolean isLogin() {
        return accountClient.isLogin();
    }

    public String getUserId() {
        return this.userId;
    }

    public void openHomepage(Activity activity) {
        AccountManager.getInstance().getAccountClient().login(activity.getPackageName(), "hiboard_homepage", "1", activity);
    }

    /**
     * Opens the account app's login page; the listener set with setListener hears the result.
     */
    public void login(Activity activity) {
        accountClient.login(activity.getPackageName(), activity.getPackageName(), "1", activity);
    }

    public interface AccountListener {
        void onAccountUpdated(Account[] accounts);
    }
}
