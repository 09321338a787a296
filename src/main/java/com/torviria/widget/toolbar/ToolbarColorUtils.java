/*
 * Supplies the colour for menu item backgrounds, read from a single colour resource of this
 * package.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

public class ToolbarColorUtils {

    /**
     * Base colour of menu item backgrounds.
     */
    public static int getSystemBgColor(Context context, boolean wholeGlobalTheme) {
        return context.getColor(R.color.torviria_vtoolbar_menu_bg_color_rom13_5);
    }
}
