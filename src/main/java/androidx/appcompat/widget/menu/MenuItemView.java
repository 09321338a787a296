/*
 * A toolbar button that shows one ToolbarMenuItem as either a sized icon or a text label, with
 * padding worked out in onMeasure. The constructor reads style attributes, minimum sizes and
 * background insets, then applies font-size limits and toolbar styling. Theme callbacks from
 * ThemeIconUtils and the refresh methods retint the icon and push a text color through
 * ViewUtils.setBackgroundTint. The uiMode value (2 stroke, 3 solid, anything else none) picks the
 * background drawable and the default color. An animated icon runs only while the view is attached
 * and its last reported visibility is VISIBLE.
 */
package androidx.appcompat.widget.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.background.UiModeBgDrawable;

import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.ThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.ButtonIconResolver;
import com.torviria.widget.toolbar.MenuItemUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.ToolbarColorUtils;
import com.torviria.widget.toolbar.VToolbar;

/**
 * Implementing SystemColorCallback lets the theme system call onFallback and the setSystemColor
 * methods, which both retint the icon and recolor the text.
 */
public class MenuItemView extends Button implements ThemeIconUtils.SystemColorCallback {

    private VToolbarInternal toolbarInternal;

    private final Context context;

    /**
     * Read once in the constructor, and used from then on to choose resource variants and default
     * sizes.
     */
    private final float romVersion;
    private final boolean wholeGlobalTheme;
    private int tintColorResId;
    private int textColorResId;
    private int textColorSolidResId;
    private int minWidth;
    private int minHeight;
    private int minDimension;
    private int iconSize;
    private int iconSizeLandscape;
    private ColorStateList baseTintList;
    private UiModeBgDrawable strokeBgDrawable;
    private UiModeBgDrawable solidBgDrawable;
    private VToolbar cachedToolbar;
    /**
     * Integer.MAX_VALUE means no custom size was set; any other value forces the icon to be
     * rescaled to it.
     */
    private int customIconSize = Integer.MAX_VALUE;
    /**
     * When false, setTextColorByFollowSystemColor and applyDefaultTextColor both return at once,
     * leaving the text color as it is.
     */
    private boolean textFollowSystemColor = ThemeIconUtils.isEnabled();

    /**
     * Reused on every measure pass so that no new Rect is allocated while measuring.
     */
    private final Rect iconPaddingRect = new Rect();
    /**
     * 0 until setCurMenuViewUIMode is called; 2 and 3 install the stroke and solid backgrounds.
     */
    private int uiMode = 0;

    private final Rect bgBaseRect = new Rect();
    /**
     * Holds negative left and top insets, so subtracting them in onMeasure widens the padding on
     * those sides.
     */
    private final Rect bgPaddingRect = new Rect();
    private int uiModeValue;

    private ToolbarMenuItem item;

    private Drawable icon;
    //添加icon动效
    //判断view是否依附于窗口
    private boolean attachedToWindow = false;
    /**
     * Starts as GONE, so no animation runs until a visibility callback reports VISIBLE.
     */
    private int windowVisibility = View.GONE;
    //判断icon动画是否应播放
    private boolean visibleForAnimation = false;
    private boolean animating = false;

    public MenuItemView(Context context, VToolbarInternal toolbarInternal, ToolbarMenuItem item) {
        this(context, null, R.attr.vActionButtonStyle, 0, toolbarInternal, item);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbarInternal toolbarInternal, ToolbarMenuItem item) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.item = item;

        this.context = context;
        this.toolbarInternal = toolbarInternal;
        // romVersion and wholeGlobalTheme must be set before readAttributes, because
        // loadAttributes reads both.
        this.romVersion = this.toolbarInternal.getRomVersion();
        this.wholeGlobalTheme = GlobalThemeUtils.isWholeGlobalTheme(this.context);

        // Keeps only the night bits of uiMode, so onConfigurationChanged compares night state
        // alone.
        int systemUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        uiModeValue = systemUiMode;

        readAttributes(attrs, defStyleAttr, defStyleRes);
        initViewState();

