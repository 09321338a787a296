/*
 * Reads the host app's debuggable and system flags and its analytics meta-data (app id and report
 * URLs) once, in a lazily created singleton. The constructor loads right away by calling run(), so
 * the getters see the parsed values from the start. A missing ApplicationInfo or meta-data leaves
 * the defaults: app id "0", flags false, config null.
 */
package com.vivo.analytics.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.analytics.core.log.Logger;
import com.vivo.api.task.thread.NamedRunnable;
import com.vivo.device.util.VersionUtils;
import com.vivo.report.config.PrimaryReportConfig;
import com.vivo.report.config.ReportConfig;

public class ManifestParser extends NamedRunnable {
	
	private final Context context;
	private String appId = "0";
	private boolean debuggable = false;
	/**
	 * Volatile so a load finished on one thread is seen by others.
	 */
	private volatile boolean loaded = false;
	private String imediateUrlDefault = "";
	private ReportConfig config;
	private boolean extendedFlag = false;
	
	private static volatile ManifestParser instance;
	
	private ManifestParser(Context ctx) {
		super("v-manifest");
		context = ctx.getApplicationContext();
		loadIfNeeded();
	}
	
	/**
	 * Double-checked locking; the context argument matters only on the first call.
	 */
	public static ManifestParser getInstance(Context context) {
		if (instance == null) {
			synchronized (ManifestParser.class) {
				if (instance == null) {
					instance = new ManifestParser(context);
				}
			}
		}
		return instance;
	}
	
	private boolean loadIfNeeded() {
		if (!loaded) {
			run();
			return true;
		}
		return false;
	}
	
	public String getAppId() {
		return appId;
	}
	
	public boolean isDebuggable() {
		return debuggable;
	}
	
	public boolean isExtendedFlagSet() {
		return extendedFlag;
	}
	
	public ReportConfig getConfig() {
		return config;
	}
	
	public void setAppId(String id) {
		// Empty or null ids are ignored, keeping the previous value.
		if (!TextUtils.isEmpty(id)) {
			appId = id;
		}
	}
	
	@Override
	protected void execute() {
		if (!loaded) {
			ApplicationInfo info = VersionUtils.getApplicationInfo(context);
			if (info != null) {
				// This is true only for apps built as debuggable.
				debuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
				// Bit 0x20 is read only for system apps on API 24 or higher; otherwise
				// extendedFlag stays false.
				if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						extendedFlag = (info.flags & 0x20) != 0;
					}
				}
				Bundle bundle = info.metaData;
				if (bundle != null) {
					boolean fallbackToInt = false;
					// A non-string or absent value yields "0", so the integer form is tried next.
					// Example: an integer 12345 gives "12345"; absent gives "0".
					appId = bundle.getString("com.vivo.analytics.AppId", "0");
					if ("0".equals(appId)) {
						appId = String.valueOf(bundle.getInt("com.vivo.analytics.AppId", 0));
						fallbackToInt = true;
					}
					if (Logger.isDebug) {
						Logger.debug("ManiFestParser", "read appId from manifest value: " + appId + ", isInt: " + fallbackToInt);
					}
					String immediateMainUrl = bundle.getString("com.vivo.analytics.imediateUrl", "");
					String delayMainUrl = bundle.getString("com.vivo.analytics.delayUrl", "");
					String tracePrimaryImmediate = bundle.getString("com.vivo.analytics.imediatetraceUrl", "");
					String tracePrimaryDelay = bundle.getString("com.vivo.analytics.traceUrl", "");
					// Missing URL keys become empty strings in the config.
					config = new PrimaryReportConfig.Builder().withSingleDelayUrl(delayMainUrl).withSingleImmUrl(immediateMainUrl).withTraceDelayUrl(tracePrimaryDelay).withTraceImmUrl(tracePrimaryImmediate)
							.buildPrimary();
				} else {
					if (Logger.isDebug) {
						Logger.debug("ManiFestParser", "manifest.xml don't has <meta-data />");
					}
				}
			}
			// Set even when no ApplicationInfo was found, so there is no retry.
			loaded = true;
		}
	}
}
