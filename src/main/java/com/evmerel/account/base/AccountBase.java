/*
 * Reads the signed-in account and its data from the system AccountManager and starts the account
 * app's login screens. Every query starts from getAccount, which takes the first account of the
 * BBKOnLineService type, so with no account the queries return null or empty values rather than
 * throwing. Token lookup draws on three sources: the vivotoken user-data value, the AccountManager
 * auth-token cache, and the vivoToken user-data value, which is copied into that cache. getSignKey
 * combines the app package and the account name into a signature that AccountAidlManager sends
 * when binding and when registering its callback.
 */
package com.evmerel.account.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.aidl.AccountChangeAidlManager;
import com.evmerel.account.base.login.AccountApi;
import com.evmerel.account.base.util.AccountUtils;
import com.evmerel.account.base.util.AppContext;
import com.vivo.log.Logger;
import com.vivo.md5.Wave;

import java.net.URLDecoder;
import java.util.ArrayList;

public class AccountBase implements AccountApi {
    private Context context;

    private static volatile AccountBase instance;

    public static AccountBase getInstance() {
        if(instance == null){
            synchronized (AccountBase.class){
                if(instance == null) {
                    instance = new AccountBase();
                }
            }
        }
        return instance;
    }

    private AccountBase() {
        // The context is captured once, on first use, so AppContext must already be initialized by
        // then.
        context = AppContext.getContext();
    }


    public Account getAccount() {
        try {
            AccountManager am = AccountManager.get(com.evmerel.account.base.util.AppContext.getContext());
            // Only the first account of this type is used; getAccountsByType returns an empty
            // array, not null, when there is none.
            Account accounts[] = am.getAccountsByType("BBKOnLineService");
            if (accounts.length > 0) {
                return accounts[0];
            }
        } catch (Exception e) {
            Logger.e("AccountBase", "", e);
        }
        return null;
    }

    public String getAccountInfo(String key) {
        try {
            Account account = getAccount();
            AccountManager am = AccountManager.get(AppContext.getContext());
            if (account != null) {
                Logger.d("AccountBase", "getAccountInfo key: " + key);
                // Returns null when the account has no value stored under key, and also when there
                // is no account or the lookup throws.
                return am.getUserData(account, key);
            }
        } catch (Exception e) {
            Logger.e("AccountBase", "", e);
        }
        return null;
    }

    /**
     * 用于调起vivo账号登录界面
     *
     * @param pkgName 需要调用登录接口的包名（传“”空字符串默认为调用login接口的包名）
     * @param fromPkgName 从哪个包名过来（为空时同pkgName）
     */
    @Override
    public void login(String pkgName, String fromPkgName, String loginJumpPage, Activity activity) {
        Logger.d("AccountBase", "Account not exist. Do login");
        if(activity == null) {
            Logger.i("AccountBase", "login(), activity is null !!!");
            return;
        }
        // Binds the account service only when AccountChangeAidlManager has at least one listener
        // registered.
        if(AccountChangeAidlManager.getInstance().getListenerCount() > 0) {
            Logger.d("AccountBase", "account change listener size > 0");
            AccountAidlManager.getInstance().tryBindService();
        }
        // When AccountUtils reports version 5300 or later, the account app gets an explicit
        // launcher Intent. Otherwise the code opens the account screen if an account exists, or
        // starts the system add-account flow if not.
        if (AccountUtils.isAccountVersionAtLeast5300()) {
            try {
                Intent intent = new Intent("com.evmerel.account.ACCOUNT_MAIN_LAUNCHER");
                intent.setPackage("com.evmerel.account");
                intent.putExtra("loginpkgName", activity.getPackageName());
                intent.putExtra("fromDetail", activity.getClass().getName());
                intent.putExtra("fromcontext", activity.toString());
                // On tablets and foldables, AccountUtils.cancelBreak adjusts the Intent before
                // launch.
                if (AccountUtils.isTabletOrFoldable()) {
                    AccountUtils.cancelBreak(activity, intent);
                }
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.e("AccountBase", "", e);
            }
        } else {
            if (isLogin()) {
                try {
                    Intent intent = new Intent("com.evmerel.account.ACCOUNT_MAIN_SCREEN");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Logger.e("AccountBase", "", e);
                }
            } else {
                loginFromAddAccount(pkgName, fromPkgName, loginJumpPage, activity);
            }
        }
    }

