/*
 * Picks the AccountApi implementation behind BBKAccountManager's account queries, choosing from
 * three options. On vivo devices it uses AccountBase. When a passport provider exists, it loads
 * the passport implementation by reflection. When neither applies, or loading fails, it uses
 * AccountInfoStub. The choice is made on the first call and kept for the life of the process.
 */
package com.evmerel.account.base;

import com.evmerel.account.base.login.AccountApi;
import com.evmerel.account.base.stub.AccountInfoStub;
import com.evmerel.account.base.util.AccountUtils;
import com.vivo.log.Logger;

import java.lang.reflect.Method;

public class AccountManagerProxy {

    private static volatile AccountManagerProxy instance = null;
    private AccountApi accountImpl;

    private AccountManagerProxy() {
        if (AccountUtils.isVivoDevice()) {
            accountImpl = AccountBase.getInstance();
        } else if(AccountUtils.hasPassportProvider()){
            try {
                // Any failure to find, call or cast the passport class leaves AccountInfoStub in
                // place instead of propagating the exception.
                Class proxy = Class.forName("com.evmerel.account.base.passport.AccountPassportInfoImp");
                Method method = proxy.getMethod("getInstance");
                AccountApi imp = (AccountApi) method.invoke(null);
                accountImpl = imp;
            } catch (Exception e) {
                Logger.e("AccountManagerProxy", "", e);
                accountImpl = new AccountInfoStub();
            }
        } else {
            Logger.e("AccountManagerProxy", "You must import AccountSDK3.0 for other brands of phones!!!!");
            accountImpl = new AccountInfoStub();
        }
    }

    public static AccountApi getAccountImpl() {
        if (instance == null) {
            synchronized (AccountManagerProxy.class) {
                if (instance == null) {
                    instance = new AccountManagerProxy();
                }
            }
        }
        return instance.accountImpl;
    }

}
