/*
 * Counts exceptions per tag and per exception class simple name, and keeps the counts as a JSON
 * string in a preference-backed cache, together with the date counting began and an SDK version.
 * addException and checkReport post their work to innerHandler, so exceptionMap and the stored
 * fields change on that handler's looper thread. Each recorded exception rebuilds the JSON and
 * commits it. When the stored date is no longer today, or the version is not 3408, the counts are
 * sent as one WarnEvent and then reset.
 */
package com.vivo.warncache;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.device.util.DateUtils;
import com.vivo.analytics.core.log.Logger;
import com.vivo.event.cache.DbColumn;
import com.vivo.event.cache.PreferenceCache;
import com.vivo.event.cache.PreferenceFile;
import com.vivo.api.task.thread.NamedHandler;
import com.vivo.analytics.core.tracker.EventTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@PreferenceFile(
        name = "analytics_warn"
)
public class WarnExceptionCache extends PreferenceCache {
    @DbColumn(
            columnName = "sdk_version"
    )
    private String sdkVersion = null;
    @DbColumn(
            columnName = "except_date"
    )
    private String exceptDate = null;
    @DbColumn(
            columnName = "except_info"
    )
    String exceptInfo = null;
    /**
     * The cache suffix, which is also sent as process_name in reports.
     */
    private String processName;
    /**
     * Maps each tag to counts per exception simple name; it is rebuilt from exceptInfo at
     * construction and serialized back into it after each record.
     */
    final ConcurrentHashMap<String, Map<String, Integer>> exceptionMap = new ConcurrentHashMap();
    InnerHandler innerHandler;

    WarnExceptionCache(Context appContext, String suffix) {
        super(appContext, suffix, "");
        readAll(true);
        // Rebuilds the in-memory counts from the stored JSON; an empty string leaves the map
        // empty.
        this.exceptionMap.clear();
        HashMap<String, Map<String, Integer>> temp = this.parseExceptionInfo(this.exceptInfo);
        if (temp != null) {
            this.exceptionMap.putAll(temp);
        }

        if (Logger.DEBUG) {
            Logger.info("WarnExceptionCache", "init exceptionInfo: " + this.exceptInfo);
        }

        this.processName = suffix;
        Looper looper = Looper.myLooper();
        // If the constructing thread has no looper, one is prepared for it so that InnerHandler
        // can be created there.
        if (looper == null) {
            Looper.prepare();
            looper = Looper.myLooper();
        }

        this.innerHandler = new InnerHandler(looper);
    }

    /**
     * Parses an object mapping tags to counts, where each value may be a JSON string or a nested
     * object and each count a string or an integer; for example {"Net":"{\"IOException\":2}"}
     * gives Net → {IOException=2}. Returns null for an empty string.
     */
    private HashMap<String, Map<String, Integer>> parseExceptionInfo(String exceptionString) {
        HashMap<String, Map<String, Integer>> result = null;
        if (!TextUtils.isEmpty(exceptionString)) {
            result = new HashMap();

            try {
                JSONObject outJson = new JSONObject(exceptionString);
                Iterator<String> exceptions = outJson.keys();

                while (exceptions.hasNext()) {
                    String eventId = exceptions.next();
                    Object ex = outJson.get(eventId);
                    JSONObject eventInfo = null;
                    if (ex instanceof String) {
                        eventInfo = new JSONObject((String) ex);
                    } else if (ex instanceof JSONObject) {
                        eventInfo = (JSONObject) ex;
                    }

                    if (eventInfo != null) {
                        Map<String, Integer> errorInfo = new HashMap();
                        Iterator<String> orders = eventInfo.keys();

                        while (orders.hasNext()) {
                            String errorName = orders.next();
                            Object rawCount = eventInfo.get(errorName);
                            Integer errorCount = null;
                            // Counts of any other JSON type, such as longs or doubles, are
                            // skipped.
                            if (rawCount instanceof String) {
                                errorCount = Integer.parseInt((String) rawCount);
                            } else if (rawCount instanceof Integer) {
                                errorCount = (Integer) rawCount;
                            }

                            if (errorCount != null) {
                                errorInfo.put(errorName, errorCount);
                            }
                        }

                        result.put(eventId, errorInfo);
                    }
                }
            } catch (JSONException e) {
                // On a JSON error, the tags fully parsed so far are kept and returned.
                Logger.error("WarnExceptionCache", "Exception when parseExceptionInfo:" + exceptionString, e);
            }
        }

        return result;
    }

    /**
     * Serializes exceptionMap in the format parseExceptionInfo reads, writing each tag's counts as
     * a JSON string value; tags with no counts are omitted, and an empty map gives an empty
     * string.
     */
    private String buildExceptionInfo() {
        JSONObject jsonObject = null;
        if (!this.exceptionMap.isEmpty()) {
            jsonObject = new JSONObject();
            for (Map.Entry<String, Map<String, Integer>> entry : this.exceptionMap.entrySet()) {
                String key = entry.getKey();
                Map<String, Integer> value = entry.getValue();
                if (value != null && !value.isEmpty()) {
                    JSONObject subJson = new JSONObject();

                    try {
                        for (Map.Entry<String, Integer> subEntry : value.entrySet()) {
                            subJson.put(subEntry.getKey(), subEntry.getValue().intValue());
                        }

                        jsonObject.put(key, subJson.toString());
                    } catch (JSONException e) {
                        Logger.error("WarnExceptionCache", "JSONException when put exceptionMap. ", e);
                    }
                }
            }

            if (Logger.DEBUG) {
                Logger.debug("WarnExceptionCache", "getExceptionInfo:" + jsonObject);
            }
        }

        return jsonObject != null ? jsonObject.toString() : "";
    }

