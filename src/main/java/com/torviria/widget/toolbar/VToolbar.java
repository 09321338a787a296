package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.VToolbarInternal;

/**
 * Title bar of the vendor kit: a navigation button, a title and menu items. The bar itself is a
 * VToolbarInternal child; this view is what layouts place and what callers talk to.
 */
public class VToolbar extends FrameLayout {
    /**
     * Navigation icon type for the kit's back arrow; any other value is a drawable resource id.
     */
    public static final int NAVIGATION_ICON_BACK = 3909;

    private final VToolbarInternal toolbarInternal;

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

    public android.view.View getNavButtonView() {
        return toolbarInternal.getNavButtonView();
    }
}
