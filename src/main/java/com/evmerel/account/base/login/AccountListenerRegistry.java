/*
 * Registration contract for AccountsUpdateListener objects, implemented by AccountLoginPresenter
 * through AccountManager and by AccountLoginStub as a log-only version.
 */
package com.evmerel.account.base.login;

import com.evmerel.account.base.AccountsUpdateListener;

/**
 * 账户监听器注册
 * <p>
 */
public interface AccountListenerRegistry {

    void registerAccountsUpdateListener(AccountsUpdateListener listener, boolean updateImmediately);

    void unregisterAccountsUpdateListener(AccountsUpdateListener listener);
}
