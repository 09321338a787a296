/*
 * Holds the tracking SDK's static configuration and starts it up. init runs at most once, guarded
 * by an AtomicBoolean: on the calling thread it registers the module, the native transfer and the
 * crash reporter, and it schedules holder creation on TaskExecutor. Each setter first stores its
 * value in a static field, then schedules a task that applies it to
 * TrackerConfigHolder.getConfig() if a holder exists. init's task applies the stored values before
 * calling holder.init, so settings made before the holder exists still reach it. Getters read the
 * static fields directly, so they return the last value set, not holder state.
 */
package com.vivo.vcode;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.exception.CrashReporter;
import com.vivo.vcode.fbe.DirectBootCompat;
import com.vivo.vcode.impl.config.TrackerConfigHolder;
import com.vivo.vcode.impl.module.ModuleRegistry;
import com.vivo.vcode.impl.transfer.NativeTransfer;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcode.task.TaskExecutor;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogCtrl;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.ModuleUtil;
import com.vivo.vcodeimpl.core.BatchParamSetter;
import com.vivo.vcodeimpl.identifier.IdentifierManager;
import com.vivo.vcodeimpl.util.DeviceInfoStore;
import com.vivo.vcodeimpl.util.MapUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * sdk配置项
 */
public final class TrackerConfig {
    /**
     * Log tag used for every message this class writes.
     */
    private static final String TAG = RuleUtil.genTag(TrackerConfig.class);

    /**
     * 息屏事件监控模式
     */
    public static final byte MODE_SCREEN = 0b1;

    /**
     * 省电事件监控模式
     */
    public static final byte MODE_POWER = 0b10;

    /**
     * 监控器标识map
     */
    private static final Map<String, Integer> sIdentifierMap = new ConcurrentHashMap<>(1);

    /**
     * 临时存储省电模块是否启动
     */
    private static int sPowerModule = 0;

    /**
     * 监控是否开启
     */
    private static boolean sTrackerEnabled = true;

    /**
     * 是否打开 activityDuration 自动上报功能
     */
    private static boolean sActivityDurationAutoStat = false;

    /**
     * Defaults to 30000 ms (30 s); getSessionTimeoutMillis returns it until
     * setSessionTimeoutMillis replaces it.
     */
    private static long sSessionTimeoutMillis = 30000L;

    /**
     * Assigned once, inside init; null when ModuleUtil finds no module id, and that null is then
     * passed on to registration and NativeTransfer.
     */
    private static String sModuleId;

    /**
     * Null until setFirstLaunchEvent accepts a list; holds the caller's list object itself.
     */
    private static ArrayList<String> sFirstLaunchEvent;

    /**
     * Set by the first init call; initByComponent reads it to decide whether init must run first.
     */
    private static AtomicBoolean isInit = new AtomicBoolean(false);

    private TrackerConfig() { }

