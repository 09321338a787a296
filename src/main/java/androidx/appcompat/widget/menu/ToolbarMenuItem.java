/*
 * Implements MenuItem on top of one of two views: a MenuItemView built by initMenuItemView, or a
 * caller-supplied action view from initWithView or setActionView. Setters cache values in fields
 * and forward them to whichever view exists, while getters prefer reading the live view. Title and
 * icon exclude each other: setting either one runs through applyDisplayMode, which switches among
 * -1 (unknown), 0 (icon only) and 1 (title only) and clears the other's state. Tint list and mode
 * are stored here and reapplied by re-setting the current drawable. Shortcuts, submenus, action
 * providers, expand state, tooltips and menu click listeners are accepted but ignored or return
 * defaults.
 */
package androidx.appcompat.widget.menu;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.BooleanUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.MenuIconHelper;
import com.torviria.widget.toolbar.R;

public class ToolbarMenuItem implements MenuItem {

    /**
     * Used to build MenuItemView, inflate action views and resolve string and drawable resources.
     */
    private final Context context;
    /**
     * Null until initMenuItemView runs; many methods test it and fall back to actionView or to the
     * cached field.
     */
    private MenuItemView menuItemView;
    private View actionView;
    private CharSequence title;
    private CharSequence contentDescription;
    private PorterDuff.Mode iconTintMode = null;
    private ColorStateList iconTintList = null;
    private boolean tintEnabled;
    private ColorStateList baseTintList = null;
    /**
     * Also copied onto the view as its id when the view has none and this value is positive.
     */
    private int itemId;
    private Intent intent = null;
    /**
     * -1 means the icon did not come from a resource. Drawable icons reset it, and so does any
     * switch to a non-zero display mode.
     */
    private int iconResId = -1;
    /**
     * Read by setTintEnabled when there is no valid resource id; cleared whenever a new icon or
     * title mode is applied.
     */
    private String iconName = null;
    private int order;
    private boolean checkable;
    private boolean checked;

    public ToolbarMenuItem(Context context) {
        this.context = context;
    }

    /**
     * Returns early if a MenuItemView already exists, so later calls cannot replace the view or
     * change its id and order. The item is stored as a tag on the view so the view can be mapped
     * back to this item. menuItemView is assigned before setTitle so the title reaches the view
     * and the mode check reads the view's mode.
     */
    public MenuItem initMenuItemView(int itemId, int order, CharSequence title, VToolbarInternal vToolbar) {
        if (menuItemView != null) {
            return this;
        }
        menuItemView = new MenuItemView(context, vToolbar, this);
        this.order = order;
        this.itemId = itemId;
        ViewUtils.setTagValue(menuItemView, R.id.torviria_vtoolbar_vmenuItemview_itemdata_rom14_0, this);
        setTitle(title);
        // -1 is the "no id" value, so an id the view already has is kept.
        if (null != menuItemView && menuItemView.getId() == -1 && this.itemId > 0) {
            menuItemView.setId(this.itemId);
        }
        return this;
    }

    public MenuItem initWithView(int itemId, int order, View contentView, CharSequence title) {
        initWithViewAndToolbar(itemId, order, contentView, title, null);
        return this;
    }

    /**
     * Returns early if an action view is already set, including one set through setActionView. The
     * title is applied before any menuItemView exists, so getDisplayMode gives -1 and
     * updateTitleMode moves to mode 1, which clears the icon fields; the title lives only in the
     * field.
     */
    public MenuItem initWithViewAndToolbar(int itemId, int order, View contentView, CharSequence title, VToolbarInternal vToolbar) {
        if (actionView != null) {
            return this;
        }
        actionView = contentView;
        this.order = order;
        this.itemId = itemId;
        setTitle(title);
        ViewUtils.setTagValue(actionView, R.id.torviria_vtoolbar_vmenuItemview_itemdata_rom14_0, this);
        if (null != actionView && actionView.getId() == -1 && this.itemId > 0) {
            actionView.setId(this.itemId);
        }
        return this;
    }

    public View getMenuItemView() {
        return menuItemView;
    }

