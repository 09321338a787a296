package com.torviria.widget.toolbar;

import android.content.Context;

import com.torviria.core.utils.ResourceUtils;

/**
 * Tells the kit's own toolbar icons, which take the system tint, from icons an app brings.
 */
public class ButtonIconResolver {

    /**
     * The tint colour resource for one of the kit's torviria_vtoolbar_ drawables, or 0 for any
     * other icon.
     */
    public static int resolveIconTint(int iconResId, Context context, float romVersion) {
        if (!ResourceUtils.isValidResourceId(iconResId)) {
            return 0;
        }
        String name = ResourceUtils.getResourceEntryName2(context, iconResId);
        return name != null && name.startsWith("torviria_vtoolbar_") ? R.color.torviria_vtoolbar_menu_icon_color_rom13_5 : 0;
    }
}
