package com.vivo.webviewsdk.account;

import android.accounts.Account;
import android.app.Activity;

import com.evmerel.account.base.e_2;
import com.evmerel.account.base.g_2;
import com.vivo.webviewsdk.OperationWebViewSdk;
import com.vivo.webviewsdk.utils.Logger;

public class AccountManager2 {
    private final String tag = "AccountManager";
    private String userId = "";
    private static e_2 accountClient;
    private static AccountManager2 instance;
    private AccountListener listener;
    private g_2 accountListener = new g_2() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            Logger.debug(tag, "onAccountsUpdated,isLogin:" + accountClient.b());
            if (accountClient.b()) {
                 userId = AccountManager2.getInstance().getAccountClient().e();
            } else {
                userId = "";
            }
            if (listener != null) {
                listener.onAccountsUpdated(accounts);
            }
        }
    };

    private AccountManager2() {
        accountClient = e_2.a(OperationWebViewSdk.getExistingInstance().getContext());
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
        accountClient.a(accountListener);
    }

    public void unregisterListener() {
        accountClient.b(accountListener);
    }

    public e_2 getAccountClient() {
        return accountClient;
    }

    public void setListener(AccountListener listener) {
        this.listener = listener;
    }

    public boolean isLogin() {
        return accountClient.b();
    }

    public String getUserId() {
        return this.userId;
    }

    public void openHomepage(Activity activity) {
        AccountManager2.getInstance().getAccountClient().a(activity.getPackageName(), "hiboard_homepage", "1", activity);
    }

    public interface AccountListener {
        void onAccountsUpdated(Account[] accounts);
    }
}