    @Override
    public android.view.MenuItem setActionView(View view) {
        if (null != view && view.getId() == -1 && this.itemId > 0) {
            view.setId(this.itemId);
        }
        this.actionView = view;
        return this;
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public android.view.MenuItem setActionView(int resId) {
        // Inflates against a throwaway LinearLayout with attachToRoot false, so the XML layout
        // params are resolved without attaching the view anywhere.
        setActionView(LayoutInflater.from(context).inflate(resId, new LinearLayout(context), false));
        return this;
    }

    public MenuItem setItemGravity(int gravity) {
        if (null != menuItemView) {
            menuItemView.setGravity(gravity);
        }
        return this;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public android.view.MenuItem setTitle(int resId) {
        setTitle(ResourceUtils.getString(context, resId));
        return this;
    }

    @Override
    public android.view.MenuItem setTitle(CharSequence charSequence) {
        updateTitleMode(charSequence);
        title = charSequence;
        if (null != menuItemView) {
            menuItemView.setText(title);
        }
        return this;
    }

    @Override
    public CharSequence getTitle() {
        // Reads the view's text rather than the field, so after an icon switch has cleared the
        // text this returns what the view now shows.
        if (null != menuItemView) {
            return menuItemView.getText();
        }
        return title;
    }

    public MenuItem applyContentDescription(CharSequence contentDescription) {
        this.contentDescription = contentDescription;
        ViewUtils.setContentDescription(menuItemView, contentDescription);
        ViewUtils.setContentDescription(actionView, contentDescription);
        return this;
    }

    public CharSequence getContentDescriptionText() {
        return contentDescription;
    }

    public boolean isTintEnabled() {
        return tintEnabled;
    }

    @Override
    public Drawable getIcon() {
        // Only MenuItemView holds an icon, so items built on an action view always report null.
        if (null == menuItemView) {
            return null;
        }
        return menuItemView.getIcon();
    }

    public int getIconResId() {
        return iconResId;
    }

    @Override
    public android.view.MenuItem setIcon(int iconRes) {
        iconResId = iconRes;
        applyIconResId(iconResId, tintEnabled);
        return this;
    }

    /**
     * updateIconMode runs before iconResId is stored, because switching to a non-zero mode resets
     * iconResId to -1. A valid id moves the item to mode 0, which clears the title. resetIcon runs
     * before the new drawable is applied.
     */
    public MenuItem applyIconResId(int res, boolean isAddIconTint) {
        tintEnabled = isAddIconTint;
        updateIconMode(res);
        this.iconResId = res;
        iconName = null;
        if (null != menuItemView) {
            menuItemView.resetIcon();
            menuItemView.applyIconDrawable(ResourceUtils.getDrawable(context, res, true), isAddIconTint);
        }
        return this;
    }

    @Override
    public android.view.MenuItem setIcon(Drawable drawable) {
        applyIconDrawable(drawable, tintEnabled);
        return this;
    }

    /**
     * 给菜单样式Item设置图标
     *
     * @param drawable     图标
     * @param isAddIconTint 是否添加图标tint交互动效
     */
    public MenuItem applyIconDrawable(Drawable drawable, boolean isAddIconTint) {
        tintEnabled = isAddIconTint;
        updateIconMode(drawable);
        this.iconResId = -1;
        this.iconName = null;
        if (null != menuItemView) {
            menuItemView.resetIcon();
            menuItemView.applyIconDrawable(drawable, isAddIconTint);
        }
        return this;
    }

    public String getIconName() {
        return iconName;
    }

    // 图标有效时切换为仅显示图标模式
    private void updateIconMode(Object icon) {
        int mode = getDisplayMode();
        if (null != icon && !(icon instanceof String && BooleanUtils.isEmpty((String) icon))
                && !(icon instanceof Integer && !ResourceUtils.isValidResourceId(BooleanUtils.toInt(icon, -1)))
                && mode != 0) {
            mode = 0;
        }
        applyDisplayMode(mode);
    }

    // 标题非空且处于未知或仅图标模式时切换为仅显示标题模式
    private void updateTitleMode(CharSequence title) {
        int mode = getDisplayMode();
        if (!BooleanUtils.isEmpty(String.valueOf(title)) && (mode == -1 || mode == 0)) {
            mode = 1;
        }
        applyDisplayMode(mode);
    }

    /**
     * 给菜单样式Item设置显示模式
     * -1：未知，初始模式
     * 0：仅显示图标模式
     * 1：仅显示标题模式
     *
     * @param displayMode 显示模式
     */
    public void applyDisplayMode(int displayMode) {
        if (displayMode != 0) {
            iconResId = -1;
            iconName = null;
            if (null != menuItemView) {
                menuItemView.setCompoundDrawablesRelative(null, null, null, null);
            }
        } else {
            title = null;
            if (null != menuItemView) {
                menuItemView.setText(null);
            }
        }
        if (null != menuItemView) {
            menuItemView.setCurMenuViewUIMode(displayMode);
        }
    }

    /**
     * 获取显示模式
     *
     * @return -1：未知；0：仅显示图标模式；1：仅显示标题模式
     */
    public int getDisplayMode() {
        // Without a MenuItemView this is always -1, so the mode logic above always starts from the
        // initial state for action-view items.
        if (null == menuItemView) {
            return -1;
        }
        return menuItemView.getCurMenuViewMode();
    }

    /**
     * 设置是否支持图标点击动效（变色动效）
     *
     * @param enabled true支持、false不支持
     */
    public MenuItem setTintEnabled(boolean enabled) {
        tintEnabled = enabled;
        if (null  != menuItemView) {
            if (ResourceUtils.isValidResourceId(getIconResId())) {
                menuItemView.applyIconDrawable(menuItemView.getIcon(), enabled);
            } else if (!BooleanUtils.isEmpty(iconName)) {
                MenuIconHelper.applyIconByName(menuItemView, getIconName(), isTintEnabled());
            }
        }
        return this;
    }

    /**
     * 设置Item透明度（alpha）属性值，取值限定在0~1之间
     *
     * @param value Float
     */
    public MenuItem setAlpha(float value) {
        // Clamps the value, so 1.5 becomes 1 and -0.2 becomes 0, before it is applied to both
        // views.
        float alpha = Math.min(Math.max(value, 0f), 1f);
        ViewUtils.setAlpha(menuItemView, alpha);
        ViewUtils.setAlpha(actionView, alpha);
        return this;
    }

    /**
     * Reads from MenuItemView when present, otherwise from the action view; the same view-first
     * order is used by isVisible and isEnabled.
     */
    public float getAlpha() {
        if (null != menuItemView) {
            return ViewUtils.getViewAlpha(menuItemView);
        }
        return ViewUtils.getViewAlpha(actionView);
    }

    @Override
    public android.view.MenuItem setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden item gives up its space; the parent is then
        // asked to lay out again.
        ViewUtils.setVisibility(menuItemView, visible ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(actionView, visible ? View.VISIBLE : View.GONE);
        requestParentLayout();
        return this;
    }

    /**
     * Asks only one parent, preferring MenuItemView's parent when it is attached.
     */
    private void requestParentLayout() {
        if (null != menuItemView && menuItemView.getParent() != null) {
            menuItemView.getParent().requestLayout();
        } else if (null != actionView && actionView.getParent() != null) {
            actionView.getParent().requestLayout();
        }
    }

    @Override
    public boolean isVisible() {
        if (null != menuItemView) {
            return ViewUtils.isVisible(menuItemView);
        }
        return ViewUtils.isVisible(actionView);
    }

    @Override
    public android.view.MenuItem setEnabled(boolean enabled) {
        ViewUtils.setEnabled(menuItemView, enabled);
        ViewUtils.setEnabled(actionView, enabled);
        return this;
    }

    @Override
    public boolean isEnabled() {
        if (null != menuItemView) {
            return ViewUtils.isInteractive(menuItemView);
        }
        return ViewUtils.isInteractive(actionView);
    }

    public MenuItem setClickListener(final View.OnClickListener clickListener) {
        ViewUtils.setClickListener(menuItemView, clickListener);
        ViewUtils.setClickListener(actionView, clickListener);
        return this;
    }

    public MenuItem refreshView() {
        if (null != menuItemView) {
            menuItemView.refreshView();
        }
        return this;
    }

    /**
     * The tint fields are reset only when a MenuItemView exists; action-view items keep their
     * stored tint values.
     */
    public MenuItem clearIconTints() {
        if (null != menuItemView) {
            iconTintMode = null;
            iconTintList = null;
            baseTintList = null;
            menuItemView.clearIconTints();
            menuItemView.refreshView();
        }
        return this;
    }

    public MenuItem setTextFollowSystemColor(boolean followSystemColor) {
        if (null != menuItemView) {
            menuItemView.setMenuTextFollowSystemColor(followSystemColor);
        }
        return this;
    }

    public ColorStateList getBaseTintList() {
        return baseTintList;
    }

    public ColorStateList getIconTintListValue() {
        return iconTintList;
    }

    public PorterDuff.Mode getTintMode() {
        return iconTintMode;
    }

    /**
     * Tints the view's current drawable, then passes it back through setIcon. That path resets
     * iconResId to -1 and forces mode 0, so a resource icon stops reporting its id once it is
     * tinted. With no MenuItemView the drawable is null, and only the mode logic runs.
     */
    public MenuItem applyIconTint(ColorStateList tint, PorterDuff.Mode mode) {
        iconTintList = tint;
        iconTintMode = mode;
        Drawable drawable = null;
        if (null != menuItemView) {
            drawable = menuItemView.getIcon();
        }
        ViewUtils.tintDrawable(drawable, iconTintList, iconTintMode);
        setIcon(drawable);
        return this;
    }

    /**
     * Falls back to SRC_IN when no tint mode has been set yet, so a tint list alone still has a
     * blend mode to use.
     */
    public MenuItem applyIconTintList(ColorStateList tint) {
        iconTintList = tint;
        if (iconTintMode == null) {
            iconTintMode = PorterDuff.Mode.SRC_IN;
        }
        applyIconTint(iconTintList, iconTintMode);
        return this;
    }

    public MenuItem applyTintMode(PorterDuff.Mode mode) {
        iconTintMode = mode;
        applyIconTint(iconTintList, iconTintMode);
        return this;
    }

    @Override
    public android.view.MenuItem setIconTintList(ColorStateList colorStateList) {
        return applyIconTintList(colorStateList);
    }

    @Override
    public android.view.MenuItem setIconTintMode(PorterDuff.Mode mode) {
        return applyTintMode(mode);
    }

    @Override
    public ColorStateList getIconTintList() {
        return getIconTintListValue();
    }

    @Override
    public PorterDuff.Mode getIconTintMode() {
        return getTintMode();
    }

    /**
     * Every item reports group 1; there is no group setter.
     */
    @Override
    public int getGroupId() {
        return 1;
    }

    @Override
    public android.view.MenuItem setContentDescription(CharSequence contentDescription) {
        return applyContentDescription(contentDescription);
    }

    @Override
    public CharSequence getContentDescription() {
        return getContentDescriptionText();
    }

    /**
     * Shortcuts are not stored, so both getters return the zero char and the matching setters
     * below do nothing.
     */
    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    @Override
    public char getNumericShortcut() {
        return 0;
    }

    @Override
    public android.view.MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /**
     * The checkable and checked flags are only stored; nothing in this class draws or changes them
     * in response to clicks.
     */
    @Override
    public android.view.MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public android.view.MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Shortcut, condensed title, show-as-action, action provider, expand, menu click listener and
     * tooltip calls are accepted and ignored; clicks are wired through setClickListener instead.
     */
    @Override
    public android.view.MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public android.view.MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public android.view.MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public android.view.MenuItem setTitleCondensed(CharSequence charSequence) {
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public void setShowAsAction(int actionEnum) {

    }

    @Override
    public android.view.MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    /**
     * No action view is ever expanded or collapsed here, so both calls report false and
     * isActionViewExpanded is always false.
     */
    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public android.view.MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public android.view.MenuItem setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        return this;
    }

    @Override
    public android.view.MenuItem setTooltipText(CharSequence charSequence) {
        return this;
    }

    @Override
    public CharSequence getTooltipText() {
        return null;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener onActionExpandListener) {
        return this;
    }
}
