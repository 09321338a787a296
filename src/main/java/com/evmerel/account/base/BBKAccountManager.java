/*
 * Public entry point of the account SDK. getInstance(Context) initializes the shared helpers from
 * the application context. Account queries and login are delegated to whatever AccountManagerProxy
 * selected, and login listeners go to the registry that AccountLoginProxy chose. AccountBase
 * captures AppContext's context when it is first created, so getInstance must have run before any
 * query reaches it.
 */
package com.evmerel.account.base;

import android.app.Activity;
import android.content.Context;

import com.evmerel.account.base.identifier.IdentifierCache;
import com.evmerel.account.base.util.AccountUtils;
import com.evmerel.account.base.util.AppContext;
import com.evmerel.account.base.util.ConfigManager;
import com.evmerel.account.base.util.DebugSwitch;
import com.vivo.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class BBKAccountManager {

    private static volatile BBKAccountManager instance;

    /**
     * Set true only at the end of a successful init; it stays false when the first getInstance
     * received a null context.
     */
    public AtomicBoolean initialized = new AtomicBoolean();
    public AtomicBoolean ready = new AtomicBoolean();

    private BBKAccountManager() {

    }

    private BBKAccountManager(Context context) {
        init(context);
    }

    /**
     * @deprecated 初始化SDK,建议在application中调用
     */
    @Deprecated
    public static BBKAccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BBKAccountManager.class) {
                if (instance == null) {
                    // Only the first caller's context is used; later calls return the existing
                    // instance whatever context they pass, and a null first context is never
                    // retried.
                    instance = new BBKAccountManager(context);
                }
            }
        }
        return instance;
    }

    private void init(Context context) {
        if (context == null) {
            return;
        }
        // Only the application context is kept, so passing an Activity does not hold that Activity
        // for the life of the process.
        context = context.getApplicationContext();
        AppContext.init(context);
        ConfigManager.getInstance().init(context);
        IdentifierCache.getInstance().init(context);

        // Each init turns forced debug logging off; call setLogEnabled(true) afterwards to turn it
        // on.
        setLogEnabled(false);
        Logger.i("BBKAccountManager", "BBKAccountSDK Version: 2.0.5.1\t BBKAccountAPK version: "
                + AccountUtils.getAccountApkVersion() + ","
                + "packageName: " + AccountUtils.getPackageName(context) + ", AppVersion: " + AccountUtils.getVersionName(context));
        initialized.set(true);
    }

    /**
     * 获取vivo账号App版本号
     */
    public int getSdkVersion() {
        return AccountUtils.getAccountApkVersion();
    }


    /**
     * 获取vivo用户登录状态
     */
    public boolean isLogin() {
        // Goes through the proxy on every call; on devices with no supported provider, the stub
        // implementation answers.
        return AccountManagerProxy.getAccountImpl().isLogin();
    }

    /**
     * 获取移动账户
     */
    public String getAccountName() {
        return AccountManagerProxy.getAccountImpl().getUserName();
    }

    /**
     * 获取token
     */
    public String getToken() {
        return AccountManagerProxy.getAccountImpl().getVivoToken();
    }

    /**
     * 获取openId
     */
    public String getOpenId() {
        return AccountManagerProxy.getAccountImpl().getOpenId();
    }


    /**
     * 获取账户区域码
     */
    public String getRegionCode() {
        return AccountManagerProxy.getAccountImpl().getAccountRegionCode();
    }

    /**
     * 登录，调起vivo账号App的登录页面
     *
     * @param pkgName     需要调用登录接口的包名，传""空字符串默认为调用login接口的包名
     * @param fromDetail  从哪个包名过来，为空时同pkgName
     * @param loginJumpPage 登录成功后跳转的页面标识
     * @param activity Android Activity
     */
    public void login(String pkgName, String fromDetail, String loginJumpPage, Activity activity) {
        AccountManagerProxy.getAccountImpl().login(pkgName, fromDetail, loginJumpPage, activity);
    }

    /**
     * 添加登录状态监听
     */
    public void addLoginListener(AccountsUpdateListener listener) {
        // Registers without the global listener.
        addLoginListener(listener, false);
    }

    /**
     * 添加登录状态监听，可指定是否使用全局监听
     */
    public void addLoginListener(AccountsUpdateListener listener, boolean isUseGlobalListener) {
        AccountLoginProxy.getLoginImpl().registerAccountsUpdateListener(listener, isUseGlobalListener);
    }

    /**
     * 移除登录监听器
     */
    public void removeLoginListener(AccountsUpdateListener listener) {
        AccountLoginProxy.getLoginImpl().unregisterAccountsUpdateListener(listener);
    }

    /**
     *设置是否强制开启log
     */
    @Deprecated
    public static void setLogEnabled(boolean enabled) {
        DebugSwitch.setDebugEnabled(enabled);
    }

}
