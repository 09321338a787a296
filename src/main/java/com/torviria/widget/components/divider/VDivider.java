/*
 * Draws a divider as a View whose whole area is its background. The constructor reads color,
 * thickness and orientation from XML attributes, with defaults chosen by whether the merged ROM
 * version is legacy, and then calls updateBackground to paint it. onMeasure sets one axis to
 * dividerHeight and the other to the size the parent offers. updateBackground runs again on
 * configuration changes, when the view becomes visible and from setFollowColor, so the background
 * keeps the precedence it defines. setDividerColor paints directly instead.
 */
package com.torviria.widget.components.divider;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ThemeIconUtils;
import com.torviria.widget.components.ComponentResources;

/**
 * 描述：分割线组件
 */
public class VDivider extends View {
    /**
     * Constructor context. Its resources give the default colors that updateBackground compares
     * against and that onConfigurationChanged re-reads.
     */
    private final Context context;
    private boolean wholeGlobalTheme = false;
    private int backgroundResId = 0;
    private boolean followColor = true;
    private int dividerColor;
    private int dividerHeight;
    private int orientation;
    /**
     * True when the merged ROM version is legacy. It is read only in the constructor, to pick the
     * rom13 or rom15 default style, color and height resources.
     */
    private boolean isRom13 = false;
    /**
     * Zero means no custom color, so updateBackground skips this branch when it is 0.
     */
    private int customDividerColor;
    /**
     * Color resource behind dividerColor, or 0 when the XML attribute holds a literal color; a
     * non-zero value lets the color be re-read when uiMode changes.
     */
    private int dividerColorResId;
    /**
     * uiMode from the last check, so onConfigurationChanged re-reads the color only when uiMode
     * actually changes.
     */
    private int lastUiMode;

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.logDebug("vcomponents_5.0.0.5", "new instance");
        ReflectionUtils.setViewNightMode(this, 0);
        // Recorded at construction so the first onConfigurationChanged has a value to compare
        // against.
        lastUiMode = getResources().getConfiguration().uiMode;
        this.context = context;
        isRom13 = RomVersionUtils.isLegacyVersion(RomVersionUtils.getMergedRomVersion(context));
        // The default style resource depends on isRom13, so attributes left out of the XML come
        // from the rom13 or rom15 default style.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ComponentResources.StyleableRes.VDivider, 0, isRom13 ? ComponentResources.StyleRes.VDivider_Default : ComponentResources.StyleRes.VDivider_Default_ROM15);
        dividerColor = typedArray.getColor(ComponentResources.StyleableRes.VDivider_dividerColor, this.context.getResources().getColor(isRom13 ? ComponentResources.ColorRes.torviria_divider_default_rom13_0 : ComponentResources.ColorRes.torviria_divider_default_rom15_0));
        // When the attribute is present, getResourceId gives its resource id, or the default 0 for
        // a literal color. When it is absent, the ROM's default color resource is stored so it can
        // be re-resolved later.
        dividerColorResId = typedArray.getResourceId(ComponentResources.StyleableRes.VDivider_dividerColor, typedArray.hasValue(ComponentResources.StyleableRes.VDivider_dividerColor) ? 0 : (isRom13 ? ComponentResources.ColorRes.torviria_divider_default_rom13_0 : ComponentResources.ColorRes.torviria_divider_default_rom15_0));
        // getDimensionPixelOffset truncates to whole pixels; the fallback is the ROM's default
        // height dimension.
        dividerHeight = typedArray.getDimensionPixelOffset(ComponentResources.StyleableRes.VDivider_dividerHeight, this.context.getResources().getDimensionPixelOffset(isRom13 ? ComponentResources.DimenRes.torviria_divider_default_height_rom13_0 : ComponentResources.DimenRes.torviria_divider_default_height_rom15_0));
        // onMeasure treats 0 as horizontal and any other value as vertical.
        orientation = typedArray.getInt(ComponentResources.StyleableRes.VDivider_android_orientation, 0);
        // Recycled after the last read; typedArray must not be touched after this.
        typedArray.recycle();
        wholeGlobalTheme = GlobalThemeUtils.isWholeGlobalTheme(context);
        // backgroundResId is still 0 when passed in. A non-zero result makes updateBackground use
        // that drawable ahead of every color.
        backgroundResId = GlobalThemeUtils.resolveResourceId(
                this.context, backgroundResId,
                wholeGlobalTheme,
                "vigour_linear_view_divider_light",
                "drawable",
                "vivo");
        // Paints the first background only after every field updateBackground reads has been set.
        updateBackground();

