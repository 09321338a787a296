/*
 * Keeps one process-wide binding to the account app's remote service and passes that service's
 * account callbacks on to local listeners. tryBindService builds an Intent and binds when the
 * manager is not already connected. When the system reports the connection, the binder is wrapped
 * as IConnectService; then, on the main thread, the stored Intent is pushed to the service and the
 * RemoteCallback is registered. The service then calls RemoteCallback, which forwards each event
 * to every registered AccountAidlCallback. A disconnect clears the bound flag and notifies the
 * listeners. The bound flag, the service reference and the Intent are state shared by the binding
 * calls and the connection callbacks.
 */
package com.evmerel.account.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.evmerel.account.aidl.IAccountCallBack;
import com.evmerel.account.aidl.IConnectService;
import com.evmerel.account.base.callback.AccountAidlCallback;
import com.evmerel.account.base.util.AppContext;
import com.evmerel.account.base.util.MainHandler;
import com.vivo.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountAidlManager {
    private String tag = "AIDLManager";
    private static AccountAidlManager instance;
    private boolean bound;
    private ServiceConnectionImpl connection;
    private IConnectService service;
    /**
     * Copy-on-write list, so the loops in RemoteCallback can iterate while addListener adds
     * entries, without a ConcurrentModificationException.
     */
    private List<AccountAidlCallback> listeners;
    private RemoteCallback callback;
    /**
     * Last Intent used to bind; updateIntent replays it to the service once connected.
     */
    Intent intent;

    /**
     * IPC 的 回调
     */
    private class RemoteCallback extends IAccountCallBack.Stub {

        @Override
        public void onAccountInfoResult(String openId, String token, String accountName, boolean isLogin) {
            Logger.d(tag, "onAccountInfoResult from remote start");
            // Invoked by the remote service, so this runs on a Binder thread of this process
            // rather than the main thread; listeners are called on that thread.
            for (AccountAidlCallback listener : listeners) {
                listener.onLoginStateChanged(openId, token, accountName, isLogin);
            }
            Logger.d(tag, "onAccountInfoResult from remote end");
        }

        @Override
        public void onAccountVerifyResult(int type, String message, String extra) {
            Logger.d(tag, "onAccountVerifyResult from remote start");
            for (AccountAidlCallback listener : listeners) {
                listener.onAccountsStat(type, message, extra);
            }
            Logger.d(tag, "onAccountVerifyResult from remote end");
        }

        @Override
        public void onAccountsChange(int type, String message, String extra) {
            Logger.d(tag, "onAccountsChange from remote start");
            for (AccountAidlCallback listener : listeners) {
                listener.onAccountsChange(type, message, extra);
            }
            Logger.d(tag, "onAccountsChange from remote end");
        }

    }

    /**
     * Receives the results of bindService; the system delivers these callbacks on the main thread.
     */
    private class ServiceConnectionImpl implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Logger.d(tag, "onServiceConnected start");
            try {
                // asInterface returns null for a null binder, in which case isConnected stays
                // false and the posted steps do nothing remote.
                service = IConnectService.Stub.asInterface(iBinder);
            } catch (Exception e) {
                Logger.e(tag, "", e);
            }
            // Posted to the main handler so these steps run after onServiceConnected returns; the
            // Intent is sent before the callback is registered.
            MainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateIntent(intent);
                    registerCallback();
                }
            });
            Logger.d(tag, "onServiceConnected end");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(tag, "onServiceDisconnected start !!!");
            // Only the flag is cleared and service keeps its old reference, but isConnected still
            // reports false because it needs both.
            bound = false;
            for (AccountAidlCallback listener : listeners) {
                if (listener != null) {
                    listener.onServiceDisconnected();
                }
            }
            Logger.d(tag, "onServiceDisconnected end !!!");
        }
    }

    private AccountAidlManager() {
        Logger.d(tag, "AIDLManager Constructor");
        // The list, connection and callback are created once per process; because the same
        // RemoteCallback object is reused, repeated registrations send the same binder.
        listeners = new CopyOnWriteArrayList<>();
        connection = new ServiceConnectionImpl();
        callback = new RemoteCallback();
    }

    /**
     * Every access takes the class lock, so exactly one instance is created even when the first
     * calls run concurrently.
     */
    public static AccountAidlManager getInstance() {
        synchronized (AccountAidlManager.class) {
            if (instance == null) {
                synchronized (AccountAidlManager.class) {
                    if (instance == null) {
                        instance = new AccountAidlManager();
                    }
                }
            }
            return instance;
        }
    }

    public void addListener(AccountAidlCallback listener) {
        Logger.d(tag, "addListener");
        // Null listeners and duplicates, by equals, are ignored, so each listener gets each event
        // once.
        if (listeners != null && listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 服务是否已连接
     */
    public boolean isConnected() {
        boolean result = bound && service != null ;
        Logger.d(tag, "isConnected : " + result);
        return result;
    }

    /**
     * 未连接时绑定远程服务：构建Intent并调用bindService(Intent, ServiceConnection, int)
     */
    public void tryBindService() {
        Logger.d(tag, "tryBindService for normal");
        // Skips binding while connected; after a disconnect or a failed bind, calling again
        // rebuilds the Intent so it carries the current sign key.
        if (!isConnected()) {
            intent = buildIntent();
            bindService(intent);
        }
    }

    /**
     * 构建启动远程服务所需要的Intent
     */
    private Intent buildIntent() {
        Intent intent = new Intent("com.evmerel.account.aidlService");
        intent.setPackage("com.evmerel.account");
        // The sign key comes from the current account when the Intent is built; with no account
        // name, getSignKey yields -1.
        intent.putExtra("signKey", AccountBase.getInstance().getSignKey());
        intent.putExtra("PackageName", AppContext.getContext().getPackageName());
        return intent;
    }

    /**
     * 向远程服务注册IPC回调，未连接服务时不做任何事
     */
    final boolean registerCallback() {
        // Also returns true when service is null, so true only means no exception was thrown, not
        // that registration happened.
        try {
            Logger.i(tag, "registerCallback start");
            if (service != null) {
                service.registerCallback(AppContext.getContext().getPackageName(),AccountBase.getInstance().getSignKey(), callback);
            }
            Logger.i(tag, "registerCallback end");
            return true;
        } catch (Exception e) {
            Logger.e(tag, "", e);
            return false;
        }
    }

    /**
     * 适用于已设置Intent的情况
     */
    private void updateIntent(final Intent intent) {
        Logger.d(tag, "updateIntent");
        try {
            // Below Android O the Intent is not sent at all; an exception from the remote call is
            // logged and swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null) {
                Logger.d(tag, "updateIntent start");
                this.intent = intent;
                if (service != null) {
                    service.setIntent(intent);
                }
                Logger.d(tag, "updateIntent end");
            }
        } catch (Exception e) {
            Logger.e(tag, "", e);
        }
    }


    private boolean bindService(Intent intent) {
        Logger.d(tag, "bindService start");
        this.intent = intent;
        // bound only shows whether the bind request was accepted; the service reference arrives
        // later in onServiceConnected.
        bound = AppContext.getContext().bindService(this.intent, connection, Context.BIND_AUTO_CREATE);
        Logger.d(tag, "bindService end mIsBind : " + bound);
        return bound;
    }

}
