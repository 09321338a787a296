package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.appcompat.widget.background.UiModeBgDrawable;
import androidx.appcompat.widget.menu.MenuItemView;

import com.torviria.core.utils.ResourceUtils;
import com.torviria.romres.RomVersionResMap;

/**
 * Sizes, colours and backgrounds of toolbar menu items. Resources named for a ROM version are
 * swapped for the running ROM's sibling when the app has one.
 */
public class MenuItemUtils {

    public static int getIconTintResId(Context context, float romVersion, int resId) {
        return RomVersionResMap.getInstance(context).mapResId(context.getResources(), resId);
    }

    public static int getTextColorResId(int resId) {
        return resId;
    }

    /**
     * Re-applies the item's icon tint and text colour, e.g. after a configuration change.
     */
    public static void updateMenuItemView(Context context, VToolbar toolbar, MenuItemView view) {
        view.refreshIconTint();
        view.applyDefaultTextColor();
    }

    /**
     * Minimum width and height of an item.
     */
    public static int[] getMenuItemMinSize(float romVersion, Context context) {
        return new int[]{
                ResourceUtils.getDimensionPixelSize2(context, R.dimen.torviria_vtoolbar_menu_item_width_rom13_5),
                ResourceUtils.getDimensionPixelSize2(context, R.dimen.torviria_vtoolbar_menu_item_height_rom13_5)};
    }

    /**
     * Text padding of a text item without a ui-mode background.
     */
    public static Rect getMenuItemBaseRect(float romVersion, Context context) {
        int startEnd = ResourceUtils.getDimensionPixelSize2(context, R.dimen.torviria_vtoolbar_menu_item_padding_startend_rom13_5);
        return new Rect(startEnd, 0, startEnd, 0);
    }

    /**
     * Items have no background of their own until a ui mode gives them one.
     */
    public static Drawable getMenuItemBackground(float romVersion) {
        return null;
    }

    public static void initMenuItemView(MenuItemView view, float romVersion) {
        view.setGravity(Gravity.CENTER);
        view.setAllCaps(false);
        view.setSingleLine(true);
    }

    public static int getIconWidth(Drawable icon) {
        int width = icon.getIntrinsicWidth();
        return width > 0 ? width : icon.getBounds().width();
    }

    public static int getIconHeight(Drawable icon) {
        int height = icon.getIntrinsicHeight();
        return height > 0 ? height : icon.getBounds().height();
    }

    /**
     * The system colour reaches a framed item only while the toolbar has no menu colour of its own.
     */
    public static boolean isSystemColorFollowWholeTheme(float romVersion, ColorStateList colorConfig) {
        return colorConfig == null;
    }

    public static int getTextColor(Context context, float romVersion, boolean wholeGlobalTheme, ColorStateList colorConfig, int resId) {
        return colorConfig != null ? colorConfig.getDefaultColor() : context.getColor(resId);
    }

    public static int getStrokeTextColor(Context context, float romVersion, boolean wholeGlobalTheme, ColorStateList colorConfig) {
        return getTextColor(context, romVersion, wholeGlobalTheme, colorConfig, R.color.torviria_vtoolbar_menu_text_color_rom13_5);
    }

    public static int getSolidTextColor(Context context, float romVersion, boolean wholeGlobalTheme, ColorStateList colorConfig, int resId) {
        return context.getColor(resId);
    }

    /**
     * Mode 3 fills the shape, mode 2 frames it.
     */
    public static UiModeBgDrawable createUiModeBackground(Context context, float romVersion, boolean wholeGlobalTheme,
                                                          ColorStateList colorConfig, int uiMode, ColorStateList baseTint, Rect padding) {
        float stroke = context.getResources().getDisplayMetrics().density;
        return new UiModeBgDrawable(uiMode == 3, stroke, baseTint, padding);
    }
}
