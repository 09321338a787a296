/*
 * Account operations: starting a login from an Activity, and reading the login flag, user name,
 * token, open id and region code.
 */
package com.evmerel.account.base.login;

import android.app.Activity;

/**
 * 账户api
 * <p>
 */
public interface AccountApi {

    void login(String pkgName, String fromPkgName, String loginJumpPage, Activity activity);

    boolean isLogin();

    String getUserName();

    String getVivoToken();

    String getOpenId();

    String getAccountRegionCode();

}
