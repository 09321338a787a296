/*
 * Holds one app's collection and upload settings and answers policy questions by combining three
 * sources: the annotated fields of this instance, a preset ReportConfig (defaultConfig) given to
 * the constructor or to init, and a remote ReportConfig (config) created or merged by
 * addEventConfig2. Setters return this so calls can be chained, and setEvents, setParamForbid and
 * setSpl also rebuild or reset the values derived from the field they change. Most getters clamp
 * stored values to a range or fall back: URL getters go from the local field to the remote config
 * to UrlManager, and network-type getters trust the local field only once lastUpdateTime is
 * positive. fillReportParams reports out-of-range stored values to a warning API but leaves them
 * unchanged.
 */
package com.vivo.analytics.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.api.task.SdkContext;
import com.vivo.a.a.config.ConfigEnvironment;
import com.vivo.data.analytics.log.Logger;
import com.vivo.event.cache.DbColumn;
import com.vivo.event.cache.PreferenceCache;
import com.vivo.event.cache.PreferenceFile;
import com.vivo.event.cache.PtPacker;
import com.vivo.warn.ConfigWarnFactory;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.event.EventUtils;
import com.vivo.device.util.DateUtils;
import com.vivo.device.util.DeviceStateUtils;
import com.vivo.device.util.DeviceUtil;
import com.vivo.device.util.JsonUtils;
import com.vivo.device.util.NetworkState;
import com.vivo.device.util.ProcessInfo;
import com.vivo.device.util.Sampler;
import com.vivo.report.config.PrimaryReportConfig;
import com.vivo.report.config.ReportConfig;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集端配置模块
 * 维护采集端私有化配置
 */
@PreferenceFile(name = "vivo-data-config")
public final class ConfigImpl extends PreferenceCache implements ConfigInitializer {

    private static final String TAG = "ConfigImpl";
    /**
     * Returned as is by collectFields and changed only through setForbid.
     */
    @DbColumn(columnName = "forbid")
    private boolean forbid = false;
    /**
     * isRealtimeMode compares this with 1 and 2; the default 2 lets the remote value decide once a
     * remote config exists.
     */
    @DbColumn(columnName = "imdMerge")
    private int imdMerge = 2;
    // 延时上传时间间隔，单位：分钟
    @DbColumn(columnName = "delay")
    private long delay = 3L;
    //延时上传随机数出
    @DbColumn(columnName = "delayRandom")
    private long delayRandom = 0L;
    /**
     * getUpSize returns 100 unless this is within 1..100.
     */
    @DbColumn(columnName = "upSize")
    private int upSize = 100;
    /**
     * getMaxSize returns 3000 unless this is within 1000..10000.
     */
    @DbColumn(columnName = "maxSize")
    private int maxSize = 3000;
    // IMMEDIATE
    @DbColumn(columnName = "netType")
    private int netType = -1;
    // DELAY
    @DbColumn(columnName = "delayNetType")
    private int delayNetType = -1;
    /**
     * Set by decrypt; when empty, getSingleImdUrl falls back to the remote config and then to
     * UrlManager.
     */
    @DbColumn(columnName = "singleImdUrl")
    private String singleImdUrl = "";
    @DbColumn(columnName = "singleDelayUrl")
    private String singleDelayUrl = "";
    @DbColumn(columnName = "traceImdUrl")
    private String traceImdUrl = "";
    @DbColumn(columnName = "traceDelayUrl")
    private String traceDelayUrl = "";
    /**
     * Passed to UrlManager.getConfUrl by getSessionId instead of being returned directly.
     */
    private String sessionId = "";
    private String sessionIdTag = "";
    // 更新配置时间数值依据，上次更新时间
    @DbColumn(columnName = "last-update-time")
    private long lastUpdateTime = 0L;
    // 配置项刷新时间间隔，单位：分钟
    @DbColumn(columnName = "refresh")
    private long refresh = ConfigDefaults.defaultRefreshInterval;
    @DbColumn(columnName = "confVer")
    private String confVer = "0";
    // 最大限制 <=0 为不限制
    @DbColumn(columnName = "immediate-limit-count")
    private int immediateLimitCount = -1;
    // 限制流量 <=0 为不限制
    @DbColumn(columnName = "immediate-limit-flow")
    private long immediateLimitFlow = -1L;
    // 最大限制 (count) ，<=0 为不限制
    @DbColumn(columnName = "delay-limit-count")
    private int delayLimitCount = -1;
    // 限制流量 <=0 为不限制
    @DbColumn(columnName = "delay-limit-flow")
    private long delayLimitFlow = -1L;

