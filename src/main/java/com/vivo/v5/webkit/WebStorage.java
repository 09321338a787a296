package com.vivo.v5.webkit;

import android.webkit.ValueCallback;

import com.vivo.v5.interfaces.IWebStorage;
import com.vivo.v5.system.WebStorageSystem;

import java.util.Map;

/**
 * This class is used to manage the JavaScript storage APIs provided by the WebView
 * on a per origin basis.
 */

public class WebStorage {

    /**
     * Callback interface for updating the quota of an origin.
     */
    public interface QuotaUpdater {
        /**
         * Callback method called when the client receives a notification that
         * it should increase the quota for an origin.
         * @param requestedQuota The requested quota value, in bytes.
         */
        public void updateQuota(long requestedQuota);
    }

    /**
     * Encapsulates an origin and its storage usage.
     */
    public static class Origin {
        /**
         * The origin for which this instance represents a record.
         */
        private String mOrigin = null;

        /**
         * The quota for this origin, measured in bytes.
         */
        private long mQuota = 0;

        /**
         * The total used storage for this origin, measured in bytes.
         */
        private long mUsage = 0;
 
        /**
         * Fields that are not passed keep their defaults of 0 quota and 0 usage. Because the
         * constructors are protected, only this package and subclasses create Origin records.
         */
        protected Origin(String origin) {
            mOrigin = origin;
        }

        protected Origin(String origin, long quota) {
            mOrigin = origin;
            mQuota = quota;
        }

        protected Origin(String origin, long quota, long usage) {
            mOrigin = origin;
            mQuota = quota;
            mUsage = usage;
        }

        /**
         * Gets the origin for this instance.
         */
        public String getOrigin() {
            return mOrigin;
        }

        /**
         * Gets the quota in bytes for this instance.
         */
        public long getQuota() {
            return mQuota;
        }

        /**
         * Gets the total storage used by this instance.
         */
        public long getUsage() {
            return mUsage;
        }
    };

    /**
     * Gets the singleton WebStorage instance.
     */
    public static WebStorage getInstance() {
        // Lazily created singleton. The constructor is private, so this is the only way to obtain
        // an instance.
        if (sWebStorage == null) {
            sWebStorage = new WebStorage();
        }
        return sWebStorage;
    }

    /**
     * Returns the origins that currently use the JavaScript storage APIs.
     * @param callback A ValueCallback used to return the origins. It receives
     *     a Map with origin as the key and Origin as the value.
     */
    public void getOrigins(ValueCallback<Map> callback) {
        // When V5Loader.useV5() is true, calls go to the static backend after resetIfNeed.
        // Otherwise they use the WebStorageSystem singleton and never read sVivoWebStorage.
        if (V5Loader.useV5()) {
            resetIfNeed();
            // If no backend is available, the call is dropped and the callback is never invoked,
            // so callers waiting on it receive nothing.
            if (sVivoWebStorage != null){
                sVivoWebStorage.getOrigins(callback);
            }
        } else {
            WebStorageSystem.getInstance().getOrigins(callback);
        }
    }

    /**
     * Gets the storage usage of a given origin.
     * @param origin The name of the origin.
     * @param callback A ValueCallback used to return the usage.
     *     It receives the total storage used by the origin.
     */
    public void getUsageForOrigin(String origin, ValueCallback<Long> callback) {
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebStorage != null){
                sVivoWebStorage.getUsageForOrigin(origin, callback);
            }
        } else {
            WebStorageSystem.getInstance().getUsageForOrigin(origin,callback);
        }
    }

    /**
     * Gets the quota of a given origin.
     * @param origin The name of the origin.
     * @param callback A ValueCallback used to return the quota.
     *     It receives the quota in bytes.
     */
    public void getQuotaForOrigin(String origin, ValueCallback<Long> callback) {
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebStorage != null){
                sVivoWebStorage.getQuotaForOrigin(origin, callback);
            }
        } else {
            WebStorageSystem.getInstance().getQuotaForOrigin(origin,callback);
        }
    }

    /**
     * Sets the quota for an origin.
     * @param origin The name of the origin.
     * @param quota The quota for the origin, in bytes
     */
    public void setQuotaForOrigin(String origin, long quota) {
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebStorage != null){
                // The quota is passed through unchanged; no range check is made on it here.
                sVivoWebStorage.setQuotaForOrigin(origin, quota);
            }
        } else {
            WebStorageSystem.getInstance().setQuotaForOrigin(origin,quota);
        }
    }

    /**
     * Clear the storage for a particular origin.
     * @param origin The name of the origin.
     */
    public void deleteOrigin(String origin) {
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebStorage != null) {
                sVivoWebStorage.deleteOrigin(origin);
            }
        } else {
            WebStorageSystem.getInstance().deleteOrigin(origin);
        }
    }

    /**
     * Clear the storage for all origins.
     */
    public void deleteAllData() {
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebStorage != null) {
                sVivoWebStorage.deleteAllData();
            }
        } else {
            WebStorageSystem.getInstance().deleteAllData();
        }
    }

    /**
     * Asks AdapterLoader again when there is no backend, or when the held one is a
     * WebStorageSystem. On the V5 path that kind is never kept, and each call retries until
     * AdapterLoader returns something else.
     */
    private void resetIfNeed() {
        if (sVivoWebStorage == null
                || WebStorageSystem.class.isInstance(sVivoWebStorage)) {
            sVivoWebStorage = AdapterLoader.getWebStorage();
        }
    }

    /**
     * Reached only through getInstance, so the backend is fetched once at first use and afterwards
     * only by resetIfNeed.
     */
    private WebStorage () {
        sVivoWebStorage = AdapterLoader.getWebStorage();
    }

    private static WebStorage sWebStorage = null;
    /**
     * Static and shared. The V5 branches read only this field, and the system branches bypass it.
     */
    private static IWebStorage sVivoWebStorage = null;
}
