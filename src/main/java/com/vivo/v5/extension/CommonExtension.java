/*
 * Lazily gets one shared ICommonExtension. It loads the common-extension adapter once, calls the
 * adapter's getInstance by name and wraps that object with ServiceFactory.create. A volatile field
 * and a double-checked class lock keep concurrent first callers from building it twice.
 */
package com.vivo.v5.extension;

import com.vivo.v5.common.service.ServiceFactory;
import com.vivo.v5.interfaces.ICommonExtension;
import com.vivo.v5.webkit.AdapterLoader;

public class CommonExtension {

    private static volatile ICommonExtension sCommonExtension;

    private CommonExtension() {
    }

    public static ICommonExtension getInstance() {
        if (sCommonExtension == null) {
            synchronized (CommonExtension.class) {
                if (sCommonExtension == null) {
                    if (AdapterLoader.commonExtensionAdapter == null) {
                        AdapterLoader.commonExtensionAdapter = AdapterLoader.loadAdapter("extension.CommonExtensionAdapter");
                    }

                    Object obj = AdapterLoader.commonExtensionAdapter.method("getInstance", new Class[0]).invoke(new Object[0]);
                    ICommonExtension curBackend = ServiceFactory.create(ICommonExtension.class, obj);
                    // When the wrapped backend is null, nothing is stored. The caller gets a
                    // fallback created from null, and every later call tries the whole lookup
                    // again.
                    if (curBackend == null) {
                        return ServiceFactory.create(ICommonExtension.class, null);
                    }
                    sCommonExtension = curBackend;
                }
            }
        }
        return sCommonExtension;
    }
}