        TorviRiaDebugUtils.showDebugBadge(this, "5.0.0.6");
    }

    /**
     * A null array makes this method obtain its own default-style array and recycle it. An array
     * passed in by the caller is left for the caller to recycle.
     */
    public void loadAttributes(TypedArray array, boolean hasAttrs) {
        TypedArray a;
        boolean isNullTypeArray = array == null;
        if (isNullTypeArray) {
            a = context.obtainStyledAttributes(null, R.styleable.VActionMenuItemView, R.attr.vActionButtonStyle, 0);
        } else {
            a = array;
        }
        // The tint resource goes through two resolvers in turn: first the ROM-version choice, then
        // a global-theme override, which is used only when the theme supplies one.
        int resid = a.getResourceId(R.styleable.VActionMenuItemView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        resid = MenuItemUtils.getIconTintResId(context, romVersion, resid);
        resid = GlobalThemeUtils.resolveResourceId(context, resid, wholeGlobalTheme, "window_Title_Color_light", "color", "vivo");
        tintColorResId = resid;

        resid = a.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgNo, R.color.torviria_vtoolbar_menu_text_color_rom13_5);
        resid = MenuItemUtils.getTextColorResId(resid);
        textColorResId = resid;
        textColorSolidResId = a.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        if (isNullTypeArray) {
            a.recycle();
        }
        // Only callers outside construction pass true, because initViewState already runs the same
        // update once the view is built.
        if (hasAttrs) {
            MenuItemUtils.updateMenuItemView(context, getVToolBar(), this);
        }
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VActionMenuItemView, defStyleAttr, defStyleRes);
        loadAttributes(a, false);
        int[] menuItemDimens = MenuItemUtils.getMenuItemMinSize(romVersion, context);

        minWidth = menuItemDimens[0];
        minHeight = menuItemDimens[1];

        setMinWidth(minWidth);
        setMinHeight(minHeight);
        // Caps setMenuCustomIconSize, so a custom icon never grows past the smaller side of the
        // minimum button size.
        minDimension = Math.min(minWidth, minHeight);
        iconSize = ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.torviria_vtoolbar_menu_item_iconsize_rom13_5);
        iconSizeLandscape = ResourceUtils.getDimensionPixelSize2(getContext(),
                R.dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_rom13_5);
        int h = ResourceUtils.getDimensionPixelSize2(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_startend_rom14_0);
        int t = ResourceUtils.getDimensionPixelSize2(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_top_rom14_0);
        int b = ResourceUtils.getDimensionPixelSize2(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_bottom_rom14_0);
        // With h=4, t=2, b=3 this gives (-4, -2, 4, 3). Start and top are stored negated to match
        // the subtraction done in onMeasure.
        bgPaddingRect.set(-h, -t, h, b);
        bgBaseRect.set(MenuItemUtils.getMenuItemBaseRect(romVersion, context));
        // Recycled here because loadAttributes(a, false) does not recycle an array that it
        // receives.
        a.recycle();

        ViewUtils.setBackground(this, MenuItemUtils.getMenuItemBackground(toolbarInternal.getRomVersion()));

        MenuItemUtils.initMenuItemView(this, romVersion);
        setIncludeFontPadding(false);
        setVerticalScrollBarEnabled(false);
    }

    private void initViewState() {
        //禁止按钮保存自身的状态
        setSaveEnabled(false);
        // Passes a font-size limit of 5 when font level 6 has already been reached, and 6
        // otherwise.
        boolean isSimpleFontLevel = FontSizeLimitUtils.isFontLevelReached(context, 6);
        FontSizeLimitUtils.resetFontSize(context, this, isSimpleFontLevel ? 5 : 6);
        MenuItemUtils.updateMenuItemView(context, getVToolBar(), this);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the title counts here, while updateTitleAndDescription also needs the item to have
        // no icon before it shows text.
        final boolean textVisible = !TextUtils.isEmpty(item.getTitle());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int oldMeasuredWidth = getMeasuredWidth();
        // With AT_MOST 40 and minWidth 48, targetWidth is 40. With UNSPECIFIED, it is 48.
        final int targetWidth = widthMode == MeasureSpec.AT_MOST ? Math.min(widthSpecSize,
                minWidth) : minWidth;
        // An EXACTLY spec is never widened, and a zero minWidth turns the second measure pass off.
        if (widthMode != MeasureSpec.EXACTLY && minWidth > 0 && oldMeasuredWidth < targetWidth) {
            // Remeasure at exactly the minimum width.
            super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
        int width;
        int height;
        // Height copies the measured width, which makes the area square. The padding centers the
        // icon: width 48 with a 24px icon gives 12 on every side.
        if (!textVisible && item.getIcon() != null) {
            width = getMeasuredWidth();
            height = getMeasuredWidth();
            int drawableWidth = item.getIcon().getBounds().width();
            int drawableHeight = item.getIcon().getBounds().height();
            int paddingWidth = (width - drawableWidth) / 2;
            int paddingHeight = (height - drawableHeight) / 2;
            iconPaddingRect.set(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
        } else if (textVisible) {
            Drawable bg = getBackground();
            if(bg instanceof UiModeBgDrawable) {
                UiModeBgDrawable mBg = (UiModeBgDrawable) bg;
                mBg.syncPaddingRect(bgPaddingRect);
                mBg.syncBaseRect(bgBaseRect);
                iconPaddingRect.set(bgBaseRect.left - bgPaddingRect.left, bgBaseRect.top - bgPaddingRect.top,
                        bgBaseRect.right + bgPaddingRect.right, bgBaseRect.bottom + bgPaddingRect.bottom);
            } else {
                iconPaddingRect.set(bgBaseRect.left, bgBaseRect.top, bgBaseRect.right, bgBaseRect.bottom);
            }
        }

        // Measures again only when ViewUtils reports that the padding changed. If the title is
        // empty and there is no icon, neither branch runs and the last padding is reused.
        boolean setPaddingRelative = ViewUtils.setPaddingRelative(this, iconPaddingRect.left, iconPaddingRect.top, iconPaddingRect.right, iconPaddingRect.bottom);
        if (setPaddingRelative) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        updateTitleAndDescription();
        if (shouldUseToolbarConfig()) {
            final int systemUiMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // The night state is tracked only when the toolbar follows night mode, or when there
            // is no toolbar.
            if (uiModeValue != systemUiMode) {
                uiModeValue = systemUiMode;
            }
        }
        MenuItemUtils.updateMenuItemView(context, getVToolBar(), this);
        LogUtils.logInfo("VMenuItemView", "onConfigurationChanged: " + getText());
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        setIconDrawable(icon, item.isTintEnabled());
    }

    /**
     * The icon is fitted by width first and then by height, keeping its aspect ratio. With a max
     * of 24, a 48x24 icon becomes 24x12 and a 20x40 icon becomes 12x24. A custom size forces both
     * steps, so a 24x24 icon with custom 30 becomes 30x30.
     */
    public void setIconDrawable(Drawable icon, boolean isTintIcon) {
        if (icon != null) {
            int oldIconW = MenuItemUtils.getIconWidth(icon);
            int oldIconH = MenuItemUtils.getIconHeight(icon);
            int maxSize = getIconSize(isTintIcon, oldIconW, oldIconH);
            int newIconW = oldIconW;
            int newIconH = oldIconH;
            // icon size 需要以icon宽为基础
            if (oldIconW > maxSize || hasCustomIconSize()) {
                float scale = (float) maxSize / (float) oldIconW;
                newIconW = maxSize;
                newIconH = (int) (oldIconH * scale);
            }

            if (newIconH > maxSize || hasCustomIconSize()) {
                float scale = (float) maxSize / (float) newIconH;
                newIconH = maxSize;
                newIconW = (int) (newIconW * scale);
            }
            icon.setBounds(0, 0, newIconW, newIconH);
            // Clears padding so that the next onMeasure can recompute it from the new icon bounds.
            setPaddingRelative(0, 0, 0, 0);
        }
        // A null icon clears the start drawable and the stored icon, and skips resizing.
        setCompoundDrawablesRelative(icon, null, null, null);
        this.icon = icon;
    }

    /**
     * Stops the current icon's animation before another icon replaces it.
     */
    public void resetIcon() {
        // visibleForAnimation is reset so that the next updateAnimationState call gets past the
        // equality guard in setAnimationRunning. Without this, an item that is already visible
        // would never start its new animated icon.
        stopIconAnimation();
        visibleForAnimation = false;
    }

    /**
     * Shows the icon fitted to the item; an animated icon plays while the item is shown.
     */
    public void applyIconDrawable(Drawable icon, boolean isTintIcon) {
        setIconDrawable(icon, isTintIcon);
        // Marks an Animatable icon as eligible to play; updateAnimationState then starts it only
        // if the view is attached and visible.
        animating = icon instanceof Animatable;
        updateAnimationState();
    }

    public void refreshView() {
        // The title is updated first, and requestLayout comes last so that the new text and icon
        // are measured together.
        updateTitleAndDescription();
        refreshIconTint();
        applyDefaultTextColor();
        requestLayout();
    }

    public void clearIconTints() {
        if (icon != null) {
            icon.setTintList(null);
        }
    }

    public int getIconSize(boolean isTintIcon, int oldIconW, int oldIconH) {
        int maxSize = 0;
        if (hasCustomIconSize()) {
            maxSize = customIconSize;
        } else {
            // A tint icon gets iconSizeLandscape and any other icon gets iconSize; a custom size
            // overrides both.
            maxSize = isTintIcon ? iconSizeLandscape : iconSize;
        }

        return maxSize;
    }

    private boolean hasCustomIconSize() {
        return customIconSize != Integer.MAX_VALUE;
    }


    /**
     * No toolbar yet counts as following night mode.
     */
    private boolean shouldUseToolbarConfig() {
        if (getVToolBar() == null) {
            return true;
        }
        return getVToolBar().isFollowNightMode();
    }

    /**
     * Returns null until toolbarInternal's parent is a VToolbar. Once one is found it is cached
     * and never looked up again.
     */
    private VToolbar getVToolBar() {
        if (cachedToolbar != null) {
            return cachedToolbar;
        }

        if (toolbarInternal != null && toolbarInternal.getParent() instanceof VToolbar) {
            cachedToolbar = (VToolbar) toolbarInternal.getParent();
        }
        return cachedToolbar;
    }

    private void updateTitleAndDescription() {
        CharSequence title = item.getTitle();
        // Text is shown only when the title is non-empty and the item has no icon; otherwise the
        // text is cleared.
        boolean textVisible = !TextUtils.isEmpty(title) & item.getIcon() == null;
        setText(textVisible ? title : null);

        final CharSequence contentDescription = item.getContentDescriptionText();
        // Without an explicit description, an icon-only button uses the title as its spoken label,
        // and a text button gets none.
        if (TextUtils.isEmpty(contentDescription)) {
            setContentDescription(!textVisible ? item.getTitle() : null);
        } else {
            setContentDescription(contentDescription);
        }
    }

    /**
     * The tint is applied to the item's own drawable, which then goes through setIcon so that its
     * bounds are fitted again.
     */
    public void tintIcon(ColorStateList tintList, PorterDuff.Mode mode) {
        Drawable icon = item.getIcon();
        if (icon == null) {
            return;
        }
        ViewUtils.tintDrawable(icon, tintList, mode);
        setIcon(icon);
    }

    private boolean shouldApplySystemTint() {
        ToolbarMenuItem menuItem = item;
        if (menuItem == null) {
            return false;
        }
        // A nonzero resolved tint for the icon resource means the icon takes system colors.
        return ButtonIconResolver.resolveIconTint(menuItem.getIconResId(), context, romVersion) != 0;
    }

    public void setMenuIconSystemColor(ColorStateList color) {
        if (!shouldApplySystemTint()) {
            return;
        }
        // A tint set explicitly on the item wins, so the system color is applied only when the
        // item has neither a tint list nor a tint mode.
        if (item.getIconTintList() == null && item.getIconTintMode() == null) {
            tintIcon(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void refreshIconTint() {
        if (item == null) {
            return;
        }

        if (!shouldApplySystemTint()) {
            // Reloads a fresh drawable from the resource id, which removes any tint applied
            // earlier.
            if (ResourceUtils.isValidResourceId(item.getIconResId())) {
                setIcon(ResourceUtils.getDrawable(context, item.getIconResId(), true));
            }
            return;
        }
        ColorStateList tint = item.getIconTintList();
        PorterDuff.Mode tintMode = item.getIconTintMode();
        // The item's tint list is used only when both list and mode are set, and SRC_IN is applied
        // whatever the item's mode is.
        tint = tint != null && tintMode != null ? tint : ViewUtils.getColorStateList(context, tintColorResId);
        tintIcon(tint, PorterDuff.Mode.SRC_IN);
    }

    /**
     * menuItem文字颜色是否跟随系统主题色
     *
     * @param follow true:跟随
     */
    public void setMenuTextFollowSystemColor(boolean follow) {
        textFollowSystemColor = follow;
    }

    public ToolbarMenuItem getItemData() {
        return item;
    }

    @Override
    public void onFallback() {
        refreshIconTint();
        applyDefaultTextColor();
    }

    @Override
    public void setSystemColorRom13AndLess(float version) {
        int mSysColor = ThemeIconUtils.getPrimaryColor();
        // Both -1 and 0 count as no primary color; in that case neither the icon nor the text is
        // updated.
        if (mSysColor != -1 && mSysColor != 0) {
            refreshIconTint();
            setTextColorByFollowSystemColor(ViewUtils.createAlphaColorStateList(mSysColor));
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colorList) {
        refreshIconTint();
        // The day palette reads index 2 and the night palette reads index 1. A zero entry leaves
        // the text color unchanged, but the icon is still retinted.
        int mSysColor = CollectionUtils.getIntOrDefault(colorList, 2, -1);
        if (mSysColor != 0) {
            setTextColorByFollowSystemColor(ViewUtils.createAlphaColorStateList(mSysColor));
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colorList) {
        refreshIconTint();
        int mSysColor = CollectionUtils.getIntOrDefault(colorList, 1, -1);
        if (mSysColor != 0) {
            setTextColorByFollowSystemColor(ViewUtils.createAlphaColorStateList(mSysColor));
        }
    }

    /**
     * Mode 2 uses the given color directly. Mode 3 always uses the solid default. Mode 1 uses the
     * given color only when the system color follows the whole theme. Any other mode leaves the
     * tint, and the background drawables are recolored in every case.
     */
    public void setTextColorByFollowSystemColor(ColorStateList textColor) {
        if (!textFollowSystemColor) {
            return;
        }
        if (uiMode == 1) {
            boolean systemColorFollowWholeThemeColor = MenuItemUtils.isSystemColorFollowWholeTheme(romVersion, toolbarInternal.colorConfig);
            if (systemColorFollowWholeThemeColor) {
                ViewUtils.setBackgroundTint(this, textColor);
            } else {
                int defColor = MenuItemUtils.getTextColor(context, romVersion, wholeGlobalTheme, toolbarInternal.colorConfig, textColorResId);
                ViewUtils.setBackgroundTint(this, ViewUtils.createAlphaColorStateList(defColor));
            }
        } else if (uiMode == 2) {
            ViewUtils.setBackgroundTint(this, textColor);
        } else if (uiMode == 3) {
            int defColor = MenuItemUtils.getSolidTextColor(context, romVersion, wholeGlobalTheme, toolbarInternal.colorConfig, textColorSolidResId);
            ViewUtils.setBackgroundTint(this, ViewUtils.createAlphaColorStateList(defColor));
        }
        UiModeBgDrawable.updateColor(solidBgDrawable, textColor);
        UiModeBgDrawable.updateColor(strokeBgDrawable, textColor);
    }

    public void applyDefaultTextColor() {
        if (!textFollowSystemColor) {
            return;
        }
        ColorStateList textColor = null;
        if (item != null) {
            // A base tint list set on the item overrides every per-mode default color.
            textColor = item.getBaseTintList();
        }
        if (textColor == null) {
            int defColor;
            if (uiMode == 1) {
                defColor = MenuItemUtils.getTextColor(context, romVersion, wholeGlobalTheme, toolbarInternal.colorConfig, textColorResId);
            } else if (uiMode == 2) {
                defColor = MenuItemUtils.getStrokeTextColor(context, romVersion, wholeGlobalTheme, toolbarInternal.colorConfig);
            } else if (uiMode == 3) {
                defColor = MenuItemUtils.getSolidTextColor(context, romVersion, wholeGlobalTheme, toolbarInternal.colorConfig, textColorSolidResId);
            } else {
                defColor = MenuItemUtils.getTextColor(context, romVersion, wholeGlobalTheme, toolbarInternal.colorConfig, textColorResId);
            }
            textColor = ViewUtils.createAlphaColorStateList(defColor);
        }
        ViewUtils.setBackgroundTint(this, textColor);
        // The background drawables go back to baseTintList, which stays null until
        // setCurMenuViewUIMode has run once.
        UiModeBgDrawable.updateColor(solidBgDrawable, baseTintList);
        UiModeBgDrawable.updateColor(strokeBgDrawable, baseTintList);
    }

    public void setCurMenuViewUIMode(final int mode) {
        // Setting the same mode again does nothing, so no drawable is rebuilt and no restyle is
        // run.
        if (this.uiMode == mode) {
            return;
        }
        this.uiMode = mode;
        // The system background color is captured only the first time and reused for later mode
        // switches.
        if(baseTintList == null){
            int sysBackgroundColor = ToolbarColorUtils.getSystemBgColor(context, wholeGlobalTheme);
            baseTintList = ViewUtils.createAlphaColorStateList(sysBackgroundColor);
        }
        if (uiMode == 2) {
            // Each background is created once and cached, so switching between modes 2 and 3
            // reuses the same drawables.
            if (strokeBgDrawable == null) {
                strokeBgDrawable = MenuItemUtils.createUiModeBackground(context, romVersion, wholeGlobalTheme, toolbarInternal.colorConfig,
                        this.uiMode, baseTintList, bgPaddingRect);
            }

            ViewUtils.setBackground(this, strokeBgDrawable);
        } else if (uiMode == 3) {
            if (solidBgDrawable == null) {
                solidBgDrawable = MenuItemUtils.createUiModeBackground(context, romVersion, wholeGlobalTheme, toolbarInternal.colorConfig,
                        this.uiMode, baseTintList, bgPaddingRect);
            }
            ViewUtils.setBackground(this, solidBgDrawable);
        } else {
            // Any mode other than 2 or 3 removes the background entirely, including the one
            // installed by readAttributes.
            ViewUtils.setBackground(this, null);
        }
        MenuItemUtils.updateMenuItemView(context, getVToolBar(), this);
    }

    public int getCurMenuViewMode() {
        return uiMode;//返回menu的模式
    }

    public void setMenuCustomIconSize(int size) {
        // With a minimum size of 48x40, a request for 60 is stored as 40. Re-setting the current
        // icon rescales it at once.
        customIconSize = Math.min(size, minDimension);
        setIcon(icon);
    }
    /**
     * 停止icon动画
     */
    public void stopIconAnimation() {
        // Clearing animating keeps later visibility changes from restarting the icon.
        animating = false;
        if (!(icon instanceof Animatable)) {
            return;
        }
        Animatable animatableIcon = (Animatable) icon;
        if (!animatableIcon.isRunning()) {
            return;
        }
        animatableIcon.stop();
    }
    /**
     * 根据条件判断icon是否播放动画 (依附在窗口、显示、加载到屏幕上)
     */
    protected void updateAnimationState() {
        // windowVisibility holds whichever of setVisibility, onVisibilityChanged or
        // onWindowVisibilityChanged reported last.
        setAnimationRunning(attachedToWindow && windowVisibility == View.VISIBLE);
    }
    protected synchronized void setAnimationRunning(boolean animationRunning) {
        // Returning on an unchanged value avoids repeated start and stop calls when several
        // visibility callbacks fire in a row.
        if (visibleForAnimation == animationRunning) {
            return;
        }
        visibleForAnimation = animationRunning;
        // Only the play flag changes when the icon is not marked as animating, so a later
        // applyIconDrawable picks up the current state.
        if (animating && icon instanceof Animatable) {
            Animatable icon = (Animatable) this.icon;
            if (animationRunning) {
                if (!icon.isRunning()) {
                    icon.start();
                }
            } else {
                if (icon.isRunning()) {
                    icon.stop();
                }
            }
        }
    }
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The parent's visibility is stored in the same field, so a hidden ancestor pauses the
        // animation.
        windowVisibility = visibility;
        updateAnimationState();
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisibility = visibility;
        updateAnimationState();
    }
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // isVisible itself is not stored; the state is checked again from the stored fields.
        super.onVisibilityAggregated(isVisible);
        updateAnimationState();
    }
    @Override
    @RemotableViewMethod
    public void setVisibility(int v) {
        super.setVisibility(v);
        // Stored before the check so that hiding this view stops the animation at once.
        windowVisibility = v;
        updateAnimationState();
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        updateAnimationState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching always clears the attached flag, which stops a running animation.
        attachedToWindow = false;
        updateAnimationState();
    }
}
