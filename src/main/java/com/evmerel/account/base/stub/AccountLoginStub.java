/*
 * Log-only AccountListenerRegistry: both methods write one info line and register nothing, so
 * listeners passed here are never called.
 */
package com.evmerel.account.base.stub;

import com.evmerel.account.base.AccountsUpdateListener;
import com.evmerel.account.base.login.AccountListenerRegistry;
import com.vivo.util.LogUtils;

public class AccountLoginStub implements AccountListenerRegistry {
    /**
     * updateImmediately is ignored, and no initial callback is delivered.
     */
    @Override
    public void registerAccountsUpdateListener(AccountsUpdateListener listener, boolean updateImmediately) {
        LogUtils.info("AccountLoginErrorImp", "registBBKAccountsUpdateListener()");
    }

    @Override
    public void unregisterAccountsUpdateListener(AccountsUpdateListener listener) {
        LogUtils.info("AccountLoginErrorImp", "unRegistBBKAccountsUpdateListener()");
    }
}
