/*
 * Hands out increasing log ids, kept separately for a real-time and a delay channel, and stores
 * them with their date and SDK version as annotated preference columns. Each describe call first
 * checks whether the stored date is no longer today or the stored version differs from the current
 * one. If so, it reports the old min/max ranges as a warn event and resets them, then increments
 * the chosen counter. A commitAll is then queued on the handler's looper; getCipher swaps a
 * pending delayed commit for an immediate one.
 */
package com.vivo.analytics.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.a.a.tracker.VivoTracker;
import com.vivo.api.task.thread.NamedHandler;
import com.vivo.device.util.DateUtils;
import com.vivo.event.cache.DbColumn;
import com.vivo.event.cache.PreferenceCache;
import com.vivo.event.cache.PreferenceFile;
import com.vivo.warncache.WarnEvent;

import java.util.HashMap;
import java.util.Map;

@PreferenceFile(name = "analytics_log_id")
class LogIdManager extends PreferenceCache {
	
	@DbColumn(columnName = "realtime_log_id")
	private long realtimeLogId;
	@DbColumn(columnName = "delay_log_id")
	private long delayLogId;
	@DbColumn(columnName = "on_date")
	private String onDate;
	@DbColumn(columnName = "realtime_min_log_id")
	private long realtimeMinLogId;
	@DbColumn(columnName = "realtime_max_log_id")
	private long realtimeMaxLogId;
	@DbColumn(columnName = "delay_min_log_id")
	private long delayMinLogId;
	@DbColumn(columnName = "delay_max_log_id")
	private long delayMaxLogId;
	@DbColumn(columnName = "sdk_version")
	private String sdkVersion;
	
	private String processName;
	private Looper looper;
	private Handler handler;
	private static final int COMMIT_ALL_MESSAGE = 11;
	private String appId;
	
	LogIdManager(Context context, String processName, String appId, Looper looper) {
		super(context, processName, appId);
		// Loads the persisted columns before any field is read, so counters continue from the last
		// saved values.
		readAll(true);
		this.processName = processName;
		this.looper = looper;
		this.appId = appId;
		handler = new LogIdHandler(this.looper);
	}
	
	private class LogIdHandler extends NamedHandler<Object> {
		
		public LogIdHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		protected boolean dispatch(int what, Object arg) {
			if (what == COMMIT_ALL_MESSAGE) {
				commitAll();
			}
			return false;
		}
		
		@Override
		protected String getTag() {
			return "LogIdHandler";
		}
	}
	
	/**
	 * Zero marks a range as unset, so the first id fills both ends. Example: ids 5 then 7 give min
	 * 5, max 7.
	 */
	private void updateLogIdRange(int logId, boolean isRealTime) {
		if (isRealTime) {
			realtimeMaxLogId = (realtimeMaxLogId == 0) ? logId : Math.max(logId, realtimeMaxLogId);
			realtimeMinLogId = (realtimeMinLogId == 0) ? logId : Math.min(logId, realtimeMinLogId);
		} else {
			delayMaxLogId = (delayMaxLogId == 0) ? logId : Math.max(logId, delayMaxLogId);
			delayMinLogId = (delayMinLogId == 0) ? logId : Math.min(logId, delayMinLogId);
		}
	}
	
	private void getAnnotatedName() {
		boolean sdkVersionChanged = isSdkVersionOutdated();
		// Both checks run on every call, and either one alone triggers a report and reset.
		if (collectFields() || sdkVersionChanged) {
			reportLogIds();
			resetCounters(sdkVersionChanged);
		}
	}
	
	/**
	 * Ranges reset on a new day, but the counters restart only on a version change, so ids keep
	 * rising across days.
	 */
	private void resetCounters(boolean resetTotal) {
		realtimeMinLogId = 0;
		realtimeMaxLogId = 0;
		delayMinLogId = 0;
		delayMaxLogId = 0;
		if (resetTotal) {
			realtimeLogId = 0;
			delayLogId = 0;
		}
	}
	
	private boolean collectFields() {
		// An empty date (nothing stored yet) never counts as a day change, so the first run
		// reports nothing.
		return !TextUtils.isEmpty(onDate) && !onDate.equals(DateUtils.getToday());
	}
	
	private boolean isSdkVersionOutdated() {
		return !TextUtils.isEmpty(sdkVersion) && !sdkVersion.equals(String.valueOf(3408));
	}
	
	private void reportLogIds() {
		// Built before resetCounters runs, so the event carries the previous period's date,
		// version and ranges.
		WarnEvent event = new WarnEvent("00011|065", buildReportParams());
		VivoTracker.getInstance().reportWarnEvent("65", event);
	}
	
	private Map<String, String> buildReportParams() {
		Map<String, String> reportParams = new HashMap<>();
		reportParams.put("original_version", sdkVersion);
		reportParams.put("app_id", appId);
		reportParams.put("log_day", String.valueOf(onDate));
		reportParams.put("real_log_min", String.valueOf(realtimeMinLogId));
		reportParams.put("real_log_max", String.valueOf(realtimeMaxLogId));
		reportParams.put("delay_log_min", String.valueOf(delayMinLogId));
		reportParams.put("delay_log_max", String.valueOf(delayMaxLogId));
		if (!TextUtils.isEmpty(processName)) {
			reportParams.put("process_name", processName);
		}
		return reportParams;
	}
	
	public String describe(boolean isRealTime) {
		getAnnotatedName();
		String logId;
		if (isRealTime) {
			logId = String.valueOf(++realtimeLogId);
		} else {
			logId = String.valueOf(++delayLogId);
		}
		
		// Stamped after the check, so the next call compares against this date and version.
		onDate = DateUtils.getToday();
		sdkVersion = String.valueOf(3408);
		updateLogIdRange(Integer.parseInt(logId), isRealTime);
		
		// Batch commit preferences
		if (!handler.hasMessages(COMMIT_ALL_MESSAGE)) {
			handler.sendEmptyMessageDelayed(COMMIT_ALL_MESSAGE, 100L);
		}
		return logId;
	}
	
	public void getCipher() {
		// Drops any delayed commit so exactly one commit is queued, to run without delay.
		if (handler.hasMessages(COMMIT_ALL_MESSAGE)) {
			handler.removeMessages(COMMIT_ALL_MESSAGE);
		}
		handler.sendEmptyMessage(COMMIT_ALL_MESSAGE);
	}
}
