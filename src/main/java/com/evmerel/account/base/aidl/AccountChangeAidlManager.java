/*
 * Passes events from AccountAidlManager on to AccountChangeCallback listeners as JSON text on the
 * main thread. The single instance adds itself to AccountAidlManager in its constructor, so
 * getInstance must be called before any event can reach it. Account-change and service-disconnect
 * events both go through dispatchAccountsChange, which packs stat, msg and fromcontext into a map
 * and posts delivery to the main Handler. The other two callback methods have empty bodies.
 */
package com.evmerel.account.base.aidl;

import com.evmerel.account.base.AccountAidlManager;
import com.evmerel.account.base.AccountChangeCallback;
import com.evmerel.account.base.callback.AccountAidlCallback;
import com.evmerel.account.base.util.AccountUtils;
import com.evmerel.account.base.util.MainHandler;
import com.vivo.util.LogUtils;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountChangeAidlManager implements AccountAidlCallback {
    private CopyOnWriteArrayList<AccountChangeCallback> listeners = new CopyOnWriteArrayList<>();

    protected static volatile AccountChangeAidlManager instance;

    /**
     * Each construction, including one made through a subclass, adds one more listener to
     * AccountAidlManager.
     */
    protected AccountChangeAidlManager() {
        AccountAidlManager.getInstance().addListener(this);
    }

    public static AccountChangeAidlManager getInstance() {
        if (instance == null) {
            synchronized (
                    AccountChangeAidlManager.class) {
                if (instance == null) {
                    instance = new AccountChangeAidlManager();
                }
            }
        }
        return instance;
    }

    /**
     * All three values become strings in the map; for example, stat 1 gives "stat":"1". Key order
     * in the JSON follows HashMap iteration and is not fixed. The listener list is read when the
     * Runnable runs, not when it is posted, so listeners added or removed in between are affected.
     * The map is converted to JSON once per listener.
     */
    private void dispatchAccountsChange(int stat, String msg, String fromContext) {
        final HashMap<String, String> map = new HashMap<>();
        LogUtils.info("AccountChangeAidlManager", "----- onAccountsChange stat:" + stat + ", msg: " + msg + ", fromcontext: " + fromContext + " -----");
        map.put("stat", String.valueOf(stat));
        map.put("msg", msg);
        map.put("fromcontext", fromContext);
        LogUtils.info("AccountChangeAidlManager", "----- onAccountsChange mOnAccountsChangeListeners size: " + listeners.size() + " -----");
        MainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listeners.size() > 0) {
                    for (AccountChangeCallback aInfoListener : listeners) {
                        aInfoListener.onAccountsChanged(AccountUtils.toJson(map).toString());
                        LogUtils.info("AccountChangeAidlManager", "--------onAccountsChange callBack----------");
                    }
                }
            }
        });
    }

    /**
     * Ignores null and listeners already present, so each callback is notified at most once per
     * event.
     */
    public void addListener(AccountChangeCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountChangeCallback listener) {
        listeners.remove(listener);
    }

    public int getListenerCount() {
        return listeners.size();
    }

    /**
     * Reports a lost service connection as stat -2, with msg and fromcontext both set to
     * service_disconnected.
     */
    @Override
    public void onServiceDisconnected() {
        LogUtils.debug("AccountChangeAidlManager", "----- onServiceDisConnected -----");
        dispatchAccountsChange(-2, "service_disconnected", "service_disconnected");
    }

    @Override
    public void onAccountsStat(int stat, String msg, String fromContext) {

    }

    @Override
    public void onAccountsChange(int stat, String msg, String fromContext) {
        LogUtils.debug("AccountChangeAidlManager", "----- onAccountsChange stat : " + stat + ", msg : " + msg + " -----");
        dispatchAccountsChange(stat, msg, fromContext);
    }

    @Override
    public void onLoginStateChanged(String openId, String token, String accountName, boolean isLogin) {

    }
}
