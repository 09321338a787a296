/*
 * Watches network, screen and battery changes for one Context and reports them through
 * StateCallback instances. Each listener is created at most once and kept in its own field, so a
 * second register call while one is held does nothing. Network changes go through a
 * default-network callback on API 26 and above, and through a connectivity broadcast receiver
 * otherwise or when that registration throws; both paths update NetworkState first and call back
 * only when it reports a change. The screen and battery receivers write current values into
 * DeviceStateUtils static state before deciding whether to call back.
 */
package com.vivo.device.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.core.log.Logger;

public final class DeviceStateObserver {
    /**
     * Stays non-null once created on API 26+, even when its registration threw and the broadcast
     * receiver took over, so later calls to registerNetworkCallback take neither path again.
     */
    private ConnectivityManager.NetworkCallback networkCallback = null;
    private BroadcastReceiver connectivityReceiver = null;
    private BroadcastReceiver screenReceiver = null;
    private BroadcastReceiver batteryReceiver = null;

    private final Context context;

    public DeviceStateObserver(Context context) {
        this.context = context;
    }

    /**
     * Every call site in this class ignores the boolean that onResult returns.
     */
    public interface StateCallback<T> {
        boolean onResult(T result);
    }

    /**
     * One instance lives inside each battery receiver and is changed on every accepted broadcast,
     * so a callback that keeps the reference sees later values; level is a percentage derived from
     * the broadcast's level and scale.
     */
    public static final class BatteryState {
        public int level = 0;
        public int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
        public int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;


        @Override
        public String toString() {
            return "{" +
                    "level: " + level +
                    ", status: " + status +
                    ", health: " + health +
                    '}';
        }
    }

