/*
 * Null-safe helpers for Android views, where most setters skip the call when the value already
 * matches. It also provides touch feedback and animated vector drawable control, both of which
 * keep per-view state in view tags. setTouchFeedback installs one of two shared
 * TouchFeedbackListener instances: on down it calls startPressAnimation, on up or cancel it calls
 * startReleaseAnimation, and then it forwards the event to the listener stored in a tag. The press
 * and release animations reuse animators stored on the view and each starts from the other's
 * current values when cut short. startAnimatedDrawable, stopAnimatedDrawable and
 * isAnimatedDrawableRunning share one tag holding either a platform animation callback or an
 * AnimatorSet, and clearing that tag is what ends a restart loop. The color state list builders
 * depend on the row order of touchStateList.
 */
package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.torviria.core.CoreResIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe view helpers: setters that skip unchanged values, color state lists,
 * touch feedback animations and animated vector drawable control.
 */
public class ViewUtils {

    /**
     * Easing given once to each newly created press animator; the same instance is shared by every
     * view.
     */
    static private final Interpolator downInterpolator = InterpolatorUtils.createInterpolator(0.25f, 0.45f, 0.3f, 1);

    /**
     * Easing given once to each newly created release animator.
     */
    static private final Interpolator upInterpolator = InterpolatorUtils.createInterpolator(0.33f, 0.1f, 0.67f, 1);

    /**
     * The shared listeners hold no per-view state, because the anim type, animators and forwarded
     * listener all live in view tags, so one instance serves every view. This one consumes the
     * event stream and clicks the view itself.
     */
    static private final TouchFeedbackListener clickableTouchListener = new TouchFeedbackListener(true);

    /**
     * Non-clickable variant: when no listener is forwarded it returns false, so the view's own
     * touch handling still runs.
     */
    static private final TouchFeedbackListener nonClickableTouchListener = new TouchFeedbackListener(false);

    /**
     * Cleared the first time setTransitionAlpha throws NoSuchMethodError; after that, setViewAlpha
     * goes straight to setAlpha.
     */
    private static boolean transitionAlphaSupported = true;

    /**
     * Lazy cache for isAndroidxAvdAvailable: -1 means not yet probed, 0 means the library class is
     * absent, 1 means it is present.
     */
    private static int androidxAvdState = -1;

    /**
     * setContentDescription
     *
     * @param view               view
     * @param contentDescription contentDescription
     */
    public static <T extends View> void setContentDescription(T view, CharSequence contentDescription) {
        if (view == null)
            return;
        view.setContentDescription(contentDescription);
    }

    /**
     * setBackground
     *
     * @param view       view
     * @param background background
     */
    public static <T extends View> void setBackground(T view, Drawable background) {
        if (view == null)
            return;
        view.setBackground(background);
    }

    /**
     * setVisibility
     *
     * @param view       view
     * @param visibility visibility
     */
    public static void setVisibility(View view, int visibility) {
        if (view == null)
            return;
        view.setVisibility(visibility);
    }

