/*
 * Chooses one of three title bars by ROM version and offers one toolbar API over whichever was
 * built. The constructor stores the context, the attributes and the menu item sizes, then sets
 * osTitleType; onFinishInflate builds the matching bar. That bar is a BbkTitleView, a
 * VHoldingLayout that absorbs the inflated children and supplies its BbkTitleView, or a VToolbar.
 * The dispatching setters and getters branch on osTitleType, sending 4080 and 4081 to bbkTitleView
 * and 4082 to vToolbar, so they need inflation to have finished. Icon ids and menu clicks are
 * translated so callers see the same ids on each path.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.vivo.common.BbkTitleView;
import com.vivo.common.animation.HoldingLayout;

@Deprecated
public class VToolBarMergeOSTitleLayout extends LinearLayout implements VToolbarInternal.MenuItemClickListener {
    /**
     * Remembered so the edit state is known when choosing how to center the legacy title.
     */
    private boolean editMode = false;
    private Context context;
    /**
     * Kept so the bar created later in onFinishInflate is built from the same XML attributes as
     * this layout.
     */
    private AttributeSet attributeSet;
    /**
     * Last subtitle passed to setSubtitle, replayed by setSubTitleViewVisible on the VToolbar
     * path.
     */
    private CharSequence subtitle;
    private VToolbar vToolbar;
    private BbkTitleView bbkTitleView;
    private VHoldingLayout holdingLayout;
    protected float romVersion;
    private VToolbarInternal.MenuItemClickListener menuItemClickListener;
    private int menuItemWidth;
    private int menuItemHeight;
    /**
     * Width of the box an icon is fitted into in applyIconStyle; equal to menuItemWidth.
     */
    private int iconBoxSize;

    // 4080: BbkTitleView, 4081: HoldingLayout, 4082: VToolbar
    protected int osTitleType;

    public VToolBarMergeOSTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attributeSet = attrs;
        // Sizes are read before detectOsTitleType; the type must be set before onFinishInflate,
        // because that method picks its branch from it.
        menuItemWidth = ResourceUtils.getDimensionPixelSize2(context,R.dimen.torviria_vtoolbar_menu_item_width_rom13_5);
        menuItemHeight = ResourceUtils.getDimensionPixelSize2(this.context,R.dimen.torviria_vtoolbar_menu_item_height_rom13_5);
        iconBoxSize = menuItemWidth;
        detectOsTitleType();
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 4080: the title view is inserted at index 0, so it sits above every inflated child in
        // this vertical layout.
        if(osTitleType == 4080) {
            bbkTitleView = new BbkTitleView(context, attributeSet);
            addView(bbkTitleView, 0 , layoutParams);
        }else if (osTitleType == 4081){
            holdingLayout = new VHoldingLayout(context, attributeSet);
            // The holding layout fills this layout, because it now hosts all of the content.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // 把子布局移到 holdingLayout内
            for(int i = 0 ; i < this.getChildCount() ; i ++){
                View childView = this.getChildAt(i);
                if(childView == null || childView == holdingLayout){
                    continue;
                }
                if(childView.getParent() != null) {
                    ((ViewGroup) childView.getParent()).removeView(childView);
                }
                holdingLayout.addView(childView);
                // 移除后其后的子布局前移一位
                i--;
            }
            addView(holdingLayout, layoutParams);
            // Runs HoldingLayout's finish-inflate step now that it holds the children; only after
            // this is the title taken from its header sub-view map under the key "BbkTitleView".
            holdingLayout.logFinishInflate();
            bbkTitleView = (BbkTitleView) holdingLayout.getHeaderSubViews().get("BbkTitleView");
        } else {
            // 4082, and any other value: a VToolbar built in code is not inflated, so its
            // onFinishInflate is called by hand after it is added at index 0.
            vToolbar = new VToolbar(context, attributeSet);
            addView(vToolbar, 0 , layoutParams);
            vToolbar.onFinishInflate();
        }
    }

    protected void detectOsTitleType() {
        // Examples: 14.0 or above gives 4082; 11.0 to 11.5 inclusive gives 4081; 10.0, 12.0 or
        // 13.5 give 4080.
        romVersion = RomVersionUtils.getMergedRomVersion(context);
        if (romVersion >= 14.0f) {
            osTitleType = 4082;
        } else if (romVersion >= 11.0f && romVersion <= 11.5f) {
            osTitleType = 4081;
        } else {
            osTitleType = 4080;
        }
    }

    /**
     * Null unless the type is 4080 or 4081, or before inflation has finished.
     */
    public BbkTitleView getBbkTitleView() {
        return bbkTitleView;
    }

    /**
     * Non-null only for type 4081.
     */
    public HoldingLayout getHoldingLayout(){
        return holdingLayout;
    }

    /**
     * Non-null only for type 4082.
     */
    public VToolbar getVToolbar(){
        return vToolbar;
    }

    public int getOSTitleType() {
        return osTitleType;
    }

    public float getRomVersion() {
        return romVersion;
    }

    public void setHoldingLayoutInterceptEnabled(boolean enable) {
        // Ignored on every type except 4081, the only one that builds a holding layout.
        if (getOSTitleType() != 4081) {
            return;
        }
        getHoldingLayout().setInterceptEnabled(enable);
    }

    public void setLeftButtonText(CharSequence text) {
        if (osTitleType == 4080 || osTitleType == 4081) {
            bbkTitleView.showLeftButton();
            // Clears any icon that applyIconStyle drew as a compound drawable, so the text is not
            // shown beside a stale icon.
            bbkTitleView.getLeftButton().setCompoundDrawables(null, null, null, null);
            bbkTitleView.setLeftButtonText(text);
        } else {
            vToolbar.setLeftButtonText(text);
        }
    }

    public void setRightButtonText(CharSequence text) {
        if (osTitleType == 4080 || osTitleType == 4081) {
            bbkTitleView.showRightButton();
            bbkTitleView.getRightButton().setCompoundDrawables(null, null, null, null);
            bbkTitleView.setRightButtonText(text);
        } else {
            vToolbar.setRightButtonText(text);
        }
    }

    /**
     * 设置中间标签文本
     *
     * @param text 标题文本
     */
    public void setCenterTitleText(CharSequence text) {
        if (osTitleType == 4080 || osTitleType == 4081) {
            bbkTitleView.setCenterText(text);
        } else {
            vToolbar.setCenterTitleText(text);
        }
    }

    public void setEditMode(boolean value) {
        editMode = value;
        if (osTitleType == 4080 || osTitleType == 4081) {
            // Edit mode always centers the legacy main title; otherwise centering follows
            // TitleLayoutUtils.isTitleCenter for this ROM version. The method is invoked by name
            // through reflection.
            if (editMode) {
                ReflectionUtils.invokeMethod(bbkTitleView, "setMainTitleViewCenter", new Class[]{Boolean.TYPE}, new Object[]{true});
            } else {
                ReflectionUtils.invokeMethod(bbkTitleView, "setMainTitleViewCenter", new Class[]{Boolean.TYPE}, new Object[]{TitleLayoutUtils.isTitleCenter(romVersion, 2, false, null)});
            }
        } else {
            vToolbar.setEditMode(value);
        }
    }

    /**
     * 设置中间副标题文本
     * @param title 副标题文本
     */
    public void setSubtitle(CharSequence title) {
        // Stored on every path so setSubTitleViewVisible can restore it later.
        subtitle = title;
        if (osTitleType == 4080 || osTitleType == 4081) {
            // Null or empty text hides the legacy subtitle view instead of showing a blank line.
            if ((title == null) || TextUtils.isEmpty(title)) {
                bbkTitleView.setCenterSubViewVisible(false);
            }else{
                bbkTitleView.setCenterSubViewVisible(true);
                bbkTitleView.setCenterSubText(title);
            }
        } else {
            vToolbar.setSubtitle(title);
        }
    }

    public void setSubTitleViewVisible(boolean visible){
        if (osTitleType == 4080 || osTitleType == 4081) {
            bbkTitleView.setCenterSubViewVisible(visible);
        }else {
            // VToolbar is hidden by passing a null subtitle, so showing it again sends the stored
            // text back.
            vToolbar.setSubtitle(visible ? subtitle : null);
        }
    }

    /**
     * 设置中间标题文本下方分割线是否可见
     *
     * @param enabled 是否可见
     */
    public void setTitleDividerVisibility(boolean enabled) {
        if (osTitleType == 4080 || osTitleType == 4081) {
            bbkTitleView.showDivider(enabled);
        } else {
            vToolbar.setTitleDividerVisibility(enabled);
        }
    }

    /**
     * Sets the title for this toolbar.
     *
     * @param title new title
     */
    public void setTitle(CharSequence title) {
        if (osTitleType == 4080 || osTitleType == 4081) {
            bbkTitleView.setCenterText(title);
        } else {
            vToolbar.setTitle(title);
        }
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        if (osTitleType == 4080 || osTitleType == 4081) {
            bbkTitleView.showLeftButton();
            bbkTitleView.setLeftButtonClickListener(listener);
        } else {
            vToolbar.setNavigationOnClickListener(listener);
        }
    }

    public void setNavigationIcon(int resId) {
        if (osTitleType == 4080 || osTitleType == 4081) {
            bbkTitleView.showLeftButton();
            // The id is translated first, because callers may pass either VToolbar codes or
            // BbkTitleView constants.
            bbkTitleView.setLeftButtonIcon(mapButtonId(resId));
            // Clearing the text is required: applyIconStyle returns early when the button has
            // non-empty text.
            bbkTitleView.setLeftButtonText("");
            applyIconStyle(bbkTitleView.getLeftButton());
        } else {
            vToolbar.setNavigationIcon(mapButtonId(resId));
        }
    }

    /**
     * Sets a listener to respond to Menu item click events.
     *
     * @param listener Listener to set
     */
    public void setMenuItemClickListener(VToolbarInternal.MenuItemClickListener listener) {
        // Stored on every path; both paths deliver clicks through onMenuItemClick, which forwards
        // to this listener.
        menuItemClickListener = listener;
        if (osTitleType == 4080 || osTitleType == 4081) {
            bbkTitleView.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The right button reports id 65361, the same id getMenuIndex0View looks up on
                    // VToolbar, along with the clicked view's text, so listeners see one id on
                    // both paths.
                    onMenuItemClick(new androidx.appcompat.widget.b.a_2(context).a(65361, 0, view, getViewText(view)));
                }
            });
            bbkTitleView.setIconViewOnClickListner(RIGHT_ICON_FIRST_ID, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuItemClick(new androidx.appcompat.widget.b.a_2(context).a(RIGHT_ICON_FIRST_ID, 0, view, getViewText(view)));
                }
            });
            bbkTitleView.setIconViewOnClickListner(RIGHT_ICON_SEC_ID, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuItemClick(new androidx.appcompat.widget.b.a_2(context).a(RIGHT_ICON_SEC_ID, 0, view, getViewText(view)));
                }
            });
        } else {
            // On VToolbar this object is registered, so its clicks also pass through
            // onMenuItemClick.
            vToolbar.setMenuItemClickListener(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // With no listener set the click is reported as not handled.
        if (menuItemClickListener == null) {
            return false;
        }
        return menuItemClickListener.onMenuItemClick(item);
    }

    /**
     * Aliases of BbkTitleView's icon ids, also used as menu item ids on the VToolbar path so both
     * paths share them.
     */
    public static final int RIGHT_ICON_FIRST_ID = BbkTitleView.RIGHT_ICON_FIRST;
    public static final int RIGHT_ICON_SEC_ID = BbkTitleView.RIGHT_ICON_SEC;

    /**
     * 获取一些button
     *
     * @param id the id of button
     * @return View
     */
    private View findIconView(int id) {
        // Returns null when the reflective call yields anything other than a View, including null.
        final Object result = ReflectionUtils.invokeMethod(bbkTitleView, "getIconViewById", new Class[]{Integer.TYPE}, new Object[]{id});
        if (result instanceof View) {
            return (View) result;
        }
        return null;
    }

    private String getViewText(View view) {
        if ((view instanceof TextView) && ((TextView) view).getText() != null) {
            // Concatenating with an empty string turns the CharSequence into a String;
            // non-TextViews give null.
            return ((TextView) view).getText() + "";
        }
        return null;
    }

    // VToolbar 与 BbkTitleView 的按钮图标类型互相转换
    private int mapButtonId(final int resId) {
        // Legacy types: the VToolbar codes 3859, 3857, 3874 and 0 become the BbkTitleView back,
        // create, new and normal constants, and those constants pass through unchanged. Any other
        // value is treated as a resource id; ButtonIconResolver may replace it, and the original
        // is kept when the result is not a valid resource id.
        if (osTitleType == 4080 || osTitleType == 4081) {
            if (resId == 3859) return BbkTitleView.TITLE_BTN_BACK;
            else if (resId == 3857) return BbkTitleView.TITLE_BTN_CREATE;
            else if (resId == 3874) return BbkTitleView.TITLE_BTN_NEW;
            else if (resId == 0) return BbkTitleView.TITLE_BTN_NORMAL;
            if (resId == BbkTitleView.TITLE_BTN_BACK || resId == BbkTitleView.TITLE_BTN_CREATE || resId == BbkTitleView.TITLE_BTN_NEW || resId == BbkTitleView.TITLE_BTN_NORMAL) {
                return resId;
            } else {
                int badged = ButtonIconResolver.resolveButtonId(resId, context, romVersion);
                return ResourceUtils.isValidResourceId(badged) ? badged : resId;
            }
        } else {
            // VToolbar: the reverse mapping, so BbkTitleView constants become the VToolbar codes
            // and every other id is passed unchanged.
            if (resId == BbkTitleView.TITLE_BTN_BACK) return 3859;
            else if (resId == BbkTitleView.TITLE_BTN_CREATE) return 3857;
            else if (resId == BbkTitleView.TITLE_BTN_NEW) return 3874;
            else if (resId == BbkTitleView.TITLE_BTN_NORMAL) return 0;
            else return resId;
        }
    }

    private void applyIconStyle(View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof TextView)) {
            return;
        }
        // Only icon-only buttons are restyled; setNavigationIcon clears the text first so this
        // check passes.
        if (!TextUtils.isEmpty(((TextView)view).getText())) {
            return;
        }
        ViewUtils.setMinimumWidth(view, menuItemWidth);
        ViewUtils.setMinimumHeight(view, menuItemHeight);
        // The icon set as the background is moved into the left compound drawable and fitted into
        // a box iconBoxSize wide.
        android.graphics.drawable.Drawable vbc = ((TextView) view).getBackground();
        ((TextView) view).setBackground(null);
        int iconWidth = vbc.getIntrinsicWidth();
        int iconHeight = vbc.getIntrinsicHeight();
        // Too wide: scale both sides so the width matches. Example with a box of 48: a 96x64 icon
        // gives fx 0.5 and becomes 48x32.
        if (iconWidth > menuItemWidth) {
            float fx = (float) menuItemWidth / iconWidth;
            iconHeight = (int) (iconHeight * fx);
            iconWidth = iconBoxSize;
        }
        // Then too tall: scale so the height equals the box size, shrinking the width by the same
        // factor.
        if (iconHeight > iconBoxSize) {
            float fy = (float) iconBoxSize / iconHeight;
            iconWidth = (int) (iconWidth * fy);
            iconHeight = iconBoxSize;
        }
        android.graphics.Rect bounds = new android.graphics.Rect(0, 0, iconWidth, iconHeight);
        // Centers the icon horizontally in the box. Example: a 24x24 icon in a 48 box is offset by
        // (48-24)/2 = 12.
        bounds.offset((iconBoxSize - iconWidth) / 2, 0);
        vbc.setBounds(bounds);
        ((TextView) view).setCompoundDrawables(vbc, null, null, null);

    }

    public TextView getCenterTitleView() {
        if (osTitleType == 4080 || osTitleType == 4081) {
            return bbkTitleView.getCenterView();
        } else {
            return vToolbar.getCenterTitleView();
        }
    }
    public View getRightButton() {
        if (osTitleType == 4080 || osTitleType == 4081) {
            return bbkTitleView.getRightButton();
        } else {
            return vToolbar.getRightButton();
        }
    }
    public View getLeftButton() {
        if (osTitleType == 4080 || osTitleType == 4081) {
            return bbkTitleView.getLeftButton();
        } else {
            return vToolbar.getLeftButton();
        }
    }

    public TextView getTitleView() {
        if (osTitleType == 4080 || osTitleType == 4081) {
            return bbkTitleView.getCenterView();
        } else {
            return vToolbar.getTitleTextView();
        }
    }

    public View getPopupView() {
        if (osTitleType == 4080 || osTitleType == 4081) {
            // 取最后一个子 View，若为 ViewGroup 则取其最后一个子 View
            BbkTitleView bbkTitleView = this.bbkTitleView;
            // With no children the index is -1 and getChildAt returns null, so null is returned; a
            // trailing group yields its own last child.
            View moreView = bbkTitleView.getChildAt(bbkTitleView.getChildCount() - 1);
            if (moreView instanceof ViewGroup) {
                return ((ViewGroup) moreView).getChildAt(((ViewGroup) moreView).getChildCount() - 1);
            } else {
                return moreView;
            }
        } else {
            // On VToolbar the popup entry is looked up by the toolbar's own POPUP_ITEM_ID.
            return vToolbar.getMenuItemView(VToolbar.POPUP_ITEM_ID);
        }
    }

    public View getNavigationView() {
        if (osTitleType == 4080 || osTitleType == 4081) {
            return bbkTitleView.getLeftButton();
        } else {
            return vToolbar.getNavButtonView();
        }
    }

    public View getMenuIndex0View() {
        if (osTitleType == 4080 || osTitleType == 4081) {
            return bbkTitleView.getRightButton();
        } else {
            // 65361 is the same id that setMenuItemClickListener gives legacy right-button clicks.
            return vToolbar.getMenuItemView(65361);
        }
    }

    public View getMenuIndex1View() {
        if (osTitleType == 4080 || osTitleType == 4081) {
            // Legacy icons are found through reflection; the result may be null.
            return findIconView(RIGHT_ICON_FIRST_ID);
        } else {
            return vToolbar.getMenuItemView(RIGHT_ICON_FIRST_ID);
        }
    }

    public View getMenuPopupView() {
        if (osTitleType == 4080 || osTitleType == 4081) {
            return findIconView(RIGHT_ICON_SEC_ID);
        } else {
            return vToolbar.getMenuItemView(RIGHT_ICON_SEC_ID);
        }
    }
}
