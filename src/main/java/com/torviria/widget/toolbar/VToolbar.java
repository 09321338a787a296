package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.menu.ToolbarMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar of the vendor kit: a navigation button, a title and menu items at the end. The bar
 * itself is a VToolbarInternal child; this view is what layouts place and what callers talk to.
 */
public class VToolbar extends FrameLayout {
    /**
     * Navigation icon type for the kit's back arrow; any other value is a drawable resource id.
     */
    public static final int NAVIGATION_ICON_BACK = 3909;
    /**
     * Item id of the popup ("more") menu item.
     */
    public static final int POPUP_ITEM_ID = 65521;

    private final VToolbarInternal toolbarInternal;
    private final List<ToolbarMenuItem> menuItems = new ArrayList<>();
    private VToolbarInternal.MenuItemClickListener menuItemClickListener;
    private View titleDivider;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbarInternal = new VToolbarInternal(context);
        addView(toolbarInternal, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.torviria_vtoolbar_height)));
    }

    public void setTitle(CharSequence title) {
        toolbarInternal.setTitle(title);
    }

    public CharSequence getTitle() {
        return toolbarInternal.getTitle();
    }

    public void setTitleTextColor(int color) {
        toolbarInternal.setTitleTextColor(color);
    }

    public void setNavigationIcon(int resId) {
        toolbarInternal.setNavigationIcon(resId == NAVIGATION_ICON_BACK ? R.drawable.torviria_vtoolbar_back_icon : resId);
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        toolbarInternal.setNavigationOnClickListener(listener);
    }

    /**
     * A click on the bar outside its navigation button and menu items counts as a title click.
     */
    public void setOnTitleClickListener(OnClickListener listener) {
        toolbarInternal.setOnClickListener(listener);
    }

    /**
     * Shows or hides a one-pixel divider along the bottom of the bar.
     */
    public void setTitleDividerVisibility(boolean visible) {
        if (titleDivider == null) {
            titleDivider = new View(getContext());
            titleDivider.setBackgroundColor(0x1F000000);
            addView(titleDivider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        }
        titleDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Menu items follow the system night mode.
     */
    public boolean isFollowNightMode() {
        return true;
    }

    /**
     * Shows or hides the popup ("more") item, creating it with the kit's icon on first show.
     */
    public void setPopupViewVisibility(boolean show) {
        ToolbarMenuItem item = findMenuItem(POPUP_ITEM_ID);
        if (item == null && show) {
            item = addMenuItem(POPUP_ITEM_ID, R.drawable.torviria_vtoolbar_more_icon);
        }
        if (item != null) {
            item.setVisible(show);
        }
    }

    public void setPopupViewDrawable(int resId) {
        ToolbarMenuItem item = findMenuItem(POPUP_ITEM_ID);
        if (item == null) {
            addMenuItem(POPUP_ITEM_ID, resId);
        } else {
            item.applyIconResId(resId, false);
        }
    }

    public View getPopupView() {
        return getMenuItemView(POPUP_ITEM_ID);
    }

    public View getMenuItemView(int itemId) {
        ToolbarMenuItem item = findMenuItem(itemId);
        return item != null ? item.getMenuItemView() : null;
    }

    public void setMenuItemClickListener(VToolbarInternal.MenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    private ToolbarMenuItem findMenuItem(int itemId) {
        for (ToolbarMenuItem item : menuItems) {
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    private ToolbarMenuItem addMenuItem(int itemId, int iconResId) {
        final ToolbarMenuItem item = new ToolbarMenuItem(getContext());
        item.initMenuItemView(itemId, menuItems.size(), null, toolbarInternal);
        item.applyIconResId(iconResId, false);
        item.setClickListener(v -> {
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(item);
            }
        });
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        toolbarInternal.addView(item.getMenuItemView(), lp);
        menuItems.add(item);
        return item;
    }
}
