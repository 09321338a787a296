/*
 * Resolves device and advertising identifiers, each held in an IdentifierCache that wraps an
 * IdSource and does a real lookup only while its current value is not valid. Most sources ask
 * IdentifierAccessor first and then fall back to a provider that IdentifierSdkFactory picks once
 * by reflection, or to device utilities. The OAID, VAID, AAID, UDID, GUID and GAID values are
 * written to the IdStorage preference record, so a stored value can stand in when a later lookup
 * comes back empty. The GAID comes through GaidCache, which runs a time-limited load and copies
 * the result into the store. intercept2 and pickSourceMask take a bit mask naming identifiers and
 * refresh only the caches whose bits are set.
 */
package com.vivo.a.identifier;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.report.config.ReportConfig;
import com.vivo.event.cache.DbColumn;
import com.vivo.event.cache.PreferenceCache;
import com.vivo.event.cache.PreferenceFile;
import com.vivo.event.cache.PtPacker;
import com.vivo.data.core.log.Logger;
import com.vivo.api.task.thread.WaitTimeCallable;
import com.vivo.device.util.CommonUtils;
import com.vivo.device.util.DeviceInfo;
import com.vivo.device.util.DeviceUtil;
import com.vivo.device.util.ImeiUtils;
import com.vivo.device.util.ProcessInfo;
import com.vivo.device.util.VersionUtils;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Implements IdentifierProvider by handing the OAID, VAID, AAID, UDID and GUID getters to their
 * caches; isSupported reflects only the provider chosen by IdentifierSdkFactory.
 */
public final class IdentifierManager2 implements IdentifierProvider {
    private final Context context;
    /**
     * Passed to IdentifierSources, where it can reach GatedIdentifier, and used by GaidCache as
     * the GAID load timeout in seconds.
     */
    private final int cacheSeconds;
    /**
     * True for persistent system apps; then getGaid and isGaidLimited first pull a GAID result
     * into the store before answering.
     */
    private final boolean autoRefresh;
    private final GaidCache gaidCache;
    private final ProcessInfo sdkConfig;
    /**
     * appInfo and callerInfo are read inside each real lookup, so the setters take effect on the
     * next fetch that reaches IdentifierAccessor, not on values already cached.
     */
    private ReportConfig appInfo;
    private CallerInfo callerInfo;
    private IdentifierSources sources;
    private IdStorage store;

    public IdentifierManager2(Context context, ReportConfig appInfo, ProcessInfo sdkConfig, int cacheSeconds, CallerInfo callerInfo) {
        this.context = context;
        this.autoRefresh = VersionUtils.isPersistentSystemApp(context);
        this.cacheSeconds = cacheSeconds;
        this.gaidCache = new GaidCache();
        this.sdkConfig = sdkConfig;
        this.appInfo = appInfo;
        this.callerInfo = callerInfo;
        initSources(context, cacheSeconds);
    }

    /**
     * Copies the GaidCache result into the store's in-memory fields without committing; with no
     * result it returns false and leaves the store as it was, so an earlier stored GAID remains.
     */
    private boolean refreshGaid() {
        IdentifierResult.IdentifierValue gaidValue = gaidCache.getGaidResult();
        if (gaidValue != null) {
            store.setGaid(gaidValue.getId());
            store.setGaidLimited(gaidValue.isLimited().booleanValue());
        }

        return gaidValue != null;
    }

    @Override
    public boolean isSupported() {
        return sources.isSupported();
    }

    /**
     * Each getter returns the cached value while it is valid, otherwise goes through
     * IdentifierCache.getValue, so a call within 5 seconds of the last real lookup returns the
     * previous value, which is null before any real lookup.
     */
    @Override
    public String getOaid() {
        return sources.getOaidSource().getValue();
    }

    @Override
    public String getVaid() {
        return sources.getVaidSource().getValue();
    }

    @Override
    public String getAaid() {
        return sources.getAaidSource().getValue();
    }

    @Override
    public String getUdid() {
        return sources.getUdidSource().getValue();
    }

    @Override
    public String getGuid() {
        return sources.getGuidSource().getValue();
    }

    public boolean isImeiAvailable() {
        IdentifierCache cache = sources.getImei();
        // Calls fetch directly and bypasses the 5 second throttle and the retry counter, so every
        // call makes a real lookup. The result is also stored in the cache's value field, so later
        // reads through the cache return it once isValid reports true.
        cache.value = cache.fetcher.fetch();

        return cache.isValid();
    }

