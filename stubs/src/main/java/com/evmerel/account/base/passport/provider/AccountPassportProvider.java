package com.evmerel.account.base.passport.provider;

import com.evmerel.account.base.passport.AccountPassportLoginPresenter;

/**
 * Stand-in for the account app's sign-in service: the passport provider that the account SDK
 * (AccountManagerProxy, AccountLoginProxy) looks for on a phone without the account app. It keeps
 * one signed-in account in memory; nobody is signed in until a test or a try calls signIn.
 */
public final class AccountPassportProvider {
    private static volatile String openId;
    private static volatile String userName;

    private AccountPassportProvider() {
    }

    public static void signIn(String openId, String userName) {
        AccountPassportProvider.openId = openId;
        AccountPassportProvider.userName = userName;
        AccountPassportLoginPresenter.getInstance().notifyListeners();
    }

    public static void signOut() {
        openId = null;
        userName = null;
        AccountPassportLoginPresenter.getInstance().notifyListeners();
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getUserName() {
        return userName;
    }
}
