/*
 * Callback that receives the device account array forwarded by AccountLoginPresenter.
 */
package com.evmerel.account.base;

import android.accounts.Account;

public interface AccountsUpdateListener {
    void onAccountsUpdated(Account[] accounts);
}
