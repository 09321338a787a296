/*
 * Every method writes a single info log line under one fixed tag and does nothing else.
 */
package com.evmerel.account.base.stub;

import android.app.Activity;

import com.evmerel.account.base.login.AccountApi;
import com.vivo.util.LogUtils;

/**
 * Fallback AccountApi that stores nothing. isLogin is always false and every getter returns null,
 * so callers must handle null.
 */
public class AccountInfoStub implements AccountApi {
    /**
     * Starts no login flow and does not touch the given Activity, so callers get no result or
     * callback.
     */
    @Override
    public void login(String pkgName, String fromPkgName, String loginJumpPage, Activity activity) {
        LogUtils.info("AccountInfoErrorImp", "login()...");
    }

    /**
     * Callers that check isLogin will take their logged-out path with this implementation.
     */
    @Override
    public boolean isLogin() {
        LogUtils.info("AccountInfoErrorImp", "isLogin()...");
        return false;
    }

    @Override
    public String getUserName() {
        LogUtils.info("AccountInfoErrorImp", "getUserName()...");
        return null;
    }

    @Override
    public String getVivoToken() {
        LogUtils.info("AccountInfoErrorImp", "getvivoToken()...");
        return null;
    }

    @Override
    public String getOpenId() {
        LogUtils.info("AccountInfoErrorImp", "getOpenid()...");
        return null;
    }

    @Override
    public String getAccountRegionCode() {
        LogUtils.info("AccountInfoErrorImp", "getAccountRegionCode()...");
        return null;
    }

}