    /**
     * A null view counts as not visible, and INVISIBLE and GONE both give false.
     */
    public static boolean isVisible(View view) {
        if (view == null)
            return false;
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the text size from a dimension resource, keeping the resource's unit
     *
     * @param textView textView
     * @param textSize textSize resource id
     */
    public static <T extends TextView> void setTextSizeFromRes(T textView, int textSize) {
        // Invalid resource ids are ignored and the current size is kept.
        if (textView == null || !ResourceUtils.isValidResourceId(textSize)) {
            return;
        }
        TypedValue typedValue = ResourceUtils.getTypedValue(textView.getContext(), textSize);
        textView.setTextSize(ResourceUtils.getComplexUnit(typedValue), ResourceUtils.getTypedValueFloat(typedValue));
    }

    public static <T extends TextView> void setTextSizeValue(T textView, int unit, float textSize) {
        // Sizes below -1 are ignored and the current size is kept.
        if (textView == null || textSize < -1) {
            return;
        }
        textView.setTextSize(unit, textSize);
    }

    /**
     * setText
     *
     * @param textView textView
     * @param text     text
     */
    public static <T extends TextView> void setText(T textView, CharSequence text) {
        if (textView == null)
            return;
        textView.setText(text);
    }

    /**
     * setClickListener
     *
     * @param view     view
     * @param listener listener
     */
    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view == null)
            return;
        view.setOnClickListener(listener);
    }

    /**
     * get activity
     *
     * @param context context
     * @return Activity
     */
    public static Activity getActivity(Context context) {
        // Walks down the wrapper chain, since the Activity may sit under one or more
        // ContextWrapper layers. For example, a ContextThemeWrapper around an activity returns the
        // activity after one unwrap. A chain that reaches a non-wrapper base without meeting an
        // Activity ends with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 是否存活
     *
     * @param activity activity
     * @return boolean
     */
    public static boolean isActivityAlive(Activity activity) {
        // Both checks are needed: isFinishing turns true once finish is requested, while
        // isDestroyed turns true only after onDestroy.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Set padding for the view
     *
     * @param view   View
     * @param left   left
     * @param top    top
     * @param right  right
     * @param bottom bottom
     */
    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view == null)
            return;
        if (left == view.getPaddingLeft() &&
            top == view.getPaddingTop() &&
            right == view.getPaddingRight() &&
            bottom == view.getPaddingBottom()) {
            return;
        }
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Returns true only when the padding actually changed, so callers can react to a real change;
     * start and end are the layout-direction-aware sides.
     */
    public static boolean setPaddingRelative(View view, int start, int top, int end, int bottom) {
        if (view == null)
            return false;
        if (start == view.getPaddingStart() &&
            top == view.getPaddingTop() &&
            end == view.getPaddingEnd() &&
            bottom == view.getPaddingBottom()) {
            return false;
        }
        view.setPaddingRelative(start, top, end, bottom);
        return true;
    }

    /**
     * Set start margin for the view
     *
     * @param view        View
     * @param marginStart margin start
     */
    public static void setMarginStart(View view, int marginStart) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
            return;
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        if (params.getMarginStart() == marginStart) {
            return;
        }
        // Editing params in place does not relayout by itself, so the direction is resolved into
        // left and right margins and a layout is requested.
        params.setMarginStart(marginStart);
        params.resolveLayoutDirection(view.getLayoutDirection());
        view.requestLayout();
    }

    /**
     * Set start and end margins for the view
     *
     * @param view        View
     * @param marginStart marginStart
     * @param marginEnd   marginEnd
     */
    public static void setMarginStartEnd(View view, int marginStart, int marginEnd) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
            return;
        final ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        // Unlike setMarginStart there is no equality check here, so every call resolves the
        // direction and requests a layout.
        params.setMarginStart(marginStart);
        params.setMarginEnd(marginEnd);
        params.resolveLayoutDirection(view.getLayoutDirection());
        view.requestLayout();
    }

    /**
     * Set view height
     *
     * @param view   view
     * @param height height
     */
    public static void setHeight(View view, int height) {
        if (view == null || view.getLayoutParams() == null)
            return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height == height)
            return;
        // Passing the same params object back through setLayoutParams is what makes the view lay
        // out again with the new height.
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * @param view      target view
     * @param minHeight minHeight
     */
    public static void setMinimumHeight(View view, int minHeight) {
        if (view == null) {
            return;
        }
        if (view.getMinimumHeight() == minHeight) {
            return;
        }
        view.setMinimumHeight(minHeight);
    }

    /**
     * @param view     target view
     * @param minWidth minWidth
     */
    public static void setMinimumWidth(View view, int minWidth) {
        if (view == null) {
            return;
        }
        if (view.getMinimumWidth() == minWidth) {
            return;
        }
        view.setMinimumWidth(minWidth);
    }

    /**
     * @param view     target view
     * @param minWidth minWidth
     * @param height   height
     */
    public static void setMinimumSize(View view, int minWidth, int height) {
        if (view == null) {
            return;
        }
        // Height is applied before width, and each setter runs only when its value differs.
        if (view.getMinimumHeight() != height) {
            view.setMinimumHeight(height);
        }
        if (view.getMinimumWidth() != minWidth) {
            view.setMinimumWidth(minWidth);
        }
    }

    /**
     * setSize
     *
     * @param view   view
     * @param width  width
     * @param height height
     */
    public static void setSize(View view, int width, int height) {
        if (view == null || view.getLayoutParams() == null)
            return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.width == width && params.height == height)
            return;
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Accepts any object; null and values that are not a ViewGroup are ignored. The same flag
     * drives both clipChildren and clipToPadding.
     */
    public static void setClipChildren(Object view, boolean clip) {
        if (!(view instanceof ViewGroup))
            return;
        ViewGroup viewGroup = (ViewGroup) view;
        if (viewGroup.getClipChildren() != clip) {
            viewGroup.setClipChildren(clip);
        }
        if (viewGroup.getClipToPadding() != clip) {
            viewGroup.setClipToPadding(clip);
        }
    }

    public static void setAlpha(View view, float alpha) {
        if (view == null)
            return;
        view.setAlpha(alpha);
    }

    public static Drawable withAlpha(Drawable drawable, float alpha) {
        if (drawable == null)
            return null;
        // Maps 0..1 to 0..255 by truncation, e.g. 0.5 gives 127, not 128. A drawable already at
        // that alpha is returned as is, without being mutated.
        int alphaInt = (int) (alpha * 255);
        if (drawable.getAlpha() == alphaInt) {
            return drawable;
        }
        // mutate gives this drawable its own state, so other drawables loaded from the same
        // resource keep their alpha.
        drawable = drawable.mutate();
        drawable.setAlpha(alphaInt);
        return drawable;
    }

    /**
     * setTextColor
     *
     * @param textView  textView
     * @param textColor textColor
     */
    public static <T extends TextView> void setTextColorList(T textView, ColorStateList textColor) {
        if (textView == null || textColor == null) {
            return;
        }
        // This is an identity check only, so an equal but separate list is still applied.
        if (textView.getTextColors() == textColor) {
            return;
        }
        textView.setTextColor(textColor);
    }

    public static <T extends TextView> void setTextColorRes(T textView, int resId) {
        if (textView == null)
            return;
        textView.setTextColor(ResourceUtils.getColor2(textView.getContext(), resId));
    }

    /**
     * setBackgroundTint
     *
     * @param view    view
     * @param tintRes tintRes
     */
    public static <T extends View> void setBackgroundTint(T view, ColorStateList tintRes) {
        if (view == null)
            return;
        // Identity check; the SRC_IN mode is set only when a different list object is applied.
        if (view.getBackgroundTintList() == tintRes) {
            return;
        }
        view.setBackgroundTintList(tintRes);
        view.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (drawable == null) {
            return null;
        }
        // Always mutates, so the tint stays on this drawable alone; a null tint or mode is passed
        // through unchanged.
        drawable = drawable.mutate();
        drawable.setTintList(tint);
        drawable.setTintMode(tintMode);
        return drawable;
    }

    public static ColorStateList getColorStateList(Context context, int colorRes) {
        // An invalid id gives null rather than a list.
        if (!ResourceUtils.isValidResourceId(colorRes)) {
            return null;
        }
        int color = ResourceUtils.getColor2(context, colorRes);
        return createAlphaColorStateList(color);
    }

    public static ColorStateList createAlphaColorStateList(int color) {
        // The dimmed color goes to pressed and disabled, and the plain color to everything else.
        // For example, opaque 0xFF336699 yields 0x4C336699, since (int)(255 * 0.3) = 76 = 0x4C.
        int colorDisable = multiplyAlpha(color, 0.3f);
        return createColorStateList(colorDisable, colorDisable, color);
    }

    public static int multiplyAlpha(int color, float alpha) {
        // Scales only the alpha channel with truncation and keeps RGB, e.g. alpha 0xCC (204) times
        // 0.3 gives 61.
        return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static ColorStateList createColorStateList(int colorPressed, int colorDisabled, int colorNormal) {
        // The pressed color fills both the pressed and selected rows, and the normal color fills
        // focused and the fallback.
        return createStateColorStateList(colorNormal, colorDisabled, colorPressed, colorPressed, colorNormal);
    }

    public static ColorStateList createStateColorStateList(int focused, int disabled, int pressed, int selected, int defColor) {
        // Index i matches row i of touchStateList: 0 pressed, 1 selected, 2 activated, 3 focused,
        // 4 not enabled, 5 the empty fallback. ColorStateList takes the first row whose states all
        // match, so a view that is both pressed and selected gets the pressed color, and the empty
        // last row catches every other state.
        int[] color = new int[touchStateList.length];
        for (int i = 0; i < touchStateList.length; i++) {
            if (i == 0) {
                color[i] = pressed;
            } else if (i == 1 || i == 2) {
                color[i] = selected;
            } else if (i == 3) {
                color[i] = focused;
            } else if (i == 4) {
                color[i] = disabled;
            } else {
                color[i] = defColor;
            }
        }
        return new ColorStateList(touchStateList, color);
    }

    /**
     * setFocusable
     *
     * @param view      view
     * @param focusable focusable
     */
    public static void setFocusable(View view, boolean focusable) {
        // The setter is called only when the value differs; null views are ignored.
        if (view != null && view.isFocusable() != focusable) {
            view.setFocusable(focusable);
        }
    }

    /**
     * importantForAccessibility
     *
     * @param importantForAccessibility AccessibilityState
     */
    public static void setImportantForAccessibility(View view, int importantForAccessibility) {
        if (view != null && view.getImportantForAccessibility() != importantForAccessibility) {
            view.setImportantForAccessibility(importantForAccessibility);
        }
    }

    /**
     * setTag
     *
     * @param view view
     * @param key  key
     * @param val  val
     */
    public static void setTagValue(View view, int key, Object val) {
        if (view == null)
            return;
        view.setTag(key, val);
    }

    /**
     * getTag
     *
     * @param view view
     * @param key  key
     * @return Object
     */
    public static Object getTagValue(View view, int key) {
        if (view == null)
            return null;
        return view.getTag(key);
    }

    /**
     * setEnabled
     *
     * @param view    view
     * @param enabled enabled
     */
    public static void setEnabled(View view, boolean enabled) {
        if (view == null)
            return;
        view.setEnabled(enabled);
    }

    public static View.OnTouchListener getTouchListener(View view) {
        if (view == null) {
            return null;
        }
        // View has no public getter for its touch listener, so it is read through reflection:
        // getListenerInfo returns the holder object and mOnTouchListener is its field. Anything
        // other than an OnTouchListener gives null.
        Object listenerInfo = ReflectionUtils.invokeMethod(view, "getListenerInfo", new Class[0], new Object[0]);
        Object o = ReflectionUtils.getFieldValue(listenerInfo, "mOnTouchListener");
        if (!(o instanceof View.OnTouchListener)) {
            return null;
        }
        return (View.OnTouchListener) o;
    }

    /**
     * setTouchFeedback
     *
     * @param view    target view
     * @param animType animation flags: 1 scale, 2 alpha
     * @param clickable whether View can be clicked
     */
    public static void setTouchFeedback(View view, int animType, boolean clickable) {
        setTouchFeedback(view, animType, clickable, null);
    }

    /**
     * setTouchFeedback
     *
     * @param view    target view
     * @param animType animation flags: 1 scale, 2 alpha
     * @param clickable whether View can be clicked
     * @param touchListener touch listener that still receives the events; when null the view's current one is used
     */
    public static void setTouchFeedback(View view, int animType, boolean clickable, View.OnTouchListener touchListener) {
        View.OnTouchListener forwarded = touchListener != null ? touchListener : getTouchListener(view); // listener that keeps receiving the events
        // The anim type tag is written on every call, even when the feedback listener is already
        // installed, so a repeated call changes the effect used by the next press.
        setTagValue(view, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_animType_rom14, animType);
        // Excluding the shared feedback listeners keeps them from being tagged as their own
        // forward target, which would make onTouch call itself endlessly. As a result, a repeated
        // call with no explicit listener keeps the clickable choice made by the first call.
        if (view != null && forwarded != clickableTouchListener && forwarded != nonClickableTouchListener) {
            setTagValue(view, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_customtouchlistener_rom14, forwarded);
            view.setOnTouchListener(clickable ? clickableTouchListener : nonClickableTouchListener); // feedback listener forwards to the tagged one
        }
    }

    public static void enableTouchFeedback(View view) {
        // Alpha-only feedback (type 2), with the view clicked when released inside its bounds.
        setTouchFeedback(view, 2, true);
    }

    /**
     * Press feedback animation
     *
     * @param target target
     */
    public static void startPressAnimation(View target) {
        // Null, disabled or non-clickable views get no press animation.
        if (!isInteractive(target)) {
            return;
        }
        ValueAnimator downAnimator = null;
        ValueAnimator upAnimator = null;
        Object downObject = getTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object upObject = getTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_up_animator_rom14);
        Object typeObject = getTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_animType_rom14);
        Object scaleObject = getTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_scale_rom14);
        Object alphaObject = getTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_alpha_rom14);
        downAnimator = downObject instanceof ValueAnimator ? (ValueAnimator) downObject : null;
        upAnimator = upObject instanceof ValueAnimator ? (ValueAnimator) upObject : null;
        // Missing or wrongly typed tags fall back to type 2 (alpha only), scale 0.9 and alpha 0.3.
        int firAnimType = typeObject instanceof Integer ? (int) typeObject : 2;
        float firScale = scaleObject instanceof Float ? (float) scaleObject : 0.9f;
        float firAlpha = alphaObject instanceof Float ? (float) alphaObject : 0.3f;
        float startXScale = 1f;
        float startYScale = 1f;
        float startAlpha = 1f;
        if (downAnimator != null) {
            if (downAnimator.isRunning()) {  //已有downAnimators对象在执行动画，但此时新手势重新按在View上
                downAnimator.cancel();
            }
            // Listeners are removed so each animator keeps exactly one update listener across
            // repeated presses; without this, every press would add another one.
            downAnimator.removeAllUpdateListeners();
            downAnimator.removeAllListeners();
        }
        if (upAnimator != null) {
            // A press during a running release starts from where the release is now. For example,
            // alpha 0.65 animates down to 0.3 instead of jumping back to 1 first.
            if (upAnimator.isRunning()) {
                startXScale = (float) upAnimator.getAnimatedValue("scaleX");
                startYScale = (float) upAnimator.getAnimatedValue("scaleY");
                startAlpha = (float) upAnimator.getAnimatedValue("alpha");
                upAnimator.cancel();
            }
            upAnimator.removeAllUpdateListeners();
            upAnimator.removeAllListeners();
        }
        // The animator is created once per view and kept in a tag for reuse.
        if (downAnimator == null) {
            downAnimator = new ValueAnimator();
            downAnimator.setInterpolator(downInterpolator);
            setTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_down_animator_rom14, downAnimator);
        }
        downAnimator.setDuration(200l);
        int finalFirAnimType = firAnimType;
        float finalFirScale = firScale;
        float finalFirAlpha = firAlpha;
        // A ValueAnimator with property holders only computes values, and this listener applies
        // them. The type bits choose which values: 1 scale, 2 alpha, 3 both. Values are read by
        // the names carried by the View.SCALE_X, SCALE_Y and ALPHA properties.
        downAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                if ((finalFirAnimType & 1) != 0) {
                    // The pivot is reset to the center on every frame (e.g. width 101 gives pivot
                    // 50), so scaling stays centered even if the size changes mid-animation.
                    target.setPivotX(target.getWidth() >> 1);
                    target.setPivotY(target.getHeight() >> 1);
                    target.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    target.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }
                if ((finalFirAnimType & 2) != 0) {
                    setViewAlpha(target, (float) animation.getAnimatedValue("alpha"));
                }
            }
        });
        // All three properties are animated whatever the type; the unused ones are computed but
        // never applied.
        downAnimator.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, startXScale, finalFirScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, startYScale, finalFirScale),
                PropertyValuesHolder.ofFloat(View.ALPHA, startAlpha, finalFirAlpha));
        downAnimator.start();
    }

    /**
     * Release feedback animation
     *
     * @param target target
     */
    public static void startReleaseAnimation(View target) {
        long duration = 0l;
        // Non-interactive views get duration 0, so the release snaps straight to scale 1 and alpha
        // 1. Otherwise the tagged duration is used, or 250 ms if none is tagged.
        if (isInteractive(target)) {
            duration = BooleanUtils.getLongOrDefault(getTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14), 250);
        }
        Object downObject = getTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object upObject = getTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_up_animator_rom14);
        Object typeObject = getTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_animType_rom14);
        Object scaleObject = getTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_scale_rom14);
        Object alphaObject = getTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_alpha_rom14);

        ValueAnimator downAnimator = downObject instanceof ValueAnimator ? (ValueAnimator) downObject : null;
        ValueAnimator upAnimator = upObject instanceof ValueAnimator ? (ValueAnimator) upObject : null;
        int animType = typeObject instanceof Integer ? (int) typeObject : 2;
        float anim2FirScale = scaleObject instanceof Float ? (float) scaleObject : 0.9f;
        float anim2FirAlpha = alphaObject instanceof Float ? (float) alphaObject : 0.3f;
        // start from the pressed state unless a press animation is still running
        float firScale = anim2FirScale;
        float secScale = anim2FirScale;
        float firAlpha = anim2FirAlpha;
        if (downAnimator != null) {     //按下动画未完成时，手指已经抬起
            if (downAnimator.isRunning()) {
                // Lifting the finger partway through the 200 ms press reads the partly pressed
                // values. For example, at alpha 0.5 the release runs from 0.5 to 1 without a jump.
                firScale = (float) downAnimator.getAnimatedValue("scaleX");
                secScale = (float) downAnimator.getAnimatedValue("scaleY");
                firAlpha = (float) downAnimator.getAnimatedValue("alpha");
            }

            if (downAnimator.isRunning())
                downAnimator.cancel();
            // The press animator's listeners are dropped here; startPressAnimation adds a fresh
            // one on the next press.
            downAnimator.removeAllUpdateListeners();
            downAnimator.removeAllListeners();
        }
        if (upAnimator != null) {
            if (upAnimator.isRunning()) {
                upAnimator.cancel();
            }
            upAnimator.removeAllUpdateListeners();
            upAnimator.removeAllListeners();
        }
        // Created lazily per view and kept in a tag, like the press animator.
        if (upAnimator == null) {
            upAnimator = new ValueAnimator();
            upAnimator.setInterpolator(upInterpolator);
            setTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_up_animator_rom14, upAnimator);
        }
        upAnimator.setDuration(duration);
        upAnimator.removeAllUpdateListeners();
        int finalAnimType = animType;
        upAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                if ((finalAnimType & 1) != 0) {
                    target.setPivotX(target.getWidth() >> 1);
                    target.setPivotY(target.getHeight() >> 1);
                    target.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    target.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }
                if ((finalAnimType & 2) != 0) {
                    setViewAlpha(target, (float) animation.getAnimatedValue("alpha"));
                }
            }
        });
        // Always ends at the rest value 1 whatever the type. X and Y scale may start from
        // different values when the press was cut short.
        upAnimator.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, firScale, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, secScale, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, firAlpha, 1f));
        upAnimator.start();
    }

    /**
     * setViewAlpha
     *
     * @param view  view
     * @param alpha alpha
     */
    public static void setViewAlpha(View view, float alpha) {
        if (view == null)
            return;
        // transitionAlpha is separate from the view's alpha property, so feedback does not
        // overwrite alpha set elsewhere. The catch covers platforms that lack the method and turns
        // the attempt off for all later calls.
        if (transitionAlphaSupported) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                transitionAlphaSupported = false;
            }
        }
        view.setAlpha(alpha);
    }

    public static boolean isEventInside(View target, MotionEvent event) {
        if (event == null) {
            return false;
        }
        float[] pointerCoords = new float[] {event.getX(), event.getY()};
        // ev中获取的点是以该view左上角为原点的坐标系
        return isPointInside(target, pointerCoords);
    }

    public static boolean isPointInside(View target, float[] pointerCoords) {
        if (pointerCoords == null || pointerCoords.length < 2) {
            return false;
        }
        // The rounded point must lie in [0, width) by [0, height). For example, with width 100, x
        // = 99.6 rounds to 100 and counts as outside.
        Rect rule = new Rect(0, 0, target.getWidth(), target.getHeight());
        return rule.contains(Math.round(pointerCoords[0]), Math.round(pointerCoords[1]));
    }

    /**
     * 可交互
     *
     * @param view view
     * @return boolean
     */
    public static boolean isInteractive(View view) {
        // isViewEnabled returns false for null, so isClickable is never reached on a null view.
        return isViewEnabled(view) && view.isClickable();
    }

    public static boolean isViewEnabled(View view) {
        return view != null && view.isEnabled();
    }

    public static float getViewAlpha(View view) {
        // A null view reports 0, as if fully transparent.
        if (view == null)
            return 0;
        return view.getAlpha();
    }

    public static <T extends View> T findView(View parent, int resId) {
        if (parent == null)
            return null;
        // The return type is an unchecked generic, so the caller's expected type is cast at the
        // call site and a mismatch fails there.
        return parent.findViewById(resId);
    }

    public static void startAnimatedDrawable(View view, Drawable drawable, boolean oneShot) {
        // Only animated vector drawables are handled; other drawables and null are ignored.
        if (!isAnimatedVectorDrawable(drawable))
            return;
        if (view == null)
            return;
        Animatable animatable = ((Animatable) drawable);
        // Without oneShot the drawable runs once, and clearing the tag stops any restart loop set
        // up by an earlier oneShot call.
        if (!oneShot) {
            animatable.start();
            setTagValue(view, CoreResIds.ResIds.torviria_vcore_animatedvectordrawable_listener_rom14, null);
            return;
        }
        // With oneShot the drawable restarts at every end until stopAnimatedDrawable clears the
        // tag. From API 23 the platform drawable supports Animatable2 callbacks; every other case
        // takes the reflective AnimatorSet path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (animatable instanceof AnimatedVectorDrawable)) {
            Object callback = getTagValue(view, CoreResIds.ResIds.torviria_vcore_animatedvectordrawable_listener_rom14);
            // A callback already in the tag is still registered, so only a restart is needed and
            // no second callback is added.
            if (callback instanceof Animatable2.AnimationCallback) {
                animatable.start();
                return;
            }
            // restart on every end while the callback is still tagged on the view
            callback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    Object o = getTagValue(view, CoreResIds.ResIds.torviria_vcore_animatedvectordrawable_listener_rom14);
                    if (o == null) {
                        return;
                    }
                    animatable.start();
                }
            };
            ((AnimatedVectorDrawable) animatable).registerAnimationCallback(((Animatable2.AnimationCallback) callback));
            setTagValue(view, CoreResIds.ResIds.torviria_vcore_animatedvectordrawable_listener_rom14, callback);
            animatable.start();
        } else {
            // A tagged AnimatorSet from an earlier call is restarted rather than building another
            // one.
            Object object = ViewUtils.getTagValue(view, CoreResIds.ResIds.torviria_vcore_animatedvectordrawable_listener_rom14);
            if (object instanceof AnimatorSet) {
                ((AnimatorSet) object).start();
                return;
            }
            // Pulls the drawable's internal animator list through reflection; if the state or the
            // list is absent, nothing starts.
            Object mAnimatedVectorState = ReflectionUtils.getFieldValue(animatable, "mAnimatedVectorState");
            if (mAnimatedVectorState == null) {
                return;
            }
            Object o = ReflectionUtils.getFieldValue(mAnimatedVectorState, "mAnimators");
            if (!(o instanceof List)) {
                return;
            }
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether((ArrayList) o);
            // Starting the set also starts the drawable, and on end the set restarts itself as
            // long as the tag still holds a value.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animatable.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Object o = ViewUtils.getTagValue(view, CoreResIds.ResIds.torviria_vcore_animatedvectordrawable_listener_rom14);
                    if (o == null) {
                        return;
                    }
                    animatorSet.start();
                }
            });
            // The tag holds the set itself, so stopAnimatedDrawable can find and pause it.
            ViewUtils.setTagValue(view, CoreResIds.ResIds.torviria_vcore_animatedvectordrawable_listener_rom14, animatorSet);
            animatorSet.start();
        }
    }

    public static void stopAnimatedDrawable(View view, Drawable drawable) {
        if (!isAnimatedVectorDrawable(drawable))
            return;
        if (view == null)
            return;
        Animatable animatable = (Animatable) drawable;
        // The tag shows whether a restart loop is active; without one, a plain stop is enough.
        Object callback = getTagValue(view, CoreResIds.ResIds.torviria_vcore_animatedvectordrawable_listener_rom14);
        if (callback == null) {
            animatable.stop();
            return;
        }
        // Cleared first so that any end callback still firing sees null and does not restart the
        // drawable.
        setTagValue(view, CoreResIds.ResIds.torviria_vcore_animatedvectordrawable_listener_rom14, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (animatable instanceof AnimatedVectorDrawable)) {
            if (!(callback instanceof Animatable2.AnimationCallback)) {
                animatable.stop();
                return;
            }
            ((AnimatedVectorDrawable) animatable)
                .unregisterAnimationCallback(((Animatable2.AnimationCallback) callback));
            // The callback is unregistered just above so it no longer stays on the drawable; stop
            // then ends the running pass.
            animatable.stop();
        } else {
            // On this path the loop is the tagged AnimatorSet, which is paused rather than
            // cancelled.
            if (!(callback instanceof AnimatorSet)) {
                animatable.stop();
                return;
            }
            ((AnimatorSet) callback).pause();
        }
    }

    public static boolean isAnimatedDrawableRunning(View view, Drawable drawable, boolean isOneShot) {
        if (!isAnimatedVectorDrawable(drawable))
            return false;
        if (view == null)
            return false;
        Animatable animatable = (Animatable) drawable;
        Object callback = getTagValue(view, CoreResIds.ResIds.torviria_vcore_animatedvectordrawable_listener_rom14);
        // In oneShot mode the tag decides, so the drawable counts as running even between
        // restarts; otherwise the drawable's own running state is returned.
        if (!isOneShot)
            return animatable.isRunning();
        return callback != null;
    }

    public static boolean isAnimatedVectorDrawable(Drawable drawable) {
        // The framework class is checked directly; the androidx class is tested only after the
        // library is confirmed present, so instanceof never touches a missing class.
        if (drawable instanceof AnimatedVectorDrawable) {
            return true;
        }
        if (!isAndroidxAvdAvailable()) {
            return false;
        }
        return drawable instanceof AnimatedVectorDrawableCompat;
    }

    public static boolean isVectorDrawable(Drawable drawable) {
        if (drawable instanceof VectorDrawable) {
            return true;
        }
        if (!isAndroidxAvdAvailable()) {
            return false;
        }
        return drawable instanceof VectorDrawableCompat;
    }

    private static boolean isAndroidxAvdAvailable() {
        // The library is probed once by class name, and the cached result serves both vector
        // checks.
        if (androidxAvdState == -1) {
            androidxAvdState = ReflectionUtils.forName("androidx.vectordrawable.graphics.drawable.VectorDrawableCompat") == null ? 0 : 1;
        }
        return androidxAvdState != 0;
    }

    public static CharSequence getContentDescriptionOrText(View view) {
        if (view == null)
            return null;
        CharSequence contentDescription = view.getContentDescription();
        // A non-empty description wins; otherwise a TextView's text is used, and when both are
        // empty the original description is returned.
        if (!BooleanUtils.isEmpty("" + contentDescription)) {
            return contentDescription;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!BooleanUtils.isEmpty("" + text)) {
                return text;
            }
        }
        return contentDescription;
    }

    /**
     * Row order matters: createStateColorStateList fills its colors by index, and matching takes
     * the first row that fits, so the empty row must stay last as the fallback. The minus sign
     * requires the state to be absent, here meaning not enabled.
     */
    static private final int[][] touchStateList = new int[][] {
        new int[] {android.R.attr.state_pressed},
        new int[] {android.R.attr.state_selected},
        new int[] {android.R.attr.state_activated},
        new int[] {android.R.attr.state_focused},
        new int[] {-android.R.attr.state_enabled},
        new int[] {}
    };

    /**
     * Touch listener that runs the press and release feedback, then hands the event to the
     * listener tagged by setTouchFeedback.
     */
    private static class TouchFeedbackListener implements View.OnTouchListener {
        public boolean clickable;

        public TouchFeedbackListener(boolean clickable) {
            this.clickable = clickable;
        }

        @Override
        public boolean onTouch(View target, MotionEvent event) {
            // Only down, up and cancel drive the animations; other actions go straight to
            // forwarding.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startPressAnimation(target);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // When this listener returns true the view's own onTouchEvent is skipped, so
                    // the click is performed here, and only for a release inside the bounds. The
                    // click happens before the release animation starts.
                    if (isEventInside(target, event) && clickable) {
                        target.performClick();
                    }
                    startReleaseAnimation(target);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    startReleaseAnimation(target);
                    break;
                }
                default:
                    break;
            }
            // The forwarded listener's answer becomes the result. Without one, clickable listeners
            // consume the event and non-clickable ones let the view handle it.
            Object listener = getTagValue(target, CoreResIds.ResIds.torviria_vcore_viewtouchlistener_customtouchlistener_rom14);
            if (listener instanceof View.OnTouchListener) {
                return ((View.OnTouchListener)listener).onTouch(target, event);
            } else {
                return clickable;
            }
        }
    }

}
