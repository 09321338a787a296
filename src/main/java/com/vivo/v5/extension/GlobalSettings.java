/*
 * Lazily creates and caches one IGlobalSettings. It loads the global settings adapter once, calls
 * its getInstance by name and wraps the result with ServiceFactory.create.
 */
package com.vivo.v5.extension;

import com.vivo.v5.common.service.ServiceFactory;
import com.vivo.v5.interfaces.IGlobalSettings;
import com.vivo.v5.webkit.AdapterLoader;

public class GlobalSettings {

    private static volatile IGlobalSettings sGlobalSettings;

    private GlobalSettings() {

    }

    public static IGlobalSettings getInstance() {
        if (sGlobalSettings == null) {
            synchronized (GlobalSettings.class) {
                if (sGlobalSettings == null) {
                    if (AdapterLoader.globalSettingsAdapter == null) {
                        AdapterLoader.globalSettingsAdapter = AdapterLoader.loadAdapter("GlobalSettingsAdapter");
                    }

                    Object obj = AdapterLoader.globalSettingsAdapter.method("getInstance", new Class[0]).invoke(new Object[0]);
                    IGlobalSettings curBackend = ServiceFactory.create(IGlobalSettings.class, obj);
                    // A null backend leaves the field unset. The fallback built from null is
                    // returned now, and the lookup runs again on the next call.
                    if (curBackend == null) {
                        return ServiceFactory.create(IGlobalSettings.class, null);
                    }
                    sGlobalSettings = curBackend;
                }
            }
        }

        return sGlobalSettings;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone already throws CloneNotSupportedException, because this class does not
        // implement Cloneable. The explicit throw keeps cloning failing either way.
        super.clone();
        throw new CloneNotSupportedException("doesn't implement Cloneable");
    }
}
