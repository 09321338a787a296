/*
 * Watches the system AccountManager and passes changes on to registered AccountsUpdateListener
 * objects, but only when the login state of the watched account type flips. One process-wide
 * instance registers itself with AccountManager when its first listener arrives, and detaches once
 * the last one leaves. The loginState value is shared by two methods: onAccountsUpdated compares
 * and updates it, and unregister resets it to unknown so the next registration reports once.
 * AppContext.init must have run before the first register or unregister call, because both read
 * AppContext.getContext().
 */
package com.evmerel.account.base.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.os.Build;

import com.evmerel.account.base.AccountsUpdateListener;
import com.evmerel.account.base.login.AccountListenerRegistry;
import com.evmerel.account.base.util.AppContext;
import com.vivo.util.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountLoginPresenter implements OnAccountsUpdateListener, AccountListenerRegistry {

    private volatile static AccountLoginPresenter instance;
    /**
     * Copy-on-write, so onAccountsUpdated can iterate while other threads add or remove listeners
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<AccountsUpdateListener> listeners = new CopyOnWriteArrayList<>();
    // 1: logged in, -1: logged off, 0: not yet known
    private AtomicInteger loginState = new AtomicInteger(0);

    private AccountLoginPresenter() {
    }

    public static AccountLoginPresenter getInstance() {
        if (instance == null) {
            synchronized (AccountLoginPresenter.class) {
                if (instance == null) {
                    instance = new AccountLoginPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Attaches this object to AccountManager only while the list is empty, that is for the first
     * listener, and then adds the listener once; null or repeated listeners are not added. A null
     * handler makes AccountManager deliver callbacks on the main thread. updateImmediately=true
     * asks for an immediate callback with the current accounts.
     */
    @Override
    public void registerAccountsUpdateListener(AccountsUpdateListener listener, boolean updateImmediately) {
        LogUtils.info("AMLoginPresenter", "registBBKAccountsUpdateListener");
        if (listeners.size() == 0) {
            Context context = AppContext.getContext();
            AccountManager aManager = AccountManager.get(context);
            try {
                LogUtils.debug("AMLoginPresenter", "registBBKAccountsUpdateListener add accountmanger");
                // From API 26 the overload that takes an account type array limits notifications
                // to that one type; older versions report every account change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    aManager.addOnAccountsUpdatedListener(this, null, updateImmediately,
                            new String[]{"BBKOnLineService"});
                } else {
                    aManager.addOnAccountsUpdatedListener(this, null, updateImmediately);
                }
            } catch (Exception e) {
                LogUtils.info("AMLoginPresenter", "", e);

            }
        }
        if (listener != null && !listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes the listener and, once none remain, resets loginState and detaches from
     * AccountManager; a null argument skips the removal but still runs the empty check.
     */
    @Override
    public void unregisterAccountsUpdateListener(AccountsUpdateListener listener) {
        LogUtils.info("AMLoginPresenter", "unRegistBBKAccountsUpdateListener");
        if (listener != null) {
            this.listeners.remove(listener);
        }
        if (this.listeners.size() == 0) {
            Context context = AppContext.getContext();
            AccountManager aManager = AccountManager.get(context);
            try {
                LogUtils.debug("AMLoginPresenter", "unRegistBBKAccountsUpdateListener remove accountmanager");
                // Resetting to 0 before detaching lets the first update after a later
                // re-registration pass both suppression checks in onAccountsUpdated.
                loginState.set(0);
                aManager.removeOnAccountsUpdatedListener(this);
            } catch (Exception e) {
                LogUtils.info("AMLoginPresenter", "", e);
            }
        }
    }

    /**
     * Picks the first account of the watched type and calls listeners only when the state changes.
     * Trace: from state 0 with the account present, the state becomes 1 and listeners are
     * notified; a later update with the account still present hits the first return; removing the
     * account sets -1 and notifies again. Listeners receive the full accounts array, not only the
     * matched account.
     */
    @Override
    public void onAccountsUpdated(Account[] accounts) {
        LogUtils.info("AMLoginPresenter", "onAccountsUpdated ...");
        Account account = null;
        for (Account a : accounts) {
            if ("BBKOnLineService".equals(a.type)) {
                LogUtils.debug("AMLoginPresenter", "-------currentLogin Type is account-------");
                account = a;
                break;
            }
        }
        LogUtils.debug("AMLoginPresenter", "lastLogin state is: " + loginState.get());

        if (loginState.get() == 1 && account != null) {
            LogUtils.debug("AMLoginPresenter", "lastLogin is Login && currentAccount is login,do not call back");
            return;
        }

        if (loginState.get() == -1 && account == null) {
            LogUtils.debug("AMLoginPresenter", "lastLogin is logoff && currentAccount is null,do not call back");
            return;
        }

        if (account == null) {
            this.loginState.set(-1);
        } else {
            this.loginState.set(1);
        }

        LogUtils.debug("AMLoginPresenter", "mListeners size is: " + listeners.size());
        for (AccountsUpdateListener listener : this.listeners) {
            LogUtils.debug("AMLoginPresenter", "----------------accountUpdateListener---------");
            listener.onAccountsUpdated(accounts);
        }
    }
}
