package com.vivo.webviewsdk.account;

import android.accounts.Account;
import android.app.Activity;

import com.evmerel.account.base.AccountsUpdateListener;
import com.evmerel.account.base.BBKAccountManager;
import com.vivo.webviewsdk.OperationWebViewSdk;
import com.vivo.webviewsdk.util.Logger;

public class AccountManager2 {
    private final String tag = "AccountManager";
    private String userId = "";
    private static BBKAccountManager accountClient;
    private static AccountManager2 instance;
    private AccountListener listener;
    private AccountsUpdateListener accountListener = new AccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            Logger.debug(tag, "onAccountsUpdated,isLogin:" + accountClient.isLogin());
            if (accountClient.isLogin()) {
                 userId = AccountManager2.getInstance().getAccountClient().getOpenId();
            } else {
                userId = "";
            }
            if (listener != null) {
                listener.onAccountUpdated(accounts);
            }
        }
    };

    private AccountManager2() {
        accountClient = BBKAccountManager.getInstance(OperationWebViewSdk.getExistingInstance().getContext());
    }

    public static AccountManager2 getInstance() {
        if (instance == null) {
            synchronized (AccountManager2.class) {
                if (instance == null) {
                    instance = new AccountManager2();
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
        AccountManager2.getInstance().getAccountClient().login(activity.getPackageName(), "hiboard_homepage", "1", activity);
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
