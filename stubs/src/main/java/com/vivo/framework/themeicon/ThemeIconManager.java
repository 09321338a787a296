// Stand-in for the ROM's theme-icon service (device framework, not served by a registry). This host
// has no system theme colours or corner style: it reports none (-1 / null), and since they never
// change here, registered listeners have nothing to hear.
package com.vivo.framework.themeicon;

import vivo.app.themeicon.SystemColorListener;
import vivo.app.themeicon.SystemColorWheelListener;
import vivo.app.themeicon.SystemFilletListener;

public class ThemeIconManager {
    private static final ThemeIconManager INSTANCE = new ThemeIconManager();

    public static ThemeIconManager getInstance() {
        return INSTANCE;
    }

    public int getSystemColorMode() {
        return -1;
    }

    public int[] getSystemColorWheelIntArray() {
        return null;
    }

    public int getSystemPrimaryColor() {
        return -1;
    }

    public int getSystemSecondaryColor() {
        return -1;
    }

    public int getSystemFilletLevel() {
        return -1;
    }

    public int getSystemFillet() {
        return -1;
    }

    public void registerSystemColorChangeListener(SystemColorListener listener) {
    }

    public void registerSystemColorWheelChangeListener(SystemColorWheelListener listener) {
    }

    public void registerSystemFilletChangeListener(SystemFilletListener listener) {
    }
}
