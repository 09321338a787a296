/*
 * Keeps the time of the last warn upload and the set of app ids waiting for upload in a
 * preference-backed cache, and limits uploads to one per 24 hours. The mutators return this so
 * that callers can chain commitAll.
 */
package com.vivo.warncache;

import android.content.Context;

import com.vivo.device.util.ProcessInfo;
import com.vivo.event.cache.DbColumn;
import com.vivo.event.cache.PreferenceCache;
import com.vivo.event.cache.PreferenceFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@PreferenceFile(
        name = "warn-value"
)
class UploadRecord extends PreferenceCache {
    private static final long UPLOAD_INTERVAL_MS = TimeUnit.HOURS.toMillis(24L);
    @DbColumn(
            columnName = "upload-time"
    )
    private long uploadTime = 0L;
    @DbColumn(
            columnName = "appIds"
    )
    private Set<String> appIds = new HashSet();

    public UploadRecord(Context context, ProcessInfo processInfo) {
        super(context, processInfo.getProcessSuffix(), "");
        this.readAll(true);
    }

    public static UploadRecord create(Context context, ProcessInfo processInfo) {
        return new UploadRecord(context, processInfo);
    }

    public UploadRecord addAppId(String appId) {
        this.appIds.add(appId);
        return this;
    }

    public UploadRecord markUploaded(boolean clearApp) {
        this.uploadTime = System.currentTimeMillis();
        if (clearApp) {
            this.appIds.clear();
        }

        return this;
    }

    public List<String> getAppIds() {
        // Returns a copy, so callers can iterate over it while the set changes.
        return new ArrayList(this.appIds);
    }

    public boolean canUpload() {
        boolean canUpload = false;
        // The first check therefore returns false, and the earliest upload comes 24 hours later.
        if (this.uploadTime <= 0L) {
            // No upload recorded yet: start the interval from now.
            this.markUploaded(false).commitAll();
        } else {
            // Math.abs also lets a clock moved back by 24 hours or more count; for example, an
            // uploadTime 25 hours ago gives 25h >= 24h, so the result is true.
            canUpload = Math.abs(System.currentTimeMillis() - this.uploadTime) >= UPLOAD_INTERVAL_MS;
        }

        return canUpload;
    }
}