    /**
     * The store is built before the sources because the persisted-value sources and the GAID path
     * read and write it inside fetch.
     */
    private void initSources(Context context, int cacheSeconds) {
        this.store = new IdStorage(context, sdkConfig);
        this.sources = new IdentifierSources(context, cacheSeconds);
    }

    public String getImei() {
        return sources.getImei().getValue();
    }

    public String getMeid() {
        return sources.getMeid().getValue();
    }

    public String getSerial() {
        return sources.getSerialSource().getValue();
    }

    /**
     * With autoRefresh the store is refreshed first, but the returned value still comes from the
     * GAID cache, which keeps its held value while valid and otherwise refetches under the 5
     * second throttle.
     */
    public String getGaid() {
        if (autoRefresh) {
            refreshGaid();
        }

        return sources.getGaidSource().getValue();
    }

    /**
     * Reads only the stored flag, so without autoRefresh it changes only when the GAID cache's
     * fetch runs refreshGaid.
     */
    public boolean isGaidLimited() {
        if (autoRefresh) {
            refreshGaid();
        }

        return sources.isGaidLimitedSource();
    }

    public void setCallerInfo(CallerInfo callerInfo) {
        this.callerInfo = callerInfo;
    }

    public void setAppInfo(ReportConfig appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * In debug mode only the presence of the manager class decides; otherwise its reflective
     * isSupported is called. Every source that uses IdentifierAccessor calls this on each real
     * lookup.
     */
    public boolean checkSupported(Context context) {
        return IdentifierSdkFactory.isManagerSupported(context, PtPacker.isPtDebugOn());
    }

    /**
     * Tablets always request the non-debug fallback; other devices pass useDebug through.
     */
    public String getIdentifierString(boolean useDebug) {
        if (!DeviceUtil.isTablet()) {
            return ImeiUtils.getFallbackImei(useDebug);
        }

        return ImeiUtils.getFallbackImei(false);
    }

    public String getAndroidId() {
        return sources.getAndroidIdSource().getValue();
    }

    public int pickSource(int mask, boolean includeGaid) {
        return sources.pickSourceMask(mask, includeGaid);
    }

    // Intercepts when none of the requested identifiers is available yet and some of them still have retries left.
    public boolean intercept2(int mask) {
        if (mask == 0) {
            if (Logger.DEBUG) {
                Logger.debug("Identifiers", "MASK_NONE don't intercept");
            }

            return false;
        }

        // result turns true once any checked cache holds a valid value; abandoned stays true only
        // while every checked cache has used up its retries. A mask naming only unchecked bits
        // such as 2, 64 or 512 leaves abandoned true, so nothing is intercepted.
        boolean result = false;
        boolean abandoned = true;
        // The IMEI bit is checked whatever isSupported says; the other bits count only when the
        // chosen provider reports support.
        if (hasFlag(mask, 1)) {
            IdentifierCache cache = sources.getImei();
            result = cache.refresh().isValid();
            abandoned = cache.isFailed();
        }

        if (isSupported()) {
            if (hasFlag(mask, 128)) {
                IdentifierCache cache = sources.getGaidSource();
                result = result || cache.refresh().isValid();
                abandoned = abandoned && cache.isFailed();
            }

            if (hasFlag(mask, 256)) {
                IdentifierCache cache = sources.getGuidSource();
                result = result || cache.refresh().isValid();
                abandoned = abandoned && cache.isFailed();
            }

            if (hasFlag(mask, 32)) {
                IdentifierCache cache = sources.getVaidSource();
                result = result || cache.refresh().isValid();
                abandoned = abandoned && cache.isFailed();
            }

            if (hasFlag(mask, 16)) {
                IdentifierCache cache = sources.getOaidSource();
                result = result || cache.refresh().isValid();
                abandoned = abandoned && cache.isFailed();
            }

            if (hasFlag(mask, 8)) {
                IdentifierCache cache = sources.getAaidSource();
                result = result || cache.refresh().isValid();
                abandoned = abandoned && cache.isFailed();
            }
        }

        // Example with support reported: mask 17 (IMEI 1 plus OAID 16), IMEI still invalid after 3
        // real calls and OAID empty after 2, gives result false and abandoned false, so intercept
        // is true; it turns false once either becomes valid or both reach 10 real calls.
        boolean intercept = !(result || abandoned);
        if (Logger.DEBUG) {
            Logger.debug("Identifiers", "intercept() identifiers: " + mask + ", enable: " + result + ", finished: " + abandoned + ", needIntercept:" + intercept);
        }

        return intercept;
    }

    private boolean hasFlag(int mask, int flag) {
        return (mask & flag) != 0;
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    /**
     * fetch does one lookup and keeps its result inside the implementation; isValid judges that
     * kept result, and IdentifierCache asks it before deciding whether to fetch again.
     */
    private interface IdSource {
        String fetch();

        boolean isValid();
    }

    @PreferenceFile(name = "identifier_ids")
    private static class IdStorage extends PreferenceCache {
        @DbColumn(columnName = "oaid", unique = true)
        private String oaid = "";
        @DbColumn(columnName = "vaid", unique = true)
        private String vaid = "";
        @DbColumn(columnName = "aaid", unique = true)
        private String aaid = "";
        @DbColumn(columnName = "udid", unique = true)
        private String udid = "";
        @DbColumn(columnName = "guid", unique = true)
        private String guid = "";
        @DbColumn(columnName = "gaid", unique = true)
        private String gaid = "";
        @DbColumn(columnName = "gaid_limited")
        private boolean gaidLimited = false;

        public IdStorage(Context context, ProcessInfo sdkConfig) {
            super(context, sdkConfig == null ? "" : sdkConfig.getProcessSuffix(), "", 2);
            readAll(true);
        }

        public IdStorage setOaid(String oaid) {
            this.oaid = oaid;

            return this;
        }

        public String getOaid() {
            return this.oaid;
        }

        public IdStorage setVaid(String vaid) {
            this.vaid = vaid;

            return this;
        }

        public String getVaid() {
            return this.vaid;
        }

        public IdStorage setAaid(String aaid) {
            this.aaid = aaid;

            return this;
        }

        public String getAaid() {
            return this.aaid;
        }

        public IdStorage setUdid(String udid) {
            this.udid = udid;

            return this;
        }

        public String getUdid() {
            return this.udid;
        }

        public IdStorage setGuid(String guid) {
            this.guid = guid;

            return this;
        }

        public String getGuid() {
            return this.guid;
        }

        public IdStorage setGaid(String gaid) {
            this.gaid = gaid;

            return this;
        }

        public String getGaid() {
            return this.gaid;
        }

        public boolean isGaidLimited() {
            return this.gaidLimited;
        }

        public IdStorage setGaidLimited(boolean gaidLimited) {
            this.gaidLimited = gaidLimited;

            return this;
        }
    }

    private static class IdentifierSdkFactory {
        /**
         * Outside debug mode the order is: manager class whose reflective isSupported returns
         * true, then the class probed by hasMiitLibrary, then a no-op provider. In debug mode only
         * the manager class's presence counts and the library fallback is never tried.
         */
        private static IdentifierProvider create(Context context, int cacheSeconds) {
            if (!PtPacker.isPtDebugOn()) {
                if (isManagerSupported(context, false)) {
                    return new VivoIdentifier(false);
                } else if (hasMiitLibrary()) {
                    return new GatedIdentifier(cacheSeconds);
                } else {
                    if (Logger.DEBUG) {
                        Logger.warn("Identifiers", "identifier sdk is not found");
                    }

                    return new NoopIdentifier();
                }
            } else if (isManagerSupported(context, true)) {
                return new VivoIdentifier(true);
            } else {
                if (Logger.DEBUG) {
                    Logger.warn("Identifiers", "identifier sdk is not found");
                }

                return new NoopIdentifier();
            }
        }

        /**
         * Catches Throwable, so a missing class and an error while loading it both count as absent
         * and are logged.
         */
        private static boolean hasMiitLibrary() {
            Class clazz = null;

            try {
                clazz = Class.forName("com.bun.miitmdid.core.JLibrary");
            } catch (Throwable ex) {
                Logger.warn("Identifiers", "JLibrary class not found");
            }

            return clazz != null;
        }

        // With bTest only the presence of the manager class is checked.
        private static boolean isManagerSupported(Context context, boolean bTest) {
            // Any reflection failure, including a null return from isSupported failing on
            // unboxing, is caught and leaves the result false.
            boolean result = false;

            try {
                Class clazz = Class.forName("com.vivo.identifier.IdentifierManager");
                if (!bTest) {
                    if (clazz != null) {
                        Method isSupportedMethod = clazz.getMethod("isSupported", new Class[]{Context.class});
                        // Invoked with a null receiver, so isSupported must be static on the
                        // manager class.
                        result = (Boolean) isSupportedMethod.invoke(null, new Object[]{context});
                    }
                } else if (clazz != null) {
                    result = true;
                }
            } catch (Exception ex) {
                Logger.warn("Identifiers", "IdentifierManager class not found");
            }

            return result;
        }
    }

    /**
     * Holds one GAID result together with the time of the last load and the number of loads in a
     * row that returned null.
     */
    private final class GaidCache {
        private final long cacheInterval;
        private final int maxRetries;
        private IdentifierResult.IdentifierValue gaidResult;
        private long lastCheckTime;
        private int failCount;

        private GaidCache() {
            // One hour, 3,600,000 ms.
            this.cacheInterval = TimeUnit.HOURS.toMillis(1L);
            this.maxRetries = 2;
            this.gaidResult = null;
            this.lastCheckTime = 0L;
            this.failCount = 0;
        }

        // Re-queries after the cache interval, or sooner while the lookup keeps failing.
        IdentifierResult.IdentifierValue getGaidResult() {
            // Outside debug mode no load happens, so gaidResult keeps its last value, null from
            // the start, and refreshGaid then leaves the store alone.
            if (PtPacker.isPtDebugOn()) {
                long currTime = SystemClock.elapsedRealtime();
                // Example: after two null loads in a row failCount is 2, so no load runs again
                // until more than 3,600,000 ms after the last check; a non-null result resets
                // failCount to 0 and is kept for an hour.
                if (this.lastCheckTime <= 0L || Math.abs(currTime - this.lastCheckTime) > this.cacheInterval || (this.gaidResult == null && this.failCount < 2)) {
                    this.gaidResult = (IdentifierResult.IdentifierValue) (new WaitTimeCallable("v-sample-data-gaid") {
                        @Override
                        protected Object doWork() {
                            return fetchGaid();
                        }

                        @Override
                        protected long getTimeout() {
                            // The load timeout equals cacheSeconds seconds, so 3 gives 3000 ms.
                            return TimeUnit.SECONDS.toMillis(IdentifierManager2.this.cacheSeconds);
                        }

                        protected IdentifierResult.IdentifierValue fetchGaid() {
                            return IdentifierResult.load(IdentifierManager2.this.context);
                        }
                    }).call();
                    this.lastCheckTime = currTime;
                    this.failCount = this.gaidResult != null ? 0 : this.failCount + 1;
                }
            }

            return this.gaidResult;
        }
    }
    /**
     * Holds one cache per identifier with its mask bit. Field initializers run before the
     * constructor assigns sdkSource, which is safe only because the sources touch sdkSource inside
     * fetch, and fetch is never reached during construction.
     */
    private final class IdentifierSources {
        private final IdentifierCache imeiSource = new IdentifierCache(1, new IdSource() {
            private volatile String value;
            private boolean resolved;

            {
                this.value = "";
                this.resolved = false;
            }

            @Override
            public String fetch() {
                // The external lookup runs outside the lock; value and resolved are then updated
                // under the owning cache's lock, the same lock getValue holds while calling fetch,
                // so the two fields change together.
                String valueCache = IdentifierAccessor.getImei(IdentifierManager2.this.callerInfo, IdentifierManager2.this.appInfo, IdentifierManager2.this.checkSupported(IdentifierManager2.this.context));
                synchronized(IdentifierSources.this.imeiSource.lock) {
                    if (!TextUtils.isEmpty(valueCache)) {
                        this.value = valueCache;
                        this.resolved = true;
                    } else {
                        // On tablets any fallback is accepted and sets resolved, so isValid turns
                        // true after the first real call; elsewhere resolved stays as it was and
                        // validity depends only on the value.
                        if (DeviceUtil.isTablet()) {
                            this.value = ImeiUtils.getFallbackImei(false);
                            this.resolved = true;
                        } else {
                            this.value = ImeiUtils.getImei(IdentifierManager2.this.context, true);
                        }
                    }

                    return this.value;
                }
            }

            @Override
            public boolean isValid() {
                synchronized(IdentifierSources.this.imeiSource.lock) {
                    // On non-tablets a value equal to getFallbackImei(true) counts as invalid, so
                    // the cache keeps fetching until a different non-empty value appears or its
                    // call budget runs out.
                    return !DeviceUtil.isTablet() ? !TextUtils.isEmpty(this.value) && !this.value.equals(ImeiUtils.getFallbackImei(true)) : this.resolved;
                }
            }
        });
        /**
         * Shares bit 1 with the IMEI source; pickSourceMask returns 1 when this source is the one
         * that answers.
         */
        private final IdentifierCache meidSource = new IdentifierCache(1, new IdSource() {
            private volatile String value;
            private boolean resolved;

            {
                this.value = "";
                this.resolved = false;
            }

            @Override
            public String fetch() {
                String valueCache = IdentifierAccessor.getImei(IdentifierManager2.this.callerInfo, IdentifierManager2.this.appInfo, IdentifierManager2.this.checkSupported(IdentifierManager2.this.context));
                synchronized(IdentifierSources.this.meidSource.lock) {
                    if (!TextUtils.isEmpty(valueCache)) {
                        this.value = valueCache;
                        this.resolved = true;
                    } else {
                        if (DeviceUtil.isTablet()) {
                            this.value = ImeiUtils.getFallbackImei(false);
                            this.resolved = true;
                        } else {
                            // Same flow as the IMEI source, but the lookup uses getImei(context,
                            // false) and isValid compares against getFallbackImei(false).
                            this.value = ImeiUtils.getImei(IdentifierManager2.this.context, false);
                        }
                    }

                    return this.value;
                }
            }

            @Override
            public boolean isValid() {
                synchronized(IdentifierSources.this.meidSource.lock) {
                    return !DeviceUtil.isTablet() ? !TextUtils.isEmpty(this.value) && !this.value.equals(ImeiUtils.getFallbackImei(false)) : this.resolved;
                }
            }
        });
        /**
         * Bit 512; nothing is persisted, so each real call replaces the value with whatever
         * DeviceInfo reports.
         */
        private final IdentifierCache serialSource = new IdentifierCache(512, new IdSource() {
            private volatile String value;

            {
                this.value = "";
            }

            @Override
            public String fetch() {
                this.value = DeviceInfo.getSerialNo();
                return this.value;
            }

            @Override
            public boolean isValid() {
                return !TextUtils.isEmpty(this.value);
            }
        });
        /**
         * Bit 2, which neither pickSourceMask nor intercept2 checks.
         */
        private final IdentifierCache androidIdSource = new IdentifierCache(2, new IdSource() {
            private volatile String value;

            {
                this.value = "";
            }

            @Override
            public String fetch() {
                CallerInfo callerInfo = IdentifierManager2.this.callerInfo;
                ReportConfig appInfo = IdentifierManager2.this.appInfo;
                String androidId = IdentifierAccessor.getAndroidId(callerInfo, appInfo, IdentifierManager2.this.checkSupported(IdentifierManager2.this.context));
                if (!TextUtils.isEmpty(androidId)) {
                    this.value = androidId;
                } else {
                    // Falls back to ImeiUtils.getUfsOrEmmcId when the accessor gives nothing;
                    // neither result is persisted.
                    this.value = ImeiUtils.getUfsOrEmmcId(IdentifierManager2.this.context);
                }

                return this.value;
            }

            @Override
            public boolean isValid() {
                return !TextUtils.isEmpty(this.value);
            }
        });
        private final IdentifierCache oaidSource = new IdentifierCache(16, new IdSource() {
            private volatile String value;

            {
                this.value = "";
            }

            @Override
            public String fetch() {
                // The accessor is tried first, then the provider picked by IdentifierSdkFactory.
                String extOaid = IdentifierAccessor.getOaid(IdentifierManager2.this.callerInfo, IdentifierManager2.this.appInfo, IdentifierManager2.this.checkSupported(IdentifierManager2.this.context));
                if (!TextUtils.isEmpty(extOaid)) {
                    this.value = extOaid;
                    if (Logger.DEBUG) {
                        Logger.debug("Identifiers", "External oaid:" + extOaid);
                    }
                } else {
                    this.value = IdentifierSources.this.sdkSource.getOaid();
                }

                // A non-empty value is committed only when it differs from the stored one; an
                // empty value is replaced by the stored one. Example: stored "abc" and an empty
                // lookup returns "abc", valid; stored "" and an empty lookup keeps "", so the
                // cache retries later.
                String oldVal = IdentifierManager2.this.store.getOaid();
                if (!TextUtils.isEmpty(this.value)) {
                    if (!this.value.equals(oldVal)) {
                        IdentifierManager2.this.store.setOaid(this.value).commitAll();
                    }

                    if (Logger.DEBUG) {
                        Logger.debug("Identifiers", "real oaid:" + this.value + ", old:" + oldVal);
                    }
                } else {
                    this.value = oldVal;
                    if (Logger.DEBUG) {
                        Logger.debug("Identifiers", "use old oaid:" + oldVal);
                    }
                }

                return this.value;
            }

            @Override
            public boolean isValid() {
                return !TextUtils.isEmpty(this.value);
            }
        });
        /**
         * Bit 32; same accessor, provider, then stored-value flow as the OAID source.
         */
        private final IdentifierCache vaidSource = new IdentifierCache(32, new IdSource() {
            private volatile String value;

            {
                this.value = "";
            }

            @Override
            public String fetch() {
                String extVaid = IdentifierAccessor.getVaid(IdentifierManager2.this.callerInfo, IdentifierManager2.this.appInfo, IdentifierManager2.this.checkSupported(IdentifierManager2.this.context));
                if (!TextUtils.isEmpty(extVaid)) {
                    this.value = extVaid;
                } else {
                    this.value = IdentifierSources.this.sdkSource.getVaid();
                }

                String oldVal = IdentifierManager2.this.store.getVaid();
                if (!TextUtils.isEmpty(this.value)) {
                    if (!this.value.equals(oldVal)) {
                        IdentifierManager2.this.store.setVaid(this.value).commitAll();
                    }

                    if (Logger.DEBUG) {
                        Logger.debug("Identifiers", "real vaid:" + this.value + ", old:" + oldVal);
                    }
                } else {
                    this.value = oldVal;
                    if (Logger.DEBUG) {
                        Logger.debug("Identifiers", "use old vaid:" + oldVal);
                    }
                }

                return this.value;
            }

            @Override
            public boolean isValid() {
                return !TextUtils.isEmpty(this.value);
            }
        });
        /**
         * Bit 8; same accessor, provider, then stored-value flow as the OAID source.
         */
        private final IdentifierCache aaidSource = new IdentifierCache(8, new IdSource() {
            private volatile String value;

            {
                this.value = "";
            }

            @Override
            public String fetch() {
                String extAaid = IdentifierAccessor.getAaid(IdentifierManager2.this.callerInfo, IdentifierManager2.this.appInfo, IdentifierManager2.this.checkSupported(IdentifierManager2.this.context));
                if (!TextUtils.isEmpty(extAaid)) {
                    this.value = extAaid;
                } else {
                    this.value = IdentifierSources.this.sdkSource.getAaid();
                }

                String oldVal = IdentifierManager2.this.store.getAaid();
                if (!TextUtils.isEmpty(this.value)) {
                    if (!this.value.equals(oldVal)) {
                        IdentifierManager2.this.store.setAaid(this.value).commitAll();
                    }

                    if (Logger.DEBUG) {
                        Logger.debug("Identifiers", "real aaid:" + this.value + ", old:" + oldVal);
                    }
                } else {
                    this.value = oldVal;
                    if (Logger.DEBUG) {
                        Logger.debug("Identifiers", "use old aaid:" + oldVal);
                    }
                }

                return this.value;
            }

            @Override
            public boolean isValid() {
                return !TextUtils.isEmpty(this.value);
            }
        });
        /**
         * Bit 64; same accessor, provider, then stored-value flow as the OAID source.
         */
        private final IdentifierCache udidSource = new IdentifierCache(64, new IdSource() {
            private volatile String value;

            {
                this.value = "";
            }

            @Override
            public String fetch() {
                String extUdid = IdentifierAccessor.getUdid(IdentifierManager2.this.callerInfo, IdentifierManager2.this.appInfo, IdentifierManager2.this.checkSupported(IdentifierManager2.this.context));
                if (!TextUtils.isEmpty(extUdid)) {
                    this.value = extUdid;
                } else {
                    this.value = IdentifierSources.this.sdkSource.getUdid();
                }

                String oldVal = IdentifierManager2.this.store.getUdid();
                if (!TextUtils.isEmpty(this.value)) {
                    if (!this.value.equals(oldVal)) {
                        IdentifierManager2.this.store.setUdid(this.value).commitAll();
                    }

                    if (Logger.DEBUG) {
                        Logger.debug("Identifiers", "real udid:" + this.value + ", old:" + oldVal);
                    }
                } else {
                    this.value = oldVal;
                    if (Logger.DEBUG) {
                        Logger.debug("Identifiers", "use old udid:" + oldVal);
                    }
                }

                return this.value;
            }

            @Override
            public boolean isValid() {
                return !TextUtils.isEmpty(this.value);
            }
        });
        /**
         * Bit 256; same accessor, provider, then stored-value flow as the OAID source.
         */
        private final IdentifierCache guidSource = new IdentifierCache(256, new IdSource() {
            private volatile String value;

            {
                this.value = "";
            }

            @Override
            public String fetch() {
                String extGuid = IdentifierAccessor.getGuid(IdentifierManager2.this.callerInfo, IdentifierManager2.this.appInfo, IdentifierManager2.this.checkSupported(IdentifierManager2.this.context));
                if (!TextUtils.isEmpty(extGuid)) {
                    this.value = extGuid;
                } else {
                    this.value = IdentifierSources.this.sdkSource.getGuid();
                }

                String oldVal = IdentifierManager2.this.store.getGuid();
                if (!TextUtils.isEmpty(this.value)) {
                    if (!this.value.equals(oldVal)) {
                        IdentifierManager2.this.store.setGuid(this.value).commitAll();
                    }

                    if (Logger.DEBUG) {
                        Logger.debug("Identifiers", "real guid:" + this.value + ", old:" + oldVal);
                    }
                } else {
                    this.value = oldVal;
                    if (Logger.DEBUG) {
                        Logger.debug("Identifiers", "use old guid:" + oldVal);
                    }
                }

                return this.value;
            }

            @Override
            public boolean isValid() {
                return !TextUtils.isEmpty(this.value);
            }
        });
        /**
         * Bit 128; reads the GAID from the store after refreshGaid, so a stored GAID is returned
         * even when no new result is available.
         */
        private final IdentifierCache gaidSource = new IdentifierCache(128, new IdSource() {
            private volatile String value;

            {
                this.value = "";
            }

            @Override
            public String fetch() {
                // oldVal is this source's previous value, not the stored one, so the first
                // non-empty fetch in a process commits even when the store already held that same
                // GAID.
                String oldVal = this.value;
                IdentifierManager2.this.refreshGaid();
                this.value = IdentifierManager2.this.store.getGaid();
                if (!TextUtils.isEmpty(this.value) && !this.value.equals(oldVal)) {
                    IdentifierManager2.this.store.commitAll();
                }
                return this.value;
            }

            @Override
            public boolean isValid() {
                return !TextUtils.isEmpty(this.value);
            }
        });
        private final IdentifierProvider sdkSource;

        public IdentifierSources(Context context, int cacheSeconds) {
            this.sdkSource = IdentifierSdkFactory.create(context, cacheSeconds);
            this.sdkSource.isAvailable(context);
        }

        public boolean isSupported() {
            return this.sdkSource.isSupported();
        }

        public IdentifierCache getImei() {
            return this.imeiSource;
        }

        public IdentifierCache getMeid() {
            return this.meidSource;
        }

        public IdentifierCache getAndroidIdSource() {
            return this.androidIdSource;
        }

        public IdentifierCache getSerialSource() {
            return this.serialSource;
        }

        public IdentifierCache getOaidSource() {
            return this.oaidSource;
        }

        public IdentifierCache getVaidSource() {
            return this.vaidSource;
        }

        public IdentifierCache getAaidSource() {
            return this.aaidSource;
        }

        public IdentifierCache getUdidSource() {
            return this.udidSource;
        }

        public IdentifierCache getGuidSource() {
            return this.guidSource;
        }

        public IdentifierCache getGaidSource() {
            return this.gaidSource;
        }

        /**
         * Reads the store flag rather than a cache; only refreshGaid changes it.
         */
        public boolean isGaidLimitedSource() {
            return IdentifierManager2.this.store.isGaidLimited();
        }

        // Returns the mask of the first requested source that yields a valid value, or 0.
        public int pickSourceMask(int mask, boolean includeGaid) {
            // With includeGaid the order is GAID 128, serial 512, MEID 1 (not on tablets), GUID
            // 256. Only requested bits are refreshed, and evaluation stops at the first valid
            // source.
            if (includeGaid) {
                if ((this.gaidSource.mask & mask) != 0 && this.gaidSource.refresh().isValid()) {
                    return this.gaidSource.mask;
                } else if ((this.serialSource.mask & mask) != 0 && this.serialSource.refresh().isValid()) {
                    return this.serialSource.mask;
                } else if ((this.meidSource.mask & mask) != 0 && !DeviceUtil.isTablet() && this.meidSource.refresh().isValid()) {
                    return this.meidSource.mask;
                } else {
                    return (mask & this.guidSource.mask) != 0 && this.guidSource.refresh().isValid() ? this.guidSource.mask : 0;
                }
            } else if ((this.vaidSource.mask & mask) != 0 && this.vaidSource.refresh().isValid()) {
                return this.vaidSource.mask;
            } else if ((this.serialSource.mask & mask) != 0 && this.serialSource.refresh().isValid()) {
                return this.serialSource.mask;
            } else if ((this.meidSource.mask & mask) != 0 && !DeviceUtil.isTablet() && this.meidSource.refresh().isValid()) {
                return this.meidSource.mask;
            } else if ((this.oaidSource.mask & mask) != 0 && this.oaidSource.refresh().isValid()) {
                return this.oaidSource.mask;
            } else if ((this.aaidSource.mask & mask) != 0 && this.aaidSource.refresh().isValid()) {
                return this.aaidSource.mask;
            } else {
                return (mask & this.udidSource.mask) != 0 && this.udidSource.refresh().isValid() ? this.udidSource.mask : 0;
            }
        }
    }


    /**
     * Wraps one IdSource with a 5 second throttle and a call counter; mask is the identifier's bit
     * used by pickSourceMask.
     */
    private static class IdentifierCache {
        private final int mask;
        private final IdSource fetcher;
        /**
         * Last value returned by fetch, null until the first real call.
         */
        private volatile String value;
        private long lastCallTime;
        /**
         * Counts every real call, successful or not, and is never reset; once the source is valid,
         * getValue stops calling fetch.
         */
        private volatile int failCount;
        protected final Object lock;

        public IdentifierCache(int mask, IdSource fetcher) {
            this.lastCallTime = 0L;
            this.lock = new Object();
            this.mask = mask;
            this.fetcher = fetcher;
        }

        public IdentifierCache refresh() {
            this.getValue();
            return this;
        }

        public boolean isValid() {
            return this.fetcher.isValid();
        }

        /**
         * True once ten real calls have been made.
         */
        public boolean isFailed() {
            return this.failCount >= 10;
        }

        // Real calls are throttled to one per 5 seconds and stop once the retry count is used up.
        public String getValue() {
            // Checked without the lock, so a valid source answers without waiting on a fetch in
            // progress.
            if (this.fetcher.isValid()) {
                return this.value;
            } else {
                synchronized (this.lock) {
                    long currTime = SystemClock.elapsedRealtime();
                    long gap = Math.abs(currTime - this.lastCallTime);
                    // Example: a call 3 s after the last real call returns the old value without
                    // fetching, while one 6 s after fetches again. lastCallTime starts at 0, so
                    // the first call waits only if elapsedRealtime is still under 5000.
                    if (gap < 5000L) {
                        if (Logger.DEBUG) {
                            Logger.debug("Identifiers", "get identifier: " + CommonUtils.describeIdTypes(this.mask) + " is frequently, don't real call!!!");
                        }

                        return this.value;
                    } else {
                        this.lastCallTime = currTime;
                        // The check passes while failCount is 0 through 10, so at most eleven real
                        // calls happen, the last one raising the count to 11.
                        if (this.failCount > 10) {
                            if (Logger.DEBUG) {
                                Logger.debug("Identifiers", "get identifier: " + CommonUtils.describeIdTypes(this.mask) + " retry count is finished(" + this.failCount + "), don't real call!!!");
                            }

                            return this.value;
                        } else {
                            ++this.failCount;
                            this.value = this.fetcher.fetch();
                            if (Logger.DEBUG) {
                                Logger.debug("Identifiers", "real call identifier" + CommonUtils.describeIdTypes(this.mask) + ", count: " + this.failCount + ", success:" + this.fetcher.isValid() + "，result:" + this.value);
                            }

                            return this.value;
                        }
                    }
                }
            }
        }
    }
}