    private void loginFromAddAccount(String pkgName, String fromPkgName, String loginJumpPage, Activity activity) {
        Logger.d("AccountBase", "loginFromAddAccount()");
        if(activity == null)
            return;
        try {
            // An empty or null pkgName falls back to the activity's package, and an empty
            // fromPkgName then falls back to pkgName; for example, ("", null) sets both to
            // activity.getPackageName().
            if(TextUtils.isEmpty(pkgName)){
                pkgName = activity.getPackageName();
            }
            if(TextUtils.isEmpty(fromPkgName)) {
                fromPkgName = pkgName;
            }
            Logger.i("AccountBase", "login pkgName : " + pkgName + "\tfromDetail : " + fromPkgName + "\tactivity : " + activity.toString());
            AccountManager accountManager = AccountManager.get(activity);
            Bundle accountOptions = new Bundle();
            accountOptions.putString("loginpkgName", pkgName);
            accountOptions.putString("fromDetail", fromPkgName);
            accountOptions.putString("fromcontext", activity.toString());
            accountOptions.putString("loginJumpPage", loginJumpPage);
            // No callback or handler is passed, so this code neither waits for nor reads the
            // add-account result.
            accountManager.addAccount("BBKOnLineService", null, null, accountOptions, activity, null, null);
        } catch (Exception e) {
            Logger.e("AccountBase", "", e);
        }
    }

    @Override
    public boolean isLogin() {
        boolean flag = getAccount() != null ;
        Logger.d("AccountBase", "account isLogin : " + flag);
        return flag;
    }

    @Override
    public String getUserName() {
        Account account = getAccount();
        return account != null ? account.name : null;
    }

    @Override
    public String getOpenId() {
        return getAccountInfo("openid");
    }

    /**
     * 获取账户区域。注意：如果没有账号信息，这里返回""空字符串
     */
    @Override
    public String getAccountRegionCode() {
        String regioncode = "";
        Account account = getAccount();
        AccountManager as = AccountManager.get(AppContext.getContext());
        if (account != null) {
            // getUserData can still yield null when the account has no regionCode, so the
            // empty-string default covers only the no-account case.
            regioncode = as.getUserData(account, "regionCode");
        }
        Logger.i("AccountBase", "getAccountRegionCode regioncode:" + regioncode);
        return regioncode;
    }

    @Override
    public String getVivoToken() {
        String token = getAccountInfo("vivotoken");

        // The user-data token is returned only if it is non-empty and the version check passes;
        // otherwise fetchToken tries the auth-token cache and then the vivoToken user data.
        if (!TextUtils.isEmpty(token) && AccountUtils.isAccountVersionAtLeast24()) {
            return token;
        }
        token = fetchToken();
        return token;
    }

    /**
     * 直接从AccountManager的token缓存中获取, 不触发fetchToken()动作
     */

    String peekCachedToken() {
        try {
            Account account = getAccount();
            if (account == null) {
                return null;
            }
            AccountManager am = AccountManager.get(context);
            // peekAuthToken only reads the cache and never asks the authenticator for a new token.
            return am.peekAuthToken(account, "BBKOnLineServiceAuthToken");
        } catch (Exception e) {
            Logger.e("AccountBase", "", e);
        }
        return null;
    }

    /**
     * 先从本地缓存拿；如果没有的话，就从本地帐户信息中拿并存入缓存
     */
    public String fetchToken() {
        String token = peekCachedToken();
        if (TextUtils.isEmpty(token)) {
            // Reads the vivoToken key, with a capital T, which is a different key from the one
            // getVivoToken reads first; the value is then written to the cache even when it is
            // null or empty.
            token = getAccountInfo("vivoToken");
            // 存入缓存
            saveToken(token);
        }
        return token;
    }

    /**
     * 直接向AccountManager的token缓存中保存数据
     */
    public void saveToken(String token) {
        try {
            Account account = getAccount();
            if (account == null) {
                return;
            }
            AccountManager am = AccountManager.get(context);
            // Replaces the cached token for this account and token type with the given value,
            // unchanged.
            am.setAuthToken(account, "BBKOnLineServiceAuthToken", token);
        } catch (Exception e) {
            Logger.e("AccountBase", "", e);
        }
    }


    /**
     * 根据 App 包名和 vivo 账号名生成签名，没有账号名时返回"-1"
     */
    public String getSignKey() {
        ArrayList<String> list = new ArrayList<String>();

        // 1. App 包名就是本 SDK 所在的 App
        String packageName = context.getPackageName();
        list.add(packageName);

        // 2. vivo 账号名
        String accountName = getInstance().getUserName();

        // Stays -1 when there is no account name, or when signing or decoding throws.
        String signkey = "-1";
        // 3. 生成签名
        if (AccountUtils.isNotEmpty(accountName)) {
            list.add(accountName);
            try {
                // The list holds the package name followed by the account name, in that order.
                String encodedSign = Wave.sign(context, list);
                signkey = URLDecoder.decode(encodedSign, "utf-8");//签名是URLEncode过的，这里做URLDecode
            } catch (Exception e) {
                Logger.e("AccountBase", "", e);
            }
        }
        return signkey;
    }
}
