/*
 * Sign-in state and name come from AccountPassportProvider; login does nothing, getVivoToken gives
 * null, getAccountRegionCode an empty string.
 */
package com.evmerel.account.base.passport;

import android.app.Activity;

import com.evmerel.account.base.login.AccountApi;
import com.evmerel.account.base.passport.provider.AccountPassportProvider;

/**
 * Stand-in for the passport SDK's account info: answers from AccountPassportProvider. There is no
 * sign-in page to open, so login does nothing.
 */
public final class AccountPassportInfoImp implements AccountApi {
    private static final AccountPassportInfoImp INSTANCE = new AccountPassportInfoImp();

    public static AccountPassportInfoImp getInstance() {
        return INSTANCE;
    }

    @Override
    public void login(String pkgName, String fromPkgName, String loginJumpPage, Activity activity) {
    }

    @Override
    public boolean isLogin() {
        return AccountPassportProvider.getOpenId() != null;
    }

    @Override
    public String getUserName() {
        return AccountPassportProvider.getUserName();
    }

    @Override
    public String getVivoToken() {
        return null;
    }

    @Override
    public String getOpenId() {
        return AccountPassportProvider.getOpenId();
    }

    @Override
    public String getAccountRegionCode() {
        return "";
    }
}
