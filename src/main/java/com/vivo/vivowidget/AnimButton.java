/*
 * Gives a Button a press-and-release animation that shrinks it and tints its background toward a
 * pressed color, then restores both. The constructors that take attributes read scale, duration,
 * interpolator and color from styled attributes and decide from the ROM version whether animation
 * runs. onLayout picks the final press scale and builds the press AnimatorSet. onTouchEvent starts
 * that set on ACTION_DOWN, and builds and starts a fresh release set on ACTION_UP or
 * ACTION_CANCEL. The update listeners record the last color and scale in shared fields, so a
 * release starts from wherever the press stopped.
 */
package com.vivo.vivowidget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import java.lang.reflect.Method;

public class AnimButton extends Button {

    private PathInterpolator upInterpolator;
    private PathInterpolator downInterpolator;
    /**
     * Durations are in milliseconds; playReleaseAnimation further scales upDuration by how far the
     * press got.
     */
    private int upDuration = 250;
    private int downDuration = 300;
    private float pressedScaleX = 0.95f;
    private float pressedScaleY = 0.95f;
    /**
     * Opaque ARGB; at the end of a press the background is multiplied by this color, while the
     * white normalColor leaves it as drawn.
     */
    private int pressedColor = 0xffcacaca;
    /**
     * Static and never reassigned in this class, so every instance animates from the same start
     * color and scale.
     */
    private static int normalColor = Color.WHITE;
    private static float baseScale = 1.0f;

    private int screenHeight;
    private int screenWidth;
    //宽度小于屏幕宽度的该比例时，使用更大的缩放幅度
    private float minWidthRatio = 0.67f;

    /**
     * Only matters when romSupported is false; onTouchEvent animates if either one is true.
     */
    private boolean allowAnim = false;

    private AnimatorSet pressAnimator;
    private AnimatorSet releaseAnimator;
    private boolean romSupported;
    /**
     * Last values written by the update listeners; playReleaseAnimation starts from them so an
     * interrupted press reverses from where it stopped. Only the press set writes currentScaleX/Y,
     * while both sets write currentColor.
     */
    private int currentColor;
    private float currentScaleX;
    private float currentScaleY;

    /**
     * Skips readAttributes, so romSupported stays false and screenWidth stays 0; touches animate
     * only after setAllowAnim(true), and onLayout never switches to the smaller scale.
     */
    public AnimButton(Context context) {
        super(context);
    }

