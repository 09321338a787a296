package com.torviria.widget.toolbar;

import android.content.Context;

import androidx.appcompat.widget.menu.MenuItemView;

import com.torviria.core.utils.ResourceUtils;

public class MenuIconHelper {

    /**
     * Shows the app drawable of that name on the item; an unknown name leaves the icon as it is.
     */
    public static void applyIconByName(MenuItemView view, String iconName, boolean tintIcon) {
        Context context = view.getContext();
        int resId = ResourceUtils.getResourceId(context, iconName, "drawable", context.getPackageName());
        if (ResourceUtils.isValidResourceId(resId)) {
            view.applyIconDrawable(ResourceUtils.getDrawable(context, resId, true), tintIcon);
        }
    }
}