    /**
     * sdk初始化
     * @param app    Application
     * @param isTransfer    是否transfer
     */
    public static void init (final Application app, boolean isTransfer) {
        // compareAndSet lets only one caller, even among concurrent ones, run the setup; every
        // later call only logs. The flag turns true before the scheduled holder setup has run.
        if (isInit.compareAndSet(false, true)) {
            sModuleId = ModuleUtil.getMyModuleId(app);
            LogCtrl.init(app);
            if (sModuleId == null) {
                LogUtil.i(TAG, "self-app moduleId not defined");
            }

            // Holder setup runs on the TaskExecutor. Values stored before this point by
            // setTrackerEnable, setPowerModule, setIdentifier and setActivityDurationAutoStat are
            // applied here before holder.init. This way setters called before the holder exists
            // still take effect.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 首先获取globalcontext
                    DirectBootCompat.appInit(app);
                    // appInit must run before getGlobalContext, since the context used for the
                    // holder comes from it.
                    Context context = DirectBootCompat.getGlobalContext();

                    LogUtil.i(TAG, "init sdk :" + 28003L);
                    // The holder is created here, so any setter task that ran before this point
                    // found no holder and had no effect beyond its static field.
                    TrackerConfigHolder.init(context);
                    ITrackerConfig holder = TrackerConfigHolder.getConfig();
                    if (holder != null) {
                        holder.setTrackerEnable(sTrackerEnabled);
                        holder.setPowerModule(sPowerModule);
                        // Only true is applied, because false is already the default.
                        if (sActivityDurationAutoStat) {
                            holder.setActivityDurationAutoStat(true);
                        }
                        // Identifiers are applied only when at least one was set.
                        if (!MapUtil.isEmpty(sIdentifierMap)) {
                            holder.setIdentifier(sIdentifierMap);
                        }
                        // holder.init comes last so the values applied above are in place before
                        // it runs.
                        holder.init(28003L, 28003L, context);
                    }
                }
            });

            if (app instanceof Application) {
                // Registers the module id with ModuleRegistry, even when that id is null.
                ModuleRegistry.getInstance().register(app, sModuleId);
            }

            // These run on the calling thread right after the holder task is queued, so they may
            // run before the holder exists.
            NativeTransfer.init(sModuleId, isTransfer);
            CrashReporter.init(app);
        } else {
            LogUtil.i(TAG, "has already init! not init again!");
        }
    }

    /**
     * 批量上报参数的设置
     */
    public static void setBatchParam(int batchCount, int timeInterval) {
        BatchParamSetter.getInstance().setBatchParam(batchCount, timeInterval);
    }

    /**
     * 根据组件初始化，未初始化时先执行init
     */
    public static void initByComponent(Application application, boolean isTransfer, ModuleInfo moduleInfo) {
        // Runs the full init first when nothing has initialised yet, so the component task is
        // queued after init's holder task.
        if (!isInit.get()) {
            LogUtil.i(TAG, "vcode not init yet, init vcode first!");
            TrackerConfig.init(application, isTransfer);
        }

        // Final local captured by the Runnable below.
        final ModuleInfo moduleInfoCopy = moduleInfo;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig holder = TrackerConfigHolder.getConfig();
                if (holder != null) {
                    holder.initByComponent(moduleInfoCopy);
                }
            }
        });
    }

    /**
     * 设置debug日志
     */
    public static void setDebug() {
        TestUtil.setLogDebug();
    }

    /**
     * 客户自定义IMEI/MEID/OAID等参数
     */
    public static void setCustomIdentifier(String newImei, String newMeid, String oaid, String udidPrimaryId,
                                           String udidVersion, String udidSecondaryId, String vaid,
                                           String serialNumber) {
        DeviceInfoStore.setImei(newImei);
        DeviceInfoStore.setMeid(newMeid);
        IdentifierManager.getInstance().setCustomIdentifier(true, oaid, udidPrimaryId,
                udidVersion, udidSecondaryId, vaid);
        // 设置SN
        SystemUtil.setSn(serialNumber);
    }

    /**
     * 给接入方 设置 identifier
     *
     * @param moduleId   moduleId
     * @param identifier identifier
     */
    public static void setIdentifier(final String moduleId, final int identifier) {
        LogUtil.d(TAG, moduleId  + " identifier " + identifier);
        // A null or empty moduleId is logged and rejected before the map is touched.
        if (TextUtils.isEmpty(moduleId)) {
            LogUtil.e(TAG, " moduleId is null ");
            return;
        }

        // A repeated moduleId replaces its earlier identifier; the whole map, not just this entry,
        // is then handed to the holder.
        sIdentifierMap.put(moduleId, identifier);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig holder = TrackerConfigHolder.getConfig();
                if (holder != null) {
                    holder.setIdentifier(sIdentifierMap);
                }
            }
        });
    }

    /**
     * 开关
     * @param isTrackerEnabled isTrackerEnabled
     */
    public static void setTrackerEnable(final boolean isTrackerEnabled) {
        // Stored first so isTrackerEnabled reflects the new value right away and init can apply it
        // later.
        sTrackerEnabled = isTrackerEnabled;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig holder = TrackerConfigHolder.getConfig();
                if (holder != null) {
                    holder.setTrackerEnable(isTrackerEnabled);
                }
            }
        });
    }

    /**
     * @return trackerEnabled
     */
    public static boolean isTrackerEnabled() {
        return sTrackerEnabled;
    }

    /**
     * 设置息屏省电事件监听模式：
     * 1 代表息屏功能
     * 2 代表省电事件监控
     */
    public static void setPowerModule(final int powerModule) {
        // A bit field: bit 0 (MODE_SCREEN) turns on screen-off monitoring and bit 1 (MODE_POWER)
        // turns on power-saving monitoring; 3 turns on both.
        sPowerModule = powerModule;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig holder = TrackerConfigHolder.getConfig();
                if (holder != null) {
                    holder.setPowerModule(powerModule);
                }
            }
        });
    }

    /**
     * @return true if power module enabled, else not
     */
    public static boolean isPowerSavingEnabled() {
        // Tests bit 1: 2 gives (2>>1)%2 = 1, true; 1 gives 0, false. A negative value gives a
        // remainder of -1, so the answer is false.
        return ((sPowerModule >> 1) % 2) == 1;
    }

    /**
     * @return true if screen module enabled, else not
     */
    public static boolean isScreenEnabled() {
        // Tests bit 0: 1 or 3 gives true, 2 gives false; a negative value gives false because
        // Java's % keeps the sign.
        return (sPowerModule % 2) == 1;
    }

    /**
     * 设置境外版
     */
    public static void setOverSea() {
        SystemUtil.setOverSea();
    }

    /**
     * 设置VIVO手机的标识
     */
    public static void setVivoIdentifier() {
        SystemUtil.setVivoIdentifier();
    }

    /**
     * 设置是否开启Activit Duration自动统计功能
     */
    public static void setActivityDurationAutoStat(final boolean enabled) {
        // Work is scheduled only on a change. Since the default is false, a first call with false
        // does nothing. An enabled value is replayed by init.
        if (sActivityDurationAutoStat != enabled) {
            sActivityDurationAutoStat = enabled;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ITrackerConfig holder = TrackerConfigHolder.getConfig();
                    if (holder != null) {
                        holder.setActivityDurationAutoStat(enabled);
                    }
                }
            });
        }
    }

    /**
     * @return 获取session超时时间
     */
    public static long getSessionTimeoutMillis() {
        return sSessionTimeoutMillis;
    }

    /**
     * 设置session超时时间
     * @param timeoutMillis timeoutMillis
     */
    public static void setSessionTimeoutMillis(final long timeoutMillis) {
        // Any long is accepted without a range check.
        sSessionTimeoutMillis = timeoutMillis;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig holder = TrackerConfigHolder.getConfig();
                if (holder != null) {
                    holder.setSessionTimeoutMillis(timeoutMillis);
                }
            }
        });
    }

    /**
     * @return sFirstLaunchEvent
     */
    public static ArrayList<String> getFirstLaunchEvent() {
        return sFirstLaunchEvent;
    }

    /**
     * 配置首次启动事件
     * @param eventIds 事件名数组
     */
    public static void setFirstLaunchEvent(final ArrayList<String> eventIds) {
        // 判断输入是否合法
        if (eventIds == null || eventIds.size() < 1) {
            // A null or empty list is logged and rejected, and nothing is stored.
            LogUtil.e(TAG, "setFirstLaunchEvent invalid params");
            return;
        }
        for (String eventId : eventIds) {
            // One illegal id rejects the whole list, leaving the previous value in place.
            if (!RuleUtil.isLegalEventId(eventId)) {
                LogUtil.e(TAG, "setFirstLaunchEvent invalid eventId:" + eventId);
                return;
            }
        }

        // The caller's list is kept, not copied, so later changes to it show through
        // getFirstLaunchEvent.
        sFirstLaunchEvent = eventIds;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig holder = TrackerConfigHolder.getConfig();
                if (holder != null) {
                    holder.setFirstLaunchEvent(eventIds);
                }
            }
        });
    }

    /**
     * @return sModuleId
     */
    static String getModuleId() {
        // Package-private; returns null before init or when no module id is defined.
        return sModuleId;
    }
}