        TorviRiaDebugUtils.showDebugBadge(this, "5.0.0.5");
    }

    private void updateBackground() {
        // Precedence: resolved drawable, then a non-zero color from setDividerColor, then system
        // color, then dividerColor. The system-color branch is taken when dividerColor equals
        // either default color.
        if (backgroundResId != 0) {
            // 优先使用动态资源
            setBackground(ResourceUtils.getCompatDrawable(getContext(), backgroundResId));
        } else if (customDividerColor != 0) {
            // 其次使用用户通过setDividerColor设置的自定义颜色
            setBackgroundColor(customDividerColor);
        } else if (dividerColor == context.getResources().getColor(ComponentResources.ColorRes.torviria_divider_default_rom13_0)
                || dividerColor == context.getResources().getColor(ComponentResources.ColorRes.torviria_divider_default_rom15_0)) {
            // 如果都是默认颜色，则尝试获取响应的系统色
            ThemeIconUtils.applySystemColor(getContext(), followColor, new ThemeIconUtils.SystemColorCallback() {
                // Also reached from the legacy-ROM callback, painting dividerColor unchanged.
                @Override
                public void onFallback() {
                    setBackgroundColor(dividerColor);
                }

                @Override
                public void setSystemColorRom13AndLess(float vos13Percent) {
                    // The percent is ignored on this path.
                    onFallback();
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] colors) {
                    // Day mode reads entry 12 and night mode reads entry 6, so the array passed in
                    // must hold at least 13 entries.
                    int systemColor = colors[12];
                    setBackgroundColor(systemColor);
                }

                @Override
                public void setSystemColorNightModeRom14(int[] colors) {
                    int systemColor = colors[6];
                    setBackgroundColor(systemColor);
                }
            });
        } else {
            // A non-default XML color is painted as is; no system color is applied to it.
            setBackgroundColor(dividerColor);
        }
    }

    /**
     * Repaints at once so the new flag is passed to applySystemColor.
     */
    public void setFollowColor(boolean followColor) {
        this.followColor = followColor;
        updateBackground();
    }

    /**
     * Paints directly rather than through updateBackground, so it shows even when a drawable
     * resource is set. The next updateBackground call, on a configuration change or on becoming
     * visible, puts that drawable back. An equal color does nothing.
     */
    public void setDividerColor(int color) {
        if (customDividerColor != color) {
            customDividerColor = color;
            setBackgroundColor(color);
        }
    }

    /**
     * Only a real change calls requestLayout; onMeasure then uses the new thickness.
     */
    public void setDividerHeight(int height) {
        if (dividerHeight != height) {
            dividerHeight = height;
            requestLayout();
        }
    }

    /**
     * Only a real change calls requestLayout; onMeasure reads the new value.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension below replaces the size super records. Example: horizontal, with a
        // width spec size of 1080 and dividerHeight 2, measures 1080 by 2 whatever the spec mode
        // or padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 0 = horizontal
        if (orientation == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dividerHeight);
        } else {
            setMeasuredDimension(dividerHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A uiMode change, such as switching between day and night, is the only case that reloads
        // dividerColor.
        if (lastUiMode != newConfig.uiMode) {
            lastUiMode = newConfig.uiMode;
            // Re-resolves the color resource chosen at construction; a literal color is kept as is.
            if (dividerColorResId != 0) {
                dividerColor = context.getResources().getColor(dividerColorResId);
            }
        }
        // Repaints on every configuration change, not only uiMode changes, so system colors are
        // requested again.
        updateBackground();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs when this view or an ancestor becomes VISIBLE; changes to INVISIBLE or GONE do not
        // repaint.
        if (visibility == View.VISIBLE) {
            updateBackground();
        }
    }
}