    public AnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Must finish before the first layout, since onLayout compares against screenWidth and
     * setupAnimators uses the durations, interpolators and color read here.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.vivo.vivoblurview.R.styleable.AnimButton, 0, com.vivo.vivoblurview.R.style.AnimButton);
        pressedScaleX = typedArray
                .getFloat(com.vivo.vivoblurview.R.styleable.AnimButton_X_SCALE, 0.95f);
        pressedScaleY = typedArray
                .getFloat(com.vivo.vivoblurview.R.styleable.AnimButton_Y_SCALE, 0.95f);
        // The cast requires the referenced interpolator resource to inflate to a PathInterpolator;
        // any other type throws ClassCastException from the constructor.
        upInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                typedArray.getResourceId(com.vivo.vivoblurview.R.styleable.AnimButton_UP_INTERPOLATOR,
                        com.vivo.vivoblurview.R.interpolator.vigour_button_touch_up_interpolator));
        downInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                typedArray.getResourceId(com.vivo.vivoblurview.R.styleable.AnimButton_DOWN_INTERPOLATOR,
                        com.vivo.vivoblurview.R.interpolator.vigour_button_touch_down_interpolator));
        upDuration = typedArray.getInteger(com.vivo.vivoblurview.R.styleable.AnimButton_UP_DURATION, 250);
        downDuration = typedArray.getInteger(com.vivo.vivoblurview.R.styleable.AnimButton_DOWN_DURATION,
                300);
        pressedColor = typedArray.getColor(com.vivo.vivoblurview.R.styleable.AnimButton_END_TINT_COLOR,
                0xffcacaca);
        typedArray.recycle();
        //ROM 版本，获取失败时按 12.0 处理
        float romVerValue;
        try {
            Class<?> ftBuild = Class.forName("android.os.FtBuild");
            Method method = ftBuild.getMethod("getRomVersion");
            // invoke returns an Object that the cast unboxes as a Float; a missing class or
            // method, or a return value of another type, lands in the catch.
            romVerValue = (float) method.invoke(null);

        } catch (Exception e) {
            romVerValue = 12.0f;
        }
        // Example: a reported 11.5 gives false, while 12.0, anything higher, or any lookup failure
        // gives true.
        romSupported = (romVerValue >= 12.0f);
        //屏幕宽高度
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Read once here; nothing else in this class refreshes these values.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: on a 1080-pixel-wide screen the threshold is 723.6, so a 600-pixel button
        // presses to 0.85 while a full-width one keeps the attribute scale. Once lowered, the
        // scale is not put back on later layouts.
        int viewWidth = getWidth();
        //如果View宽度小于屏幕宽度的该比例,进行缩放
        if (viewWidth < (screenWidth * minWidthRatio)) {
            pressedScaleX = 0.85f;
            pressedScaleY = 0.85f;
        }

        // Runs on every layout and replaces the press set each time; the old one is cancelled
        // first so it cannot keep driving the view.
        setupAnimators();
    }

    /**
     * 如果是ROM12之前的低版本，提供方法支持动画执行。
     */
    public void setAllowAnim(boolean allowAnim) {
        this.allowAnim = allowAnim;
    }

    // 创建按下时的动画集
    private void setupAnimators() {
        // Each child starts from the static base values, so a press always restarts at white and
        // 1.0, not at the current values.
        ObjectAnimator colorAnim = ObjectAnimator.ofArgb(this, "color", normalColor, pressedColor);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", baseScale, pressedScaleX);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", baseScale, pressedScaleY);

        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        pressAnimator = new AnimatorSet();
        pressAnimator.setDuration(downDuration);
        pressAnimator.setInterpolator(downInterpolator);
        pressAnimator.playTogether(colorAnim, scaleXAnim, scaleYAnim);

        // Only this listener applies the tint; the scale listeners just record values, because the
        // "scaleX" and "scaleY" targets already resize the view.
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                currentColor = (int) animator.getAnimatedValue();
                AnimButton.this.applyBackgroundTint(currentColor);
            }
        });

        scaleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentScaleX = (float) valueAnimator.getAnimatedValue();
            }
        });
        scaleYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentScaleY = (float) valueAnimator.getAnimatedValue();
            }
        });
    }

    // 创建释放时的动画集
    public void playReleaseAnimation() {
        // Cancelling the press set leaves currentColor and currentScaleX/Y where it stopped, and
        // those become this set's start values.
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }

        ObjectAnimator colorAnim = ObjectAnimator.ofArgb(this, "color", currentColor, normalColor);
        ObjectAnimator scaleXAnim = ObjectAnimator
                .ofFloat(this, "scaleX", currentScaleX, baseScale);
        ObjectAnimator scaleYAnim = ObjectAnimator
                .ofFloat(this, "scaleY", currentScaleY, baseScale);

        releaseAnimator = new AnimatorSet();
        // Example: upDuration 250, pressedScaleX 0.95 and a finished press (currentScaleX 0.95)
        // give 250 ms; a press stopped at 0.97 gives (int)(250 × 0.97 / 0.95) = 255 ms.
        int releaseDuration = (int) (upDuration * currentScaleX / pressedScaleX);
        releaseAnimator.setDuration(releaseDuration);
        releaseAnimator.setInterpolator(upInterpolator);
        releaseAnimator.playTogether(colorAnim, scaleXAnim, scaleYAnim);

        // Only the color child updates a field here; currentScaleX/Y keep the values the press set
        // left.
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                currentColor = (int) animator.getAnimatedValue();
                AnimButton.this.applyBackgroundTint(currentColor);
            }
        });

        releaseAnimator.start();
    }

    // 播放按下动画
    public void playPressAnimation() {
        // Does nothing before the first layout, because pressAnimator is built in onLayout. A
        // running release is cancelled first so the two sets do not drive the same properties.
        // Cancelling and then starting the press set restarts it from the base values.
        if (pressAnimator != null) {
            if (releaseAnimator != null) {
                releaseAnimator.cancel();
            }
            pressAnimator.cancel();
            pressAnimator.start();
        }
    }

    /**
     * MULTIPLY scales each background pixel by the color, so white leaves it unchanged and
     * 0xffcacaca darkens it. A background drawable must be set.
     */
    public void applyBackgroundTint(int color) {
        Drawable backgroundDrawable = getBackground();
        backgroundDrawable.setTint(color);
        backgroundDrawable.setTintMode(PorterDuff.Mode.MULTIPLY);
        setBackground(backgroundDrawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // Disabled buttons skip the animation, and so do unsupported ROMs unless
            // setAllowAnim(true) was called; either way the event still reaches super below.
            case MotionEvent.ACTION_DOWN:
                // 触摸时先触发颜色渐变
                if (this.isEnabled() && (romSupported || allowAnim)) {
                    playPressAnimation();

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 触摸结束触发颜色恢复
                if (this.isEnabled() && (romSupported || allowAnim)) {
                    playReleaseAnimation();
                }
                break;
            default:
                break;
        }
        // Always defers to Button's own handling, so clicks and pressed state work whether or not
        // an animation ran.
        return super.onTouchEvent(event);
    }
}
