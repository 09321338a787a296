/*
 * Counts data-pipeline outcomes for one app and warn type: creates, successes, deletes, write
 * failures and accumulated cost time. Creates, successes and cost are split into a delayed bucket
 * (type 0) and an immediate bucket (any other type). The counters are DbColumn fields of a
 * PreferenceCache in the "warn-param-data" file, keyed by app id and warn type. commitAll only
 * schedules one deferred persist on the given Handler. describe turns every non-zero counter into
 * a WarnEvent and can zero the counters afterwards. App id "65" gets a no-op instead.
 */
package com.vivo.warn;

import android.content.Context;
import android.os.Handler;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.device.util.ProcessInfo;
import com.vivo.event.cache.DbColumn;
import com.vivo.event.cache.PreferenceCache;
import com.vivo.event.cache.PreferenceFile;
import com.vivo.warncache.Cacheable;
import com.vivo.warncache.WarnEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataWarnFactory {

    /**
     * This is the shared instance returned by getNoop. create builds a separate NoopDataWarn for
     * app id "65".
     */
    private static final DataWarnApi noop = new NoopDataWarn();

    public static DataWarnApi create(Context context, ProcessInfo processInfo, String appId, int warnType, Handler handler) {
        // Every other app id, including null, gets a recording DataWarn.
        return !"65".equals(appId) ? new DataWarn(context, processInfo, appId, warnType, handler) : new NoopDataWarn();
    }

    public static DataWarnApi getNoop() {
        return noop;
    }

    @PreferenceFile(
        name = "warn-param-data"
    )
    private static class DataWarn extends PreferenceCache implements DataWarnApi {
        private String appId;
        private int warnType;
        /**
         * sent is true while a flush is posted and not yet run. It is volatile because flushTask
         * clears it on the handler's thread while commitAll reads it from the caller's thread.
         */
        private volatile boolean sent = false;
        private final Handler handler;
        private final Runnable flushTask;
        /**
         * This supplies the app_version parameter. It is created with an empty version, so it
         * reports whatever version2 the InitWarn store already holds.
         */
        private InitWarnFactory.InitWarnApi warnCache;
        @DbColumn(
            columnName = "create-delay"
        )
        private int createDelay = 0;
        @DbColumn(
            columnName = "create-imd"
        )
        private int createImd = 0;
        @DbColumn(
            columnName = "success-delay"
        )
        private int successDelay = 0;
        @DbColumn(
            columnName = "success-imd"
        )
        private int successImd = 0;
        @DbColumn(
            columnName = "delete-delay"
        )
        private int deleteDelay = 0;
        @DbColumn(
            columnName = "write-failed-delay"
        )
        private int writeFailedDelay = 0;
        @DbColumn(
            columnName = "data-cost-delay"
        )
        private long dataCostDelay = 0L;
        @DbColumn(
            columnName = "data-cost-imd"
        )
        private long dataCostImd = 0L;

        public DataWarn(Context context, ProcessInfo processInfo, String appId, int warnType, Handler handler) {
            // The store key joins app id and warn type, e.g. "12" and 101 give "12-101".
            super(context, processInfo.getProcessSuffix(), appId + "-" + warnType);
            this.readAll(true);
            this.appId = appId;
            this.warnType = warnType;
            this.warnCache = InitWarnFactory.create(context, processInfo, appId, "");
            this.handler = handler;
            this.flushTask = new Runnable() {
                @Override
                public void run() {
                    // This goes straight to the superclass commit, bypassing the overridden
                    // commitAll, which would only re-post this task.
                    DataWarn.this.getCipher();
                    // sent is cleared only after the commit, so a commitAll made during the commit
                    // adds no second post.
                    DataWarn.this.sent = false;
                }
            };
        }

        private void getCipher() {
            super.commitAll();
        }

        /**
         * Zeroes all eight counters, then goes through the deferred commitAll, so the zeros are
         * persisted about 3 seconds later. It always returns true.
         */
        private boolean getAnnotatedName() {
            this.successDelay = 0;
            this.successImd = 0;
            this.deleteDelay = 0;
            this.writeFailedDelay = 0;
            this.createDelay = 0;
            this.createImd = 0;
            this.dataCostDelay = 0L;
            this.dataCostImd = 0L;
            return this.commitAll();
        }

        // Writes are batched: at most one pending commit, run after 3 seconds.
        @Override
        public boolean commitAll() {
            if (!this.sent) {
                this.sent = true;
                // While a flush is pending, later counter changes ride along with it instead of
                // posting again.
                this.handler.postDelayed(this.flushTask, 3000L);
            }

            // The result is true whether or not a new flush was posted.
            return true;
        }

        @Override
        public DataWarnApi addCreate(int count, int type) {
            // Only 0 means delayed; any other value, such as 1 or 2, counts as immediate.
            if (type == 0) {
                this.createDelay += count;
            } else {
                this.createImd += count;
            }

            return this;
        }

        @Override
        public DataWarnApi addSuccess(int count, int type) {
            if (type == 0) {
                this.successDelay += count;
            } else {
                this.successImd += count;
            }

            return this;
        }

        @Override
        public DataWarnApi addDelete(int count) {
            this.deleteDelay += count;
            return this;
        }

        @Override
        public DataWarnApi addWriteFailed(int count) {
            this.writeFailedDelay += count;
            return this;
        }

        @Override
        public DataWarnApi addDataCost(long costTime, int type) {
            if (type == 0) {
                this.dataCostDelay += costTime;
            } else {
                this.dataCostImd += costTime;
            }

            return this;
        }

        /**
         * data_cost is added only when positive. Count events therefore carry no data_cost, and
         * cost events report event_count 0.
         */
        private Map<String, String> buildParams(int type, int count, long dataCost) {
            Map<String, String> params = new HashMap();
            params.put("app_id", this.appId);
            params.put("event_type", String.valueOf(this.eventCode(this.warnType, type)));
            params.put("app_version", this.warnCache.getAnnotatedName());
            params.put("event_count", String.valueOf(count));
            if (dataCost > 0L) {
                params.put("data_cost", String.valueOf(dataCost));
            }

            return params;
        }

        /**
         * Counters are emitted in a fixed order, giving at most eight events. For example, with
         * warnType 102, successDelay 3 and dataCostImd 120, it yields "00001|065" with event_type
         * 101 and event_count 3, then "00005|065" with event_type 102, event_count 0 and data_cost
         * 120.
         */
        @Override
        public List<BaseEvent> describe(boolean clear) {
            List<BaseEvent> warnList = new ArrayList(8);
            if (this.successDelay > 0) {
                warnList.add(new WarnEvent("00001|065", this.buildParams(0, this.successDelay, 0L)));
            }

            if (this.successImd > 0) {
                warnList.add(new WarnEvent("00001|065", this.buildParams(1, this.successImd, 0L)));
            }

            if (this.deleteDelay > 0) {
                warnList.add(new WarnEvent("00002|065", this.buildParams(0, this.deleteDelay, 0L)));
            }

            if (this.writeFailedDelay > 0) {
                warnList.add(new WarnEvent("00003|065", this.buildParams(0, this.writeFailedDelay, 0L)));
            }

            if (this.createDelay > 0) {
                warnList.add(new WarnEvent("00004|065", this.buildParams(0, this.createDelay, 0L)));
            }

            if (this.createImd > 0) {
                warnList.add(new WarnEvent("00004|065", this.buildParams(1, this.createImd, 0L)));
            }

            if (this.dataCostDelay > 0L) {
                warnList.add(new WarnEvent("00005|065", this.buildParams(0, 0, this.dataCostDelay)));
            }

            if (this.dataCostImd > 0L) {
                warnList.add(new WarnEvent("00005|065", this.buildParams(1, 0, this.dataCostImd)));
            }

            // The reset runs after the events are built, so the returned list still holds the
            // values from before the reset.
            if (clear) {
                this.getAnnotatedName();
            }

            return warnList;
        }

        // Maps the warn type and delay/immediate flag to the reported event type.
        private int eventCode(int warnType, int type) {
            // For example, warnType 103 with type 1 gives 302. Any warn type other than 101 to 103
            // reports -1.
            switch (warnType) {
                case 101:
                    return type == 0 ? 201 : 202;
                case 102:
                    return type == 0 ? 101 : 102;
                case 103:
                    return type == 0 ? 301 : 302;
                default:
                    return -1;
            }
        }
    }

    /**
     * Every call is ignored; describe returns an empty list and commitAll reports true.
     */
    private static class NoopDataWarn implements DataWarnApi {

        public NoopDataWarn() {
        }

        @Override
        public DataWarnApi addDelete(int count) {
            return this;
        }

        @Override
        public List<BaseEvent> describe(boolean clear) {
            return Collections.emptyList();
        }

        @Override
        public boolean commitAll() {
            return true;
        }

        @Override
        public DataWarnApi addCreate(int count, int type) {
            return this;
        }

        @Override
        public DataWarnApi addDataCost(long costTime, int type) {
            return this;
        }

        @Override
        public DataWarnApi addWriteFailed(int count) {
            return this;
        }

        @Override
        public DataWarnApi addSuccess(int i, int imd) {
            return this;
        }
    }

    /**
     * In the methods taking a type, 0 selects the delayed bucket and any other value the immediate
     * one.
     */
    public interface DataWarnApi extends Cacheable {
        DataWarnApi addDelete(int count);

        DataWarnApi addCreate(int count, int type);

        DataWarnApi addDataCost(long costTime, int type);

        DataWarnApi addWriteFailed(int count);

        DataWarnApi addSuccess(int count, int type);
    }
}
