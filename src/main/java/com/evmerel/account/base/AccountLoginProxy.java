/*
 * Chooses, once per process, which AccountListenerRegistry handles the registration of login
 * listeners. A vivo device uses AccountLoginPresenter. Otherwise, if AccountUtils reports a
 * passport provider, the passport presenter is loaded by reflection. If that loading fails, or
 * there is no provider, AccountLoginStub is used instead.
 */
package com.evmerel.account.base;

import com.evmerel.account.base.accounts.AccountLoginPresenter;
import com.evmerel.account.base.login.AccountListenerRegistry;
import com.evmerel.account.base.stub.AccountLoginStub;
import com.evmerel.account.base.util.AccountUtils;
import com.vivo.log.Logger;

import java.lang.reflect.Method;

public class AccountLoginProxy {

    private static volatile AccountLoginProxy instance = null;
    private AccountListenerRegistry loginImpl;

    private AccountLoginProxy() {
        if (AccountUtils.isVivoDevice()) {
            Logger.i("AccountLoginProxy", "isVivoPhone");
            loginImpl = AccountLoginPresenter.getInstance();
        } else if(AccountUtils.hasPassportProvider()){
            Logger.i("AccountLoginProxy", "not VivoPhone import SDK");
            try {
                // Loaded by name and called through its static getInstance; a missing class, a
                // missing method or a failed cast all end in the catch and the stub.
                Class proxy = Class.forName("com.evmerel.account.base.passport.AccountPassportLoginPresenter");
                Method method = proxy.getMethod("getInstance");
                AccountListenerRegistry imp = (AccountListenerRegistry) method.invoke(null);
                loginImpl = imp;
            } catch (Exception e) {
                Logger.e("AccountLoginProxy", "", e);
                loginImpl = new AccountLoginStub();
            }
        } else {
            Logger.e("AccountLoginProxy", "You must import AccountSDK3.0 for other brands of phones!!!!");
            loginImpl = new AccountLoginStub();
        }
    }

    public static AccountListenerRegistry getLoginImpl() {
        // Double-checked on the volatile field, so the device check and the reflection run once
        // and later calls return the same implementation.
        if (instance == null) {
            synchronized (AccountLoginProxy.class) {
                if (instance == null) {
                    instance = new AccountLoginProxy();
                }
            }
        }
        return instance.loginImpl;
    }

}