    /**
     * Receives the stored JSON as moduleName; String.valueOf writes a null date as the text
     * "null", while an empty info or process name is left out.
     */
    private Map<String, String> buildReportParams(String moduleName) {
        Map<String, String> params = new HashMap();
        params.put("sdk_version", this.sdkVersion);
        params.put("except_date", String.valueOf(this.exceptDate));
        if (!TextUtils.isEmpty(moduleName)) {
            params.put("except_info", moduleName);
        }

        if (!TextUtils.isEmpty(this.processName)) {
            params.put("process_name", this.processName);
        }

        return params;
    }

    /**
     * Increments the count for the exception's simple class name under the tag; for example, two
     * IOExceptions under "Net" give {Net={IOException=2}}. Null exceptions and empty tags are
     * ignored.
     */
    private void recordException(String tag, Exception exception) {
        if (exception != null && !TextUtils.isEmpty(tag)) {
            Map<String, Integer> typeExceptionMap;
            if (this.exceptionMap.containsKey(tag)) {
                typeExceptionMap = this.exceptionMap.get(tag);
            } else {
                typeExceptionMap = new HashMap();
                this.exceptionMap.put(tag, typeExceptionMap);
            }

            String simpleName = exception.getClass().getSimpleName();
            int count = 1;
            if (typeExceptionMap != null && typeExceptionMap.containsKey(simpleName)) {
                try {
                    count = typeExceptionMap.get(simpleName).intValue() + 1;
                } catch (Exception e) {
                    Logger.warn("WarnExceptionCache", "typeExceptionMap.get(" + simpleName + ") Exception. ", exception);
                    // A count that cannot be read restarts at 1.
                    count = 1;
                }
            }

            typeExceptionMap.put(simpleName, count);
            // The date and version are set only when empty, so the counts keep the day counting
            // began until a report resets them.
            if (TextUtils.isEmpty(this.exceptDate)) {
                this.exceptDate = DateUtils.currentDate();
            }

            if (TextUtils.isEmpty(this.sdkVersion)) {
                this.sdkVersion = String.valueOf(3408);
            }

            this.exceptInfo = this.buildExceptionInfo();
            // Forces a commit so that each new count is stored, and reports at once if the stored
            // day or version is stale.
            this.checkAndReport(true);
        }

    }

    public void checkReport() {
        // Runs the check on innerHandler without forcing a commit, so nothing is written unless a
        // report happens.
        this.innerHandler.post(new Runnable() {
            @Override
            public void run() {
                WarnExceptionCache.this.checkAndReport(false);
            }
        });
    }

    void addException(final String className, final Exception exception) {
        if (Logger.DEBUG) {
            Logger.info("WarnExceptionCache", "addException: " + exception.getMessage());
        }

        // Posting keeps recordException on innerHandler's thread; the class name becomes the tag.
        this.innerHandler.post(new Runnable() {
            @Override
            public void run() {
                WarnExceptionCache.this.recordException(className, exception);
            }
        });
    }

    // Reports the collected exceptions once the date or the SDK version has changed.
    private void checkAndReport(boolean forceUpdate) {
        Boolean commit = null;
        String exceptionInfo = this.exceptInfo;
        // Example: counts stored with yesterday's date and version 3408 differ in date, so they
        // are reported; with today's date and 3408 nothing happens. Empty info never reports.
        boolean needReport = !TextUtils.isEmpty(exceptionInfo) && (!DateUtils.currentDate().equals(this.exceptDate) || !String.valueOf(3408).equals(this.sdkVersion));
        if (needReport) {
            // buildReportParams receives the stored JSON before the reset below clears it.
            WarnEvent event = new WarnEvent("00012|065", this.buildReportParams(this.exceptInfo));
            EventTracker.getInstance().reportDelay("65", event);
            // After a report, the counts are cleared, the date is reset to today and the version
            // to 3408, so the next period starts empty.
            this.exceptionMap.clear();
            this.exceptInfo = null;
            this.exceptDate = DateUtils.currentDate();
            this.sdkVersion = String.valueOf(3408);
        }

        if (forceUpdate || needReport) {
            // commit stays null in the debug log when no commit ran.
            commit = this.commitAll();
        }

        if (Logger.DEBUG) {
            Logger.info("WarnExceptionCache", "check2Report,forceUpdate: " + forceUpdate + ", needReport:" + needReport + ", commit:" + commit + ", exceptionInfo:" + exceptionInfo);
        }

    }

    private static class InnerHandler extends NamedHandler<Object> {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        protected boolean dispatch(int what, Object obj) {
            // Work arrives as posted Runnables; dispatch accepts any message by returning true.
            return true;
        }

        @Override
        protected String getTag() {
            return "InnerHandler";
        }
    }
}