    /**
     * The receiver calls back only when NetworkState.refreshNetType returns true, and it passes
     * isSupportedNetType(0) rather than anything read from the intent. NetworkState is primed
     * before registering, so the stored baseline decides whether the first delivered broadcast
     * fires the callback.
     */
    private void registerNetReceiver(final StateCallback<Boolean> callback) {
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (NetworkState.refreshNetType(context)) {
                        if (callback != null) {
                            callback.onResult(NetworkState.isSupportedNetType(0));
                        }
                    } else {
                        if(Logger.DEBUG){
                            Logger.debug("DeviceStateObserver", "network not change!!!");
                        }
                    }
                }
            };
            NetworkState.refreshNetType(context);
            context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            if(Logger.DEBUG){
                Logger.debug("DeviceStateObserver", "registerNetReceiver.");
            }
        }
    }

    /**
     * Returns true on every path, including when callback registration failed and the broadcast
     * fallback was used; the handler is used only on the API 26+ path.
     */
    public boolean registerNetworkCallback(final StateCallback<Boolean> callback, Handler handler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (networkCallback == null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // NetworkState decides whether this event changes the tracked state, and
                        // the callback fires only when it returns true.
                        if (NetworkState.onNetworkAvailable(context, network)) {
                            if (callback != null) {
                                callback.onResult(NetworkState.isSupportedNetType(0));
                            }
                        }
                    }

                    @Override
                    public void onLost(Network network) {
                        if (NetworkState.onNetworkLost(context, network)) {
                            if (callback != null) {
                                callback.onResult(NetworkState.isSupportedNetType(0));
                            }
                        }
                    }
                };
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Seeds NetworkState with the active network before the callback starts delivering
                // events.
                NetworkState.updateActiveNetwork(context);
                try {
                    cm.registerDefaultNetworkCallback(networkCallback, handler);
                    if(Logger.DEBUG){
                        Logger.debug("DeviceStateObserver","registerDefaultNetworkCallback.");
                    }
                } catch (Throwable e) {
                    if (Logger.DEBUG) {
                        Logger.error("DeviceStateObserver", "Exception when registerDefaultNetworkCallback. ", e);
                    }
                    registerNetReceiver(callback);
                }

            }
        } else {
            registerNetReceiver(callback);
        }
        return true;
    }

    /**
     * Returns true only when a receiver was held and unregistering succeeded; if unregistering
     * throws, the field keeps the receiver, so registerScreenReceiver will not create a new one.
     */
    public boolean unregisterScreenReceiver() {
        if (screenReceiver != null) {
            try {
                context.unregisterReceiver(screenReceiver);
                screenReceiver = null;
                return true;
            } catch (Throwable e) {
                if (Logger.DEBUG) {
                    Logger.error("DeviceStateObserver", "unRegisterScreenReceiver Exception:", e);
                } else {
                    Logger.error("DeviceStateObserver", "unRegisterScreenReceiver Exception:" + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when a new receiver was registered; an existing receiver or a failure
     * gives false.
     */
    public boolean registerScreenReceiver(final StateCallback<Boolean> callback) {
        boolean result = false;
        if (screenReceiver == null) {
            try {
                screenReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {

                        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                            final String action = intent.getAction();
                            // The flag is read before and after the update so the callback fires
                            // only on a real change: SCREEN_ON then USER_PRESENT turns false to
                            // true once and calls back once, and the second event leaves it true
                            // with no call.
                            boolean lastOn = DeviceStateUtils.isScreenOn();
                            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                                DeviceStateUtils.setScreenOn(false);
                            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                                DeviceStateUtils.setScreenOn(true);
                            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                                DeviceStateUtils.setScreenOn(true);
                            }
                            boolean currentOn =  DeviceStateUtils.isScreenOn();
                            if (lastOn != currentOn) {
                                if (callback != null) {
                                    callback.onResult(currentOn);
                                }
                            }
                        }
                    }
                };

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                context.registerReceiver(screenReceiver, intentFilter);
                result = true;
            } catch (Throwable e) {
                if (Logger.DEBUG) {
                    Logger.error("DeviceStateObserver", "registerScreenReceiver Exception:", e);
                } else {
                    Logger.error("DeviceStateObserver", "registerScreenReceiver Exception:" + e.getMessage());
                }
            }
        }
        Logger.error("DeviceStateObserver", "registerScreenReceiver success");
        return result;
    }

    /**
     * Shared by every battery receiver this observer creates, including after unregister and
     * re-register. It starts at 0 and is compared with elapsedRealtime, so a full report within
     * the first minute after boot is also held back.
     */
    private long lastBatteryNotifyTime = 0;
    public boolean registerBatteryReceiver(final StateCallback<BatteryState> callback) {
        if (batteryReceiver == null) {
            try {
                batteryReceiver = new BroadcastReceiver() {
                    // Starts at level 0 with unknown status and health, so the first broadcast
                    // with a level above 0 passes the change test.
                    final BatteryState state = new BatteryState();
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null && !TextUtils.isEmpty(intent.getAction()) && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                            // Multiplying before dividing keeps integer precision: EXTRA_LEVEL 45
                            // with EXTRA_SCALE 50 gives 45*100/50 = 90, and missing extras give
                            // 100*100/100 = 100.
                            int level = (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100) / scale;
                            DeviceStateUtils.setBatteryLevel(level);
                            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                            // A drop in level alone does not notify: going from 80 to 79 with the
                            // same status and health updates DeviceStateUtils but neither state
                            // nor the callback. A FULL status always enters here and is then
                            // throttled below.
                            if (status != state.status  || level > state.level || health != state.health || (status == BatteryManager.BATTERY_STATUS_FULL)) {
                                state.status = status;
                                state.level = level;
                                state.health = health;
                                boolean needNotify = true;
                                // a full battery is reported at most once a minute
                                if(status == BatteryManager.BATTERY_STATUS_FULL) {
                                    long now = SystemClock.elapsedRealtime();
                                    // With full reports at 0 s and 30 s, the second is skipped
                                    // even though state was already updated; one at 61 s passes
                                    // and resets the timestamp.
                                    if (now - lastBatteryNotifyTime < 60 * 1000L) {
                                        needNotify = false;
                                    } else {
                                        lastBatteryNotifyTime = now;
                                    }
                                }
                                if (needNotify && callback != null) {
                                    callback.onResult(state);
                                }
                            }
                        }
                    }
                };
                // Seeds the shared level before registering; the battery broadcast is sticky, so
                // registration also delivers the current value straight away.
                DeviceStateUtils.setBatteryLevel(DeviceStateUtils.queryBatteryLevel(context));
                context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                return true;
            } catch (Throwable e) {
                if (Logger.DEBUG) {
                    Logger.error("DeviceStateObserver", "registerBatteryReceiver Exception:", e);
                } else {
                    Logger.error("DeviceStateObserver", "registerBatteryReceiver Exception:" + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Same contract as unregisterScreenReceiver; a later registerBatteryReceiver builds a new
     * receiver with a fresh BatteryState.
     */
    public boolean unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            try {
                context.unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
                return true;
            } catch (Throwable e) {
                if (Logger.DEBUG) {
                    Logger.error("DeviceStateObserver", "unRegisterBatteryReceiver Exception:", e);
                } else {
                    Logger.error("DeviceStateObserver", "unRegisterBatteryReceiver Exception:" + e.getMessage());
                }
            }
        }
        return false;
    }
}