    /**
     * Written through applyRetryTimes and read by getRetryTimes.
     */
    @DbColumn(columnName = "rtyTimes")
    private int retryTimes;

    /**
     * isRetryOn is true only when this is exactly 1.
     */
    @DbColumn(columnName = "retry")
    private int retryCount;

    // 配置和事件绑定
    @DbColumn(columnName = "events")
    private String events;
    /**
     * Comma-separated names that parseFlags turns into blockMask.
     */
    @DbColumn(columnName = "param-forbid")
    private String paramForbid;

    // 采样率，按appId
    @DbColumn(columnName = "spl")
    private int spl = -1;

    /**
     * false here turns session tickets off whatever the preset or remote configs say.
     */
    @DbColumn(columnName = "session-tickets")
    private boolean sessionTickets = true;

    private final SdkContext appInfo;
    private String appId = "";

    /**
     * Not annotated; getDataExpiration swaps any value under 3 days for the default period.
     */
    private long dataExpiration = ConfigDefaults.defaultDataExpirationPeriod;
    /**
     * Keyed by event id and replaced as a whole by setEvents; it is never null after the
     * constructor.
     */
    private Map<String, EventConfig> eventConfigs;
    /**
     * Bits cleared from the result of getBlockFlags as its last step.
     */
    private int blockMask = 0;// 需要屏蔽的字段掩码
    /**
     * Preset config; where one of its enable flags is false, that takes priority over the remote
     * config.
     */
    private ReportConfig defaultConfig;
    /**
     * Remote config; stays null until addEventConfig2 receives a non-null config.
     */
    private ReportConfig config;
    private final ConfigEnvironment dataHelper;

    /**
     * Last fallback for every URL getter.
     */
    private final UrlManager defaults;

    /**
     * Cached result of isSplMatched: -1 not yet computed, 1 sampled, 0 not sampled.
     */
    private int splResult = -1;

    /**
     * Stays null when appId is "65", so describe and getAnnotatedName check for null.
     */
    private LogIdManager reporter;

    @DbColumn(columnName = "rtyCount")
    private int rtyCount = 10;

    /**
     * When NetworkState.isSupportedNetType rejects this value, shouldReportImd and
     * shouldReportDelay both return true.
     */
    @DbColumn(columnName = "noNetReport")
    private int noNetReport = -1;

    @DbColumn(columnName = "logIdSwitch")
    private int logIdSwitch = 0;

    // recently tick
    private long recentWindow = TimeUnit.MINUTES.toMillis(3L);

    public ConfigImpl(Context context, String appId, UrlManager defaults, ReportConfig instance,
                      ProcessInfo processInfo, ConfigEnvironment dataHelper, SdkContext appInfo) {
        // dataHelper is assigned before readAll, because parseFlags below needs it.
        super(context, "", appId);
        this.dataHelper = dataHelper;
        // readAll runs before events and paramForbid are parsed, so those parses see whatever
        // readAll leaves in the fields.
        readAll(true);
        this.appId = appId;
        this.defaults = defaults;
        // Passing false keeps the per-event detail log quiet here; setEvents passes true.
        eventConfigs = parseEventConfigs(events, false);
        blockMask = parseFlags(paramForbid);
        defaultConfig = instance;
        this.appInfo = appInfo;
        // A LogIdManager is created only for appIds other than "65", running on the worker looper
        // taken from appInfo.
        if (!"65".equals(appId)) {
            reporter = new LogIdManager(context, processInfo.getProcessSuffix(), appId, this.appInfo.getWorkerLooper());
        }
    }

    private void applyRetryTimes(int into) {
        retryTimes = into;
    }

