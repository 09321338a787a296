/*
 * A LinearLayout that asks VBlurUtils to put a blur material on itself and then, depending on
 * whether that worked, swaps its own background and its children's tints. blurBackground is the
 * central step. It runs on attach, after setBlurEnabled and after a configuration change, and its
 * callback either makes the layout and children transparent or restores the background captured in
 * the constructor. material and blurAlpha are only read when blurBackground runs.
 */
package com.torviria.core.blur;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torviria.core.CoreResIds.ResIds;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Blur LinearLayout, support blur material effect
 */
public class VBlurLinearLayout extends LinearLayout {

    private Context context;
    private boolean blurEnabled;
    private Map<View, Drawable> childBackgrounds;
    private int material;
    private Drawable originalBackground;
    private float blurAlpha;

    public VBlurLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Blur starts on only when both global VBlurUtils switches are on; setBlurEnabled can
        // override this later.
        this.blurEnabled = VBlurUtils.isBlurEnabled() && VBlurUtils.isGlobalViewBlurEnabled();
        // Default material passed to setBlurEffect until setMaterial replaces it.
        this.material = 2;
        this.childBackgrounds = new HashMap<>();
        this.context = context;
        // Captured once, after the superclass has applied any XML background; the failure path
        // restores this, and a background set later is never captured.
        this.originalBackground = getBackground();
        ViewUtils.setClickListener(this, view -> {
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Records each current child's background keyed by the child; re-attaching overwrites
        // entries for the same child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childBackgrounds.put(child, child.getBackground());
        }
        blurBackground();
    }

    /**
     * Blur background effect
     */
    public void blurBackground() {
        if(LogUtils.debugMode) {
            LogUtils.logDebug(VBlurLinearLayout.class.getSimpleName(), "BlurLinearLayout-blurBackground-blurEnabled:" + blurEnabled + ",global blur enabled:" + VBlurUtils.isBlurEnabled() + ",view blur enabled:" + VBlurUtils.isGlobalViewBlurEnabled());
        }
        VBlurUtils.setBlurEffect(this, material, false, blurEnabled,GlobalThemeUtils.isWholeGlobalTheme(context), false,
                new BlurCallback() {
                    @Override
                    public void onBlurResult(boolean result) {
                        if(LogUtils.debugMode) {
                            LogUtils.logDebug(VBlurLinearLayout.class.getSimpleName(),"blurBackground-result:" + result);
                        }
                        if(result){
                            // Uses whatever blurAlpha holds now, which is 0 if setBlurAlpha was
                            // never called.
                            VBlurUtils.setMaterialAlpha(VBlurLinearLayout.this, blurAlpha);
                        }
                        // On failure this restores originalBackground, which is null if the layout
                        // had no background at construction.
                        setBackground(result ? new ColorDrawable(Color.TRANSPARENT) : originalBackground);
                        for (int i = 0; i < getChildCount(); i++) {
                            View child = getChildAt(i);
                            if (result) {
                                VBlurUtils.clearMaterial(child);
                                // These tags are set only on success and a later failure does not
                                // reset them; only the tint below reverts.
                                ViewUtils.setTagValue(child, ResIds.tag_child_view_clear_material, true);
                                ViewUtils.setTagValue(child, ResIds.tag_child_view_material_blur_alpha, blurAlpha);
                            }
                            // A null tint on failure removes the transparent tint that an earlier
                            // successful run applied.
                            ViewUtils.setBackgroundTint(child, result ? ColorStateList.valueOf(Color.TRANSPARENT) : null);
                        }
                    }
                });
    }

    /**
     * Set whether blur is enabled
     *
     * @param isBlurEnabled whether blur is enabled
     */
    public void setBlurEnabled(boolean isBlurEnabled) {
        if(LogUtils.debugMode) {
            LogUtils.logDebug(VBlurLinearLayout.class.getSimpleName(),"setBlurEnabled:" + isBlurEnabled);
        }
        this.blurEnabled = isBlurEnabled;
        // Re-runs the blur at once, so the change shows without waiting for the next attach.
        blurBackground();
    }

    /**
     * Set blur material
     *
     * @param material material
     */
    public void setMaterial(int material) {
        // Only stored; it takes effect at the next blurBackground call, such as on attach,
        // configuration change or setBlurEnabled.
        this.material = material;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the existing material first, so blurBackground starts from no material under the
        // new configuration.
        VBlurUtils.clearMaterial(this);
        blurBackground();
    }

    public void setBlurAlpha(float alpha){
        this.blurAlpha = alpha;
        // Updates the alpha tag on each current child but does not call setMaterialAlpha, so the
        // layout's own material alpha changes only when blurBackground next succeeds.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewUtils.setTagValue(child, ResIds.tag_child_view_material_blur_alpha, blurAlpha);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the references recorded on attach; the next attach records them again.
        childBackgrounds.clear();
    }
}
