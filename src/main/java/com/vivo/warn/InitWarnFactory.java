/*
 * Counts successful SDK initialisations per app and keeps the app's version. Both are DbColumn
 * fields of a PreferenceCache in the "warn-param-init" file, keyed by app id. getCipher increments
 * the success count in memory, and commitAll persists it at once. describe emits a single
 * "00007|065" event when either count is positive and can reset the counts. App id "65" gets the
 * shared no-op, whose version is empty.
 */
package com.vivo.warn;

import android.content.Context;
import android.text.TextUtils;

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

public final class InitWarnFactory {

    private static final InitWarnApi noop = new NoopInitWarn();

    public static InitWarnApi create(Context context, ProcessInfo processInfo, String appId, String version) {
        return !"65".equals(appId)
                ? new InitWarn(context, processInfo, appId, version) : noop;
    }

    public static InitWarnApi getNoop() {
        return noop;
    }

    private static class NoopInitWarn implements InitWarnApi {

        public NoopInitWarn() {

        }

        @Override
        public InitWarnApi getCipher() {
            return this;
        }

        @Override
        public List<BaseEvent> describe(boolean clear) {
            return Collections.emptyList();
        }

        @Override
        public String getAnnotatedName() {
            return "";
        }

        @Override
        public boolean commitAll() {
            return true;
        }
    }

    @PreferenceFile(
        name = "warn-param-init"
    )
    private static class InitWarn extends PreferenceCache implements InitWarnApi {

        @DbColumn(
            columnName = "appId"
        )
        private String appId = "";

        @DbColumn(
            columnName = "success"
        )
        private int successCount = 0;

        @DbColumn(
            columnName = "failed"
        )
        private int failedCount = 0;

        @DbColumn(
            columnName = "version"
        )
        private String version2 = "";

        private InitWarn(Context context, ProcessInfo processInfo, String appId, String version) {
            super(context, processInfo.getProcessSuffix(), appId);
            this.readAll(true);
            this.appId = appId;
            // A null or empty version leaves version2 as it was after readAll. This is how
            // DataWarn, which passes "", still sees a stored version.
            if (!TextUtils.isEmpty(version)) {
                this.version2 = version;
            }
        }

        /**
         * Only the two counts are reset; appId and version2 survive and are persisted with the
         * zeros.
         */
        private boolean collectFields() {
            this.successCount = 0;
            this.failedCount = 0;
            return this.commitAll();
        }

        @Override
        public boolean commitAll() {
            // Unlike DataWarn, this persists immediately rather than on a delayed handler task.
            return super.commitAll();
        }

        @Override
        public InitWarnApi getCipher() {
            // The increment is in memory only; it is persisted only when commitAll or
            // describe(true) runs.
            ++this.successCount;
            return this;
        }

        @Override
        public List<BaseEvent> describe(boolean clear) {
            List<BaseEvent> commits = new ArrayList(1);
            // For example, successCount 2 with failedCount 0 gives one event with
            // init_success_count "2" and init_failed_count "0".
            if (this.successCount > 0 || this.failedCount > 0) {
                commits.add(this.buildInitEvent(this.appId, this.successCount, this.failedCount));
            }

            if (clear) {
                this.collectFields();
            }

            return commits;
        }

        @Override
        public String getAnnotatedName() {
            // DataWarn reports this value as app_version.
            return this.version2;
        }

        private WarnEvent buildInitEvent(String appId, int success, int failed) {
            Map<String, String> params = new HashMap(3);
            params.put("appId", appId);
            params.put("init_success_count", String.valueOf(success));
            params.put("init_failed_count", String.valueOf(failed));
            return WarnEvent.create("00007|065", params);
        }
    }

    public interface InitWarnApi extends Cacheable {
        InitWarnApi getCipher();

        String getAnnotatedName();
    }
}