    /**
     * Consults only the preset config, checking in order: reporting disabled, screen off, power
     * save mode, and a battery level at or below the threshold. For example, with a threshold of
     * 15 and a battery level of 15, reporting is blocked unless low-power reporting is enabled. A
     * null preset never blocks.
     */
    public boolean isBlocked() {
        if (defaultConfig != null) {
            if (!defaultConfig.isReportEnable()) {
                // 读取预置配置，如果为不上报，则直接返回
                return true;
            } else if (!defaultConfig.isReportEnableScreenOff() && !DeviceStateUtils.isScreenOn()) {
                // 关闭屏幕
                return true;
            } else if (!defaultConfig.isReportEnableSavePower() && DeviceStateUtils.isPowerSaveMode(context)) {
                // 省电模式
                return true;
            } else if (!defaultConfig.isReportEnableLowPower() && DeviceStateUtils.getBatteryLevel() <= defaultConfig.getLowPowerThreshold()) {
                // 低电量
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from the remote identifier bits: in dual mode the oversea bits minus 0x8, 0x10, 0x20
     * and 0x40, otherwise the domestic bits minus 0x80 and 0x100. Example: domestic bits 0x1FF,
     * SDK at least Q and blockMask 0x4 give 0x1FF & ~0x180 = 0x7F, then 0x7B.
     */
    public int getBlockFlags() {
        int flags = 0;
        if (config != null) {
            if (isDualMode()) {
                // 海外
                flags = config.getOverseaIdentifiers() & ~0x10 & ~0x20 & ~0x8 & ~0x40;
            } else {
                // 国内
                flags = config.getIdentifiers() & ~0x80 & ~0x100;
            }
        }

        // Below Android Q, with background allowed, bits 0x1, 0x2 and 0x200 are added even without
        // a remote config.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && isBackgroundAllowed()) {
            flags |= (0x1 | 0x2 | 0x200);
        }
        // The mask is applied last, so it can also remove the bits that the pre-Q rule adds.
        return flags & ~blockMask;
    }

    public boolean isTraceEnabled() {
        if (config != null) {
            return config.isEncryptEnable();
        }
        return false;
    }

    @Deprecated
    public int getAppCode() {
        return appInfo.getInt(appId);
    }

    /**
     * With no remote config this is false, and the dual-mode flag selects which set of identifiers
     * is checked.
     */
    public boolean isUploadEnabled() {
        if (config != null) {
            if (isDualMode()) {
                // 海外
                return config.hasOverseaIdentifiers();
            } else {
                // 国内
                return config.hasIdentifiers();
            }
        } else {
            return false;
        }
    }

    public boolean isDualMode() {
        return PtPacker.isPtDebugOn();
    }

    /**
     * Computed once and cached in splResult. If spl is -1, the result stays -1 and this returns
     * false. If the app code is 0, nothing is cached and the check runs again on the next call. If
     * no entry is found, the key is empty. setSpl clears the cache.
     */
    public boolean isSplMatched() {
        if (splResult < 0 && spl != -1) {
            int appCode = getAppCode();
            if (appCode != 0 && spl != -1) {
                String key = "";
                Map.Entry<String, String> sampleInfo = dataHelper.getEntryByType(appCode, isDualMode());
                if (sampleInfo != null) {
                    key = sampleInfo.getValue();
                }
                splResult = Sampler.isSampled(spl, key) ? 1 : 0;
            }
        }
        return splResult == 1;
    }

    /**
     * true when either the preset or the remote config enables ID transform.
     */
    public boolean isAutoUpload() {
        return (defaultConfig != null && defaultConfig.isIdTransform())
                || (config != null && config.isIdTransform());
    }

    public int getBlockMask() {
        return blockMask;
    }

    /**
     * A false in the preset wins, then the remote value decides, and with neither config the
     * answer is true.
     */
    public boolean isNetworkAllowed() {
        // 读取预置设置
        if (defaultConfig != null && !defaultConfig.isReportEnableNetworkChange()) {
            return false;
        }

        // 优先读取远程配置
        if (config != null) {
            return config.isReportEnableNetworkChange();
        }

        return true;
    }

    /**
     * true if either config marks reporting as shared.
     */
    public boolean isWifiOnly() {
        return (defaultConfig != null && defaultConfig.isSharedReport())
                || (config != null && config.isSharedReport());
    }

    /**
     * Same priority as isNetworkAllowed: a false in the preset wins, then the remote value, then
     * true.
     */
    public boolean isBackgroundAllowed() {
        // 读取预置设置
        if (defaultConfig != null && !defaultConfig.isDefaultIdentifiers()) {
            return false;
        }

        if (config != null) {
            return config.isDefaultIdentifiers();
        }

        return true;
    }

    /**
     * Empty string until a remote config exists.
     */
    public String getServerUrl() {
        return config != null ? config.getCustomPackage() : "";
    }

    public boolean isRetryOn() {
        return retryCount == 1;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public int getRtyCount() {
        return rtyCount;
    }

    public int getNoNetReport() {
        return noNetReport;
    }

    public int getLogIdSwitch() {
        return logIdSwitch;
    }

    /**
     * Sets imdMerge, which isRealtimeMode reads.
     */
    public ConfigImpl buildEditor(int mode) {
        imdMerge = mode;
        return this;
    }

    ConfigImpl setRefresh(long refresh) {
        this.refresh = refresh;
        return this;
    }

    /**
     * Sets the local immediate URL that getSingleImdUrl prefers over every fallback.
     */
    public ConfigImpl decrypt(String ifEnabled) {
        singleImdUrl = ifEnabled;
        return this;
    }

    public String getCipher() {
        return appId;
    }

    public String describe(boolean simple) {
        return reporter != null ? reporter.describe(simple) : null;
    }

    /**
     * Replaces the preset config that the constructor stored.
     */
    @Override
    public void init(Context context, ReportConfig instance) {
        defaultConfig = instance;
    }

    /**
     * A non-positive limit turns its check off. With a count limit of 500, a count of 500 exceeds
     * it, because the comparison is >=.
     */
    public boolean isImmediateLimitExceeded(int count, long size) {
        boolean b1 = immediateLimitCount > 0 && count >= immediateLimitCount;
        boolean b2 = immediateLimitFlow > 0 && size >= immediateLimitFlow;
        return b1 || b2;
    }

    public ConfigImpl setDelay(int value) {
        delay = value;
        return this;
    }

    ConfigImpl setForbid(boolean enable) {
        forbid = enable;
        return this;
    }

    /**
     * Calls getCipher on reporter, if there is one, and discards the result.
     */
    public void getAnnotatedName() {
        if (reporter != null) {
            reporter.getCipher();
        }
    }

    public ConfigImpl setDelayRandom(int delayRandom) {
        this.delayRandom = delayRandom;
        return this;
    }

    public boolean collectFields() {
        return forbid;
    }

    public ConfigImpl setUpSize(int upSize) {
        this.upSize = upSize;
        return this;
    }

    ConfigImpl setTraceDelayUrl(String ifEnabled) {
        traceDelayUrl = ifEnabled;
        return this;
    }

    // 立即上报Config
    public boolean isRealtimeMode() {
        // Without a remote config, only the local value counts. Otherwise a local 2 defers to the
        // remote value, a remote 2 defers to the local value, and any other pair needs both to be
        // 1. Example: local 0 with remote 1 gives false.
        if (config == null) {
            // 客户端优先
            return imdMerge == 1;
        } else {
            // 服务端优先
            int immMergeReport = config.getImmMergeReport();
            if (imdMerge == 2) {
                return immMergeReport == 1;
            } else if (immMergeReport == 2) {
                // 服务端配置为合并，根据客户端配置
                return imdMerge == 1;
            } else {
                return imdMerge == 1 && immMergeReport == 1;
            }
        }
    }

    public long getDelayMillis() {
        // Only negative values fall back to 3 minutes; 0 stays 0 ms. A delay of 5 gives 300000 ms.
        long delayMinutes = delay < 0 ? 3L : delay;
        return TimeUnit.MINUTES.toMillis(delayMinutes);
    }

    public ConfigImpl setMaxSize(int i) {
        this.maxSize = i;
        return this;
    }

    public int getRandomDelay() {
        // Clamps to 0..30 minutes, then picks a random millisecond count below that span. For
        // example, 45 becomes 30, giving nextInt(1800000); 0 or less returns 0 without using
        // Random.
        long delayRandomMinutes = delayRandom < 0 ? 0 : delayRandom > 30 ? 30 : delayRandom;
        return delayRandomMinutes <= 0 ? 0 : new Random().nextInt((int) TimeUnit.MINUTES.toMillis(delayRandomMinutes));
    }

    public ConfigImpl setNetType(int type) {
        netType = type;
        return this;
    }

    public int getUpSize() {
        return upSize <= 0 || upSize > 100 ? 100 : upSize;
    }

    public ConfigImpl setDelayNetType(int type) {
        delayNetType = type;
        return this;
    }

    /**
     * Rebuilds blockMask right away, so getBlockFlags reflects the new list.
     */
    public ConfigImpl setParamForbid(String paramForbid) {
        this.paramForbid = paramForbid;
        blockMask = parseFlags(this.paramForbid);
        return this;
    }

    public int getMaxSize() {
        return maxSize < 1000 || maxSize > 10000 ? 3000 : maxSize;
    }

    public ConfigImpl setImmediateLimitCount(int count) {
        immediateLimitCount = count;
        return this;
    }

    // 0: 移动网络和 WIFI，1: 仅 WIFI
    public int getNetType() {
        // The stored 0 or 1 is used only once lastUpdateTime is positive; otherwise, including the
        // default -1, the result is 1 if either config is wifi-only, and 0 if not.
        if (lastUpdateTime > 0
                && (netType == 0
                || netType == 1)) {
            return netType;
        }

        if (config != null && config.isOnlyWifi()) {
            return 1;
        }
        if (defaultConfig != null && defaultConfig.isOnlyWifi()) {
            return 1;
        }
        return 0;
    }

    public ConfigImpl setImmediateLimitFlow(int immediateLimitFlow) {
        // Takes megabytes and stores bytes: 2 becomes 2097152. A non-positive input stores -1,
        // which turns the limit off.
        this.immediateLimitFlow = immediateLimitFlow > 0 ? immediateLimitFlow * 1024 * 1024L : -1;
        return this;
    }

    public int getDelayNetType() {
        // Same rules as getNetType, applied to delayNetType.
        if (lastUpdateTime > 0
                && (delayNetType == 0
                || delayNetType == 1)) {
            return delayNetType;
        }

        if (config != null && config.isOnlyWifi()) {
            return 1;
        }
        if (defaultConfig != null && defaultConfig.isOnlyWifi()) {
            return 1;
        }
        return 0;
    }

    public ConfigImpl setDelayLimitCount(int delayLimitCount) {
        this.delayLimitCount = delayLimitCount;
        return this;
    }

    public String getSingleImdUrl() {
        // Tries the local field, then the remote URL for this device type, then the UrlManager
        // default; each step runs only if the result so far is empty.
        String serverUrl = singleImdUrl;
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = config != null ?
                    config.getSingleImmUrl(DeviceUtil.getDeviceType()) : "";
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = defaults.getImdUploadUrl("");
            }
        }
        return serverUrl;
    }

    public ConfigImpl setDelayLimitFlow(int flow) {
        this.delayLimitFlow = flow > 0 ? flow * 1024 * 1024L : -1;
        return this;
    }

    public String getSingleDelayUrl() {
        String serverUrl = singleDelayUrl;
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = config != null ?
                    config.getSingleDelayUrl(DeviceUtil.getDeviceType()) : "";
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = defaults.getDelayUploadUrl("");
            }
        }
        return serverUrl;
    }

    ConfigImpl setSpl(int spl) {
        this.spl = spl;
        // Clearing splResult makes the next isSplMatched call sample again with the new rate.
        splResult = -1;
        return this;
    }

    public String getTraceImdUrl() {
        String ifEnabled = traceImdUrl;
        if (TextUtils.isEmpty(ifEnabled)) {
            ifEnabled = config != null ? config.getTraceImmUrl(DeviceUtil.getDeviceType()) : "";
            if (TextUtils.isEmpty(ifEnabled)) {
                ifEnabled = defaults.getTraceImdUrl("");
            }
        }
        return ifEnabled;
    }

    /**
     * Any network type other than 1 counts as reportable when the raw delayNetType field is 1 or
     * getNetType returns 1. Example: type 0, delayNetType -1, no update yet, and a wifi-only
     * remote config make getNetType return 1, so this returns true.
     */
    public boolean shouldReportImd(int currNetworkType) {
        if (!NetworkState.isSupportedNetType(noNetReport)) {
            return true;
        }
        if (currNetworkType != 1) {
            if (delayNetType == 1) {
                return true;
            } else {
                return getNetType() == 1;
            }
        } else {
            return false;
        }
    }

    public String getTraceDelayUrl() {
        String serverUrl = traceDelayUrl;
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = config != null ?
                    config.getTraceDelayUrl(DeviceUtil.getDeviceType()) : "";
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = defaults.getTraceDelayUrl("");
            }
        }
        return serverUrl;
    }

    /**
     * Uses the raw netType field, not getNetType, so the answer is true only when that field is
     * exactly 1 and the current type is not 1.
     */
    public boolean shouldReportDelay(int currNetworkType) {
        if (!NetworkState.isSupportedNetType(noNetReport)) {
            return true;
        }
        if (currNetworkType != 1) {
            return netType == 1;
        } else {
            return false;
        }
    }

    public String getSessionId() {
        return defaults.getConfUrl(sessionId);
    }

    public ConfigImpl setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public ConfigImpl setRetryTimes(int count) {
        applyRetryTimes(count);
        return this;
    }

    public String getSessionIdTag() {
        // As with getSessionId, the stored tag is passed to UrlManager and its result is returned.
        return this.defaults.getMonitorUrl(sessionIdTag);
    }

    public ConfigImpl setRtyCount(int rtyCount) {
        this.rtyCount = rtyCount;
        return this;
    }

    public boolean isImmediateLimited() {
        // Either limit being positive makes immediate reporting limited.
        return immediateLimitCount > 0 || immediateLimitFlow > 0;
    }

    public ConfigImpl setNoNetReport(int noNetReport) {
        this.noNetReport = noNetReport;
        return this;
    }

    public boolean isDelayLimited() {
        return delayLimitCount > 0 || delayLimitFlow > 0;
    }

    public long getRefreshMillis() {
        // MINUTES
        long refreshMinutes = refresh;
        long minRefreshMinutes = TimeUnit.HOURS.toMinutes(1);
        if (refreshMinutes < minRefreshMinutes) {
            refreshMinutes = minRefreshMinutes;
        }
        return TimeUnit.MINUTES.toMillis(refreshMinutes);
    }

    public ConfigImpl setLogIdSwitch(int logIdSwitch) {
        this.logIdSwitch = logIdSwitch;
        return this;
    }

    public String getConfVer() {
        return confVer;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public boolean isUpdated() {
        return lastUpdateTime > 0;
    }

    public boolean isRecentlyUpdated() {
        // When lastUpdateTime is 0, the difference equals the current epoch time, so the answer is
        // false.
        return System.currentTimeMillis() - lastUpdateTime < recentWindow;
    }

    public long getDataExpiration() {
        return dataExpiration < TimeUnit.DAYS.toMillis(3L) ?
                ConfigDefaults.defaultDataExpirationPeriod : dataExpiration;
    }

    public boolean isRefreshDue() {
        // true when no update has been recorded, or when at least getRefreshMillis has passed
        // since the last one.
        return isIntervalExceeded(lastUpdateTime, getRefreshMillis(), "request api config of refresh");
    }

    public boolean isSessionTicketsEnabled() {
        // A local false wins first, then a false in the preset, then the remote value; with no
        // configs the answer is true.
        if (!sessionTickets) {
            return sessionTickets;
        }

        if (defaultConfig != null
                && !defaultConfig.isUseSessionTickets()) {
            return false;
        }

        if (config != null) {
            return config.isUseSessionTickets();
        }

        return true;
    }

    // 解析以逗号分隔的屏蔽字段列表为掩码
    private int parseFlags(String flagStr) {
        // ORs the values that dataHelper.getCounters maps to each comma-separated token. Unknown
        // tokens are skipped and tokens are not trimmed. Example: counters {a:1, b:4} and "a,b"
        // give 5, while "a, b" gives 1.
        if (TextUtils.isEmpty(flagStr)) {
            return 0;
        }

        String[] flagArr = flagStr.split(",");
        int flags = 0;
        Map<String, Integer> flagMaps = dataHelper.getCounters();
        for (String flag : flagArr) {
            if (flagMaps.containsKey(flag)) {
                Integer temp = flagMaps.get(flag);
                flags |= temp != null ? temp : 0;
            }
        }

        return flags;
    }

    public ConfigImpl setSingleDelayUrl(String singleDelayUrl) {
        this.singleDelayUrl = singleDelayUrl;
        return this;
    }

    public boolean isDelayLimitExceeded(int count, long size) {
        // Same >= rule as isImmediateLimitExceeded, checked against the delay limits.
        boolean b1 = delayLimitCount > 0 && count >= delayLimitCount;
        boolean b2 = delayLimitFlow > 0 && size >= delayLimitFlow;
        return b1 || b2;
    }

    ConfigImpl setTraceImdUrl(String serverUrl) {
        traceImdUrl = serverUrl;
        return this;
    }

    // 设置配置标识
    public ConfigImpl setConfVer(String version) {
        confVer = version;
        return this;
    }

    // 根据 id 获取事件配置
    public EventConfig getEventConfig(String eventId) {
        // Returns null for a null id or an empty map, and also when the id has no entry.
        if (eventId == null || eventConfigs == null || eventConfigs.isEmpty()) {
            if (Logger.DEBUG) {
                Logger.warn(TAG, "getEventConfig failure !!!,Event Config Maps is Empty");
            }
            return null;
        }
        EventConfig eventConfig = eventConfigs.get(eventId);
        if (eventConfig == null && Logger.DEBUG) {
            Logger.debug(TAG, "Has No Event[" + eventId + "] Config!!!");
        }
        return eventConfig;
    }

    ConfigImpl setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        return this;
    }

    ConfigImpl setSessionTickets(boolean sessionTickets) {
        this.sessionTickets = sessionTickets;
        return this;
    }

    ConfigImpl setEvents(String events) {
        this.events = events;
        // Replaces the whole map. The previous entries are dropped even if the new JSON fails to
        // parse.
        this.eventConfigs = parseEventConfigs(this.events, true);
        return this;
    }

    public boolean addEventConfig(BaseEvent baseEvent) {
        // Copies the matching event config onto the event and reports whether one was found.
        EventConfig eventConfig = eventConfigs.get(baseEvent.getEventId());
        if (eventConfig != null) {
            EventUtils.applyEventConfig(baseEvent, eventConfig);
            if (Logger.DEBUG) {
                Logger.info(TAG, "addEventConfig() eventId: " + baseEvent.getEventId() + ", config: " + eventConfig);
            }
            return true;
        }
        return false;
    }

    public ConfigImpl addEventConfig2(ReportConfig another) {
        // An existing remote config absorbs the new one by merge. The first non-null config is
        // rebuilt through its builder: the primary builder for PrimaryReportConfig, or the legacy
        // builder otherwise. A null input with no remote config changes nothing.
        if (config != null) {
            config.merge(another);
        } else if (another != null) {
            if (another instanceof PrimaryReportConfig) {
                PrimaryReportConfig primaryReportConfig = (PrimaryReportConfig) another;
                config = primaryReportConfig.toPrimaryBuilder().build();
            } else {
                config = ((ReportConfig.LegacyConfigBuilder) another.toBuilder()).build();
            }
        }

        if (another != null) {
            if (Logger.DEBUG) {
                Logger.info(TAG, "setConfig appId: " + appId + ", result: " + config);
            } else {
                Logger.info(TAG, "setConfig appId: " + appId + ", simple: " + config.toDebugString());
            }
        }
        return this;
    }

    // 判断距上次时间是否已超过给定间隔
    private boolean isIntervalExceeded(long lastTime, long intervalMillis, String checkReason) {
        // A non-positive last time always counts as exceeded. The absolute difference means a
        // clock that moved backward also counts. Example: an interval of 3600000, last 1000000 and
        // now 4700000 give 3700000, so the interval is exceeded.
        boolean isNotSinceUploaded = lastTime <= 0;
        if (isNotSinceUploaded) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "isCurrTimeExceedInterval:true, " + checkReason + ", update time <= 0!!!");
            }
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long timeDelta = Math.abs(currentTime - lastTime);
        boolean isTimeout = (timeDelta >= intervalMillis);
        if (Logger.DEBUG) {
            String lastJsonDate = DateUtils.formatTime(lastTime);
            String currDate = DateUtils.formatTime(currentTime);
            Logger.debug(TAG, "isCurrTimeExceedInterval:" + isTimeout + ", " + checkReason + ", difference:"
                    + timeDelta / 1000 + "s, last time: " + lastJsonDate + ", current: " + currDate);
        }
        return isTimeout;
    }

    // 解析事件配置
    private Map<String, EventConfig> parseEventConfigs(String events, boolean isPrintDetail) {
        // Each array element becomes an EventConfig keyed by its id, with defaults net -1, up -1,
        // forbid false, fl false, rty 0 and random 0. A later duplicate id overwrites an earlier
        // one. A JSONException stops the loop but keeps the entries parsed so far, and an empty
        // string gives an empty map.
        Map<String, EventConfig> configs = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(events)) {
            try {
                JSONArray arr = new JSONArray(events);
                int len = arr.length();
                StringBuilder builder = new StringBuilder("getConfigOfEvent");
                for (int i = 0; i < len; i++) {
                    JSONObject item = arr.optJSONObject(i);
                    String id = JsonUtils.optString(item, "id", "");
                    int net = JsonUtils.optInt(item, "net", -1);
                    int up = JsonUtils.optInt(item, "up", -1);
                    boolean forbid = JsonUtils.optBoolean(item, "forbid", false);
                    boolean fl = JsonUtils.optBoolean(item, "fl", false);
                    int rty = JsonUtils.optInt(item, "rty", 0);
                    int random = JsonUtils.optInt(item, "random", 0);
                    EventConfig config = new EventConfig.Builder().setId(id).setNetType(net).setUpType(up)
                            .setForbid(forbid).setFl(fl).setRetry(rty).setRandom(random).build();
                    configs.put(config.getEventId(), config);
                    builder.append("\n");
                    builder.append(config);
                }
                if (isPrintDetail && len > 0 && Logger.DEBUG) {
                    Logger.info(TAG, builder.toString());
                }
            } catch (JSONException exception) {
                if (Logger.DEBUG) {
                    Logger.warn(TAG, "parseEventConfig exception: ", exception);
                } else {
                    Logger.warn(TAG, "parseEventConfig exception: " + exception.getMessage());
                }
            }
        }
        return configs;
    }

    /**
     * Adds a level-3 warning for each value outside the range its getter accepts. Note that delay
     * warns at 0 or below, while getDelayMillis replaces only negative values.
     */
    public ConfigImpl fillReportParams(ConfigWarnFactory.ConfigWarnApi api) {
        if (api != null) {
            if (dataExpiration < TimeUnit.DAYS.toMillis(3L)) {
                api.addWarn(3, "data_expiration", String.valueOf(dataExpiration));
            }
            if (delay <= 0) {
                api.addWarn(3, "delay", String.valueOf(delay));
            }
            if (upSize <= 0 || upSize > 100) {
                api.addWarn(3, "upSize", String.valueOf(upSize));
            }
            if (maxSize < 1000 || maxSize > 10000) {
                api.addWarn(3, "maxSize", String.valueOf(maxSize));
            }
            if (netType != 0
                    && netType != 1
                    && netType != -1) {
                api.addWarn(3, "netType", String.valueOf(netType));
            }
            if (delayNetType != 0
                    && delayNetType != 1
                    && delayNetType != -1) {
                api.addWarn(3, "delayNetType", String.valueOf(delayNetType));
            }
        }
        return this;
    }

}
