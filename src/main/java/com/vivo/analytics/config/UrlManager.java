/*
 * Picks one host strategy and one set of key names when built, both from the PtPacker flags. Each
 * host getter takes a domain from the strategy and a key name from the key set, and hands both to
 * HostKeyStore.resolve. The URL getters build an https address from that host unless the caller
 * passes a non-empty endpoint. The constructor also checks the chosen strategy against the
 * device's region, and initializes HostKeyStore last.
 */
package com.vivo.analytics.config;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.a.a.b.hosts.AsiaHosts;
import com.vivo.a.a.b.hosts.ConfigurableHosts;
import com.vivo.a.a.b.hosts.GlobalHosts;
import com.vivo.a.a.b.hosts.RussiaHosts;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.exception.PlainRuntimeException;
import com.vivo.device.util.DeviceInfo;
import com.vivo.device.util.DeviceUtil;
import com.vivo.event.cache.PtPacker;

public final class UrlManager {
	
	private final HostStrategy host;
	private final KeyProvider keyProvider;
	
	public UrlManager(Context ctx) {
		keyProvider = createKeyProvider();
		host = selectHost(ctx);
		checkHostType(ctx, host);
		HostKeyStore.getInstance().init(ctx);
	}
	
	private KeyProvider createKeyProvider() {
		// Uses the same flag as selectHost's first branch: when it is off, ConfigurableHosts goes
		// with DefaultKeys; when it is on, the other strategies go with VersionTwoKeys.
		return !PtPacker.isPtDebugOn() ? new DefaultKeys() : new VersionTwoKeys();
	}
	
	public String getConfHost() {
		String domain = host.getConfHost();
		String keyName = keyProvider.getCfgKey();
		// The store receives both the key name and the strategy's domain; the other host getters
		// follow the same pattern with their own key.
		return HostKeyStore.getInstance().resolve(keyName, domain);
	}
	
	public String getImdHost() {
		String domain = host.getImdHost();
		String keyName = keyProvider.getOrtKey();
		return HostKeyStore.getInstance().resolve(keyName, domain);
	}
	
	public String getDelayHost() {
		String domain = host.getDelayHost();
		String keyName = keyProvider.getOnrtKey();
		return HostKeyStore.getInstance().resolve(keyName, domain);
	}
	
	public String getTraceImdHost() {
		String domain = host.getTraceImdHost();
		String keyName = keyProvider.getPrtKey();
		return HostKeyStore.getInstance().resolve(keyName, domain);
	}
	
	public String getTraceDelayHost() {
		String domain = host.getTraceDelayHost();
		String keyName = keyProvider.getPnrtKey();
		return HostKeyStore.getInstance().resolve(keyName, domain);
	}
	
	public String getMonitorHost() {
		String domain = host.getMonitorHost();
		String keyName = keyProvider.getMonitorKey();
		return HostKeyStore.getInstance().resolve(keyName, domain);
	}
	
	public String getConfUrl(String endpoint) {
		String domain = getConfHost();
		return TextUtils.isEmpty(endpoint) ? String.format("https://%s/conf/query", domain) : endpoint;
	}
	
	public String getImdUploadUrl(String endpoint) {
		String domain = getImdHost();
		return TextUtils.isEmpty(endpoint) ? String.format("https://%s/client/upload/reportSingleImd", domain) : endpoint;
	}
	
	public String getDelayUploadUrl(String endpoint) {
		String domain = getDelayHost();
		return TextUtils.isEmpty(endpoint) ? String.format("https://%s/client/upload/reportSingleDelay", domain) : endpoint;
	}
	
	public String getTraceImdUrl(String endpoint) {
		String domain = getTraceImdHost();
		return TextUtils.isEmpty(endpoint) ? String.format("https://%s/client/upload/reportTraceImd", domain) : endpoint;
	}
	
	public String getTraceDelayUrl(String endpoint) {
		String domain = getTraceDelayHost();
		return TextUtils.isEmpty(endpoint) ? String.format("https://%s/client/upload/reportTraceDelay", domain) : endpoint;
	}
	
	public String getMonitorUrl(String endpoint) {
		String domain = getMonitorHost();
		return TextUtils.isEmpty(endpoint) ? String.format("https://%s/client/upload/reportMonitor", domain) : endpoint;
	}
	
