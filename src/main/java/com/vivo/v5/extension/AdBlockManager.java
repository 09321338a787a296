/*
 * Lazily gets one shared IAdBlockManager. It loads the ad-block adapter once through
 * AdapterLoader, calls that adapter's getInstance by name, and wraps the result with
 * ServiceFactory.create. Callers can only reach it through getInstance.
 */
package com.vivo.v5.extension;

import com.vivo.v5.common.service.ServiceFactory;
import com.vivo.v5.interfaces.IAdBlockManager;
import com.vivo.v5.webkit.AdapterLoader;

public class AdBlockManager {
    private static volatile IAdBlockManager sAdBlockManager;

    private AdBlockManager() {
    }

    public static IAdBlockManager getInstance() {
        if (sAdBlockManager == null) {
            synchronized (AdBlockManager.class) {
                // The second check runs under the class lock, so threads that both saw null build
                // only one backend. The volatile field makes the stored reference visible to all
                // of them.
                if (sAdBlockManager == null) {
                    if (AdapterLoader.adBlockManagerAdapter == null) {
                        AdapterLoader.adBlockManagerAdapter = AdapterLoader.loadAdapter("adblock.AdBlockManagerAdapter");
                    }

                    Object obj = AdapterLoader.adBlockManagerAdapter.method("getInstance", new Class[0]).invoke(new Object[0]);
                    IAdBlockManager curBackend = ServiceFactory.create(IAdBlockManager.class, obj);
                    // A null backend is not cached: the fallback built from null is returned now,
                    // and the next call repeats the lookup.
                    if (curBackend == null) {
                       return ServiceFactory.create(IAdBlockManager.class, null);
                    }
                    sAdBlockManager = curBackend;
                }
            }
        }
        return sAdBlockManager;
    }

}
