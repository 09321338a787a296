/*
 * Gives one shared IParamSetting, built on first demand. It loads the param-setting adapter, calls
 * its getInstance by name and wraps the result with ServiceFactory.create.
 */
package com.vivo.v5.extension;

import com.vivo.v5.common.service.ServiceFactory;
import com.vivo.v5.interfaces.IParamSetting;
import com.vivo.v5.webkit.AdapterLoader;

public class ParamSetting {

	private static volatile IParamSetting sParamSetting;

	private ParamSetting() {
	}

	public static IParamSetting getInstance() {
		if (sParamSetting == null) {
			synchronized (ParamSetting.class) {
				if (sParamSetting == null) {
					if (AdapterLoader.paramSettingAdapter == null) {
						AdapterLoader.paramSettingAdapter = AdapterLoader.loadAdapter("extension.ParamSettingAdapter");
					}

					Object obj = AdapterLoader.paramSettingAdapter.method("getInstance", new Class[0]).invoke(new Object[0]);
					IParamSetting curBackend = ServiceFactory.create(IParamSetting.class, obj);
					// A null backend is not cached. The fallback from null is returned, and the
					// next call retries.
					if (curBackend == null) {
						return ServiceFactory.create(IParamSetting.class, null);
					}
					sParamSetting = curBackend;
				}
			}
		}
		return sParamSetting;
	}
}
