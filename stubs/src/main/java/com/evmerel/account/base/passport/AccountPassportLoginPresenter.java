/*
 * A listener added twice is kept once, and updateImmediately tells it only on its first add;
 * signed out, each notice carries no account, else one.
 */
package com.evmerel.account.base.passport;

import android.accounts.Account;

import com.evmerel.account.base.AccountsUpdateListener;
import com.evmerel.account.base.login.AccountListenerRegistry;
import com.evmerel.account.base.passport.provider.AccountPassportProvider;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the passport SDK's login listener registry: tells the registered listeners each
 * time AccountPassportProvider signs in or out.
 */
public final class AccountPassportLoginPresenter implements AccountListenerRegistry {
    private static final AccountPassportLoginPresenter INSTANCE = new AccountPassportLoginPresenter();
    private final CopyOnWriteArrayList<AccountsUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public static AccountPassportLoginPresenter getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerAccountsUpdateListener(AccountsUpdateListener listener, boolean updateImmediately) {
        if (listener != null && listeners.addIfAbsent(listener) && updateImmediately) {
            listener.onAccountsUpdated(accounts());
        }
    }

    @Override
    public void unregisterAccountsUpdateListener(AccountsUpdateListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        Account[] accounts = accounts();
        for (AccountsUpdateListener listener : listeners) {
            listener.onAccountsUpdated(accounts);
        }
    }

    private Account[] accounts() {
        String name = AccountPassportProvider.getUserName();
        return AccountPassportProvider.getOpenId() == null
                ? new Account[0] : new Account[]{new Account(name == null ? "" : name, "BBKOnLineService")};
    }
}
