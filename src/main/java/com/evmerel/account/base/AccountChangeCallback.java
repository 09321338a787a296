/*
 * Callback that receives one account change as a single string; AccountChangeAidlManager passes
 * JSON text.
 */
package com.evmerel.account.base;

/**
 * accounts变更监听
 */
public interface AccountChangeCallback {
    void onAccountsChanged(String result);
}
