/*
 * Receiver for account service events; AccountChangeAidlManager implements it and registers itself
 * with AccountAidlManager.
 */
package com.evmerel.account.base.callback;

public interface AccountAidlCallback {
    void onServiceDisconnected();

    void onAccountsStat(int stat, String msg, String fromContext);

    void onAccountsChange(int stat, String msg, String fromContext);

    void onLoginStateChanged(String openId, String token, String accountName, boolean isLogin);

}