	private void checkHostType(Context ctx, HostStrategy host) {
		if (Logger.isDebug) {
			Logger.info("Url", "vivo phone manufacturer:" + DeviceInfo.getManufacturer());
		}
		// The check applies only when DeviceInfo.isVivo is set; other devices skip it.
		if (!DeviceInfo.isVivo) {
			return;
		}
		Class<? extends HostStrategy> suggested;
		// Not overseas expects ConfigurableHosts. India expects GlobalHosts, Russia RussiaHosts,
		// and any other overseas region AsiaHosts.
		if (!DeviceInfo.overseas) {
			suggested = ConfigurableHosts.class;
		} else if (DeviceInfo.isIndia(ctx)) {
			suggested = GlobalHosts.class;
		} else if (DeviceInfo.isRussia(ctx)) {
			suggested = RussiaHosts.class;
		} else {
			suggested = AsiaHosts.class;
		}
		if (Logger.isDebug) {
			Logger.info("Url", "checkHostName shouldUsedHost: " + suggested.getName() + ", currentHost: " + host.getClass().getName());
		}
		// isInstance also accepts subclasses of the expected strategy.
		if (!suggested.isInstance(host)) {
			// Throws only when both debug and strict logging are on; otherwise it just logs a
			// warning.
			if (Logger.isDebug && Logger.isStrict) {
				throw new PlainRuntimeException("当前接入的SDK版本不正确，请根据版本说明检查SDK类型是否匹配（共分为内销、普通外销、印度三种类型）");
			} else {
				Logger.warn("VivoData.Url", "当前接入的SDK版本不正确，请根据版本说明检查SDK类型是否匹配（共分为内销、普通外销、印度三种类型）");
			}
		}
	}
	
	private HostStrategy selectHost(Context context) {
		if (Logger.isDebug) {
			Logger.info("Url", "prop oversea: " + DeviceInfo.overseas + ", country code: " + DeviceInfo.getCountry(context) + ", isIndiaProduct: " + PtPacker.isPtTraceOn() + ", protocolType: 1");
		}
		HostStrategy selected;
		// Branches are tried in order: debug flag off, then trace flag, then Russia, then
		// AsiaHosts as the fallback. The tablet flag reaches only ConfigurableHosts.
		if (!PtPacker.isPtDebugOn()) {
			selected = new ConfigurableHosts(DeviceUtil.isTablet());
		} else if (PtPacker.isPtTraceOn()) {
			selected = new GlobalHosts();
		} else if (DeviceInfo.isRussia(context)) {
			selected = new RussiaHosts();
		} else {
			selected = new AsiaHosts();
		}
		if (Logger.isDebug) {
			Logger.info("Url", "hostName:" + selected.getClass().getSimpleName());
		}
		return selected;
	}
	
	/**
	 * Supplies one preference key name per host kind: config, immediate, delay, trace immediate,
	 * trace delay and monitor.
	 */
	private interface KeyProvider {
		
		String getCfgKey();
		
		String getOrtKey();
		
		String getOnrtKey();
		
		String getPrtKey();
		
		String getPnrtKey();
		
		String getMonitorKey();
	}
	
	private static class DefaultKeys implements KeyProvider {
		
		@Override
		public String getCfgKey() {
			return "com.vivo.analytics_cfg_key";
		}
		
		@Override
		public String getOrtKey() {
			return "com.vivo.analytics_ort_key";
		}
		
		@Override
		public String getOnrtKey() {
			return "com.vivo.analytics_onrt_key";
		}
		
		@Override
		public String getPrtKey() {
			return "com.vivo.analytics_prt_key";
		}
		
		@Override
		public String getPnrtKey() {
			return "com.vivo.analytics_pnrt_key";
		}
		
		@Override
		public String getMonitorKey() {
			return "com.vivo.analytics_monitor_key";
		}
	}
	
	/**
	 * Same six key kinds as DefaultKeys, with "_2_" in each name so they never collide with the
	 * default keys.
	 */
	private static class VersionTwoKeys implements KeyProvider {
		
		@Override
		public String getCfgKey() {
			return "com.vivo.analytics_2_cfg_key";
		}
		
		@Override
		public String getOrtKey() {
			return "com.vivo.analytics_2_ort_key";
		}
		
		@Override
		public String getOnrtKey() {
			return "com.vivo.analytics_2_onrt_key";
		}
		
		@Override
		public String getPrtKey() {
			return "com.vivo.analytics_2_prt_key";
		}
		
		@Override
		public String getPnrtKey() {
			return "com.vivo.analytics_2_pnrt_key";
		}
		
		@Override
		public String getMonitorKey() {
			return "com.vivo.analytics_2_monitor_key";
		}
	}
}
