/*
 * Draws a simulated page-load bar from three drawables: a tail fill whose width follows progress,
 * a head cap at the fill's end and a highlight that sweeps across late in loading. setProgress
 * only records targets and shows the view. onDraw advances progress by elapsed time in speed tiers
 * and redraws itself about every 30 ms. Once progress reaches 1, it switches to a finishing phase
 * where the fill widens to full width and fades. reset returns the shared state (progress,
 * secondaryProgress, finishing, fadeDistance, highlightX) to the hidden start.
 */
package com.vivo.webviewsdk.ui.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.vivo.webviewsdk.ResourceIds;

public class WebProgressBar extends View {
    private Drawable headDrawable;
    private Drawable highlightDrawable;
    private Drawable tailDrawable;
    /**
     * Drawn fraction of the view width: 0.02 after reset, 1 once loading ends.
     */
    private float progress;
    /**
     * Target fraction set by source 2; onDraw moves faster while progress is below it.
     */
    private float secondaryProgress;
    private Rect progressRect = new Rect();
    private boolean finishing;
    /**
     * Grows by 8 pixels per millisecond of frame time and drives the widening and fading of the
     * finishing phase.
     */
    private float fadeDistance;
    /**
     * -10000 parks the highlight far off screen; computeHighlightX clamps it back to minus the
     * highlight width.
     */
    private int highlightX;
    private int highlightAlpha = 255;
    private long lastFrameTime;
    private float frameScale;
    private int screenWidth = 0;
    /**
     * Height in pixels given to the bounds of all three drawables.
     */
    private int barHeight = 6;
    boolean nightMode = true;
    private Context context;

    public WebProgressBar(Context context) {
        this(context, null);
    }

    public WebProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * context is stored before initDrawables because getDrawable reads it.
     */
    public WebProgressBar(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        this.context = context;
        screenWidth = getMaxScreenDimension(context);
        initDrawables();
    }

    /**
     * reset(true) starts the bar invisible at 0.02 before the drawables are loaded.
     */
    private void initDrawables() {
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);
        setBackgroundDrawable(null);
        reset(true);

        headDrawable = getDrawable(ResourceIds.DrawableIds.webview_sdk_webprogress_head);
        headDrawable.setBounds(0, 0, headDrawable.getIntrinsicWidth(),barHeight);

        tailDrawable = getDrawable(ResourceIds.DrawableIds.webview_sdk_webprogress_tail);
        // Tail width is the larger screen dimension, so it covers either orientation until onDraw
        // narrows it to the fill.
        tailDrawable.setBounds(0, 0, screenWidth,barHeight);

        highlightDrawable = getDrawable(ResourceIds.DrawableIds.webview_sdk_webprogress_highlight);
        highlightDrawable.setBounds(0, 0, highlightDrawable.getIntrinsicWidth(),barHeight);
    }

    /**
     * The percentage is clamped to 0–100 and scaled, so 45 becomes 0.45. Any value other than 100
     * that arrives during the finishing fade cancels the fade first.
     */
    public void setProgress(int progress, int mFrom) {
        if (progress < 0) progress = 0;
        else if (progress > 100) progress = 100;
        float fp = progress * 0.01F;
        if (finishing && fp != 1) reset(true);
        if (fp == 0) {
            // start
            this.progress = 0.02f;
            secondaryProgress = 0;
            lastFrameTime = System.currentTimeMillis();
            frameScale = 0;
            if (getVisibility() != View.VISIBLE) {
                tailDrawable.setAlpha(0xff);
                setVisibility (View.VISIBLE);
            }
            reset(true);
        } else if (fp == 1) {
            this.progress = 1;
            secondaryProgress = 0;
            if (!finishing) {
                lastFrameTime = 0;
            }
            frameScale = 0;
            highlightX = -10000;
            if (getVisibility() != View.VISIBLE) {
                tailDrawable.setAlpha(0xff);
                setVisibility (View.VISIBLE);
            }
        } else {
            // A new partial value after a completed load restarts the fill from 0.02.
            if (this.progress == 1) this.progress = 0.02F;
            // Source 2 only raises the secondary target. Source 1 sets progress outright, even to
            // a lower value. Any other source only moves progress forward.
            if (mFrom == 2) {
                if (fp > this.progress && fp > secondaryProgress)
                    secondaryProgress = fp;
            } else if (mFrom == 1) {
                this.progress = fp;
                secondaryProgress = 0;
            } else {
                if (fp > this.progress) {
                    this.progress = fp;
                    secondaryProgress = 0;
                }
            }
            // Restarting the frame clock keeps the first onDraw after the view is shown from
            // computing a huge elapsed time.
            if (getVisibility() != View.VISIBLE) {
                lastFrameTime = System.currentTimeMillis();
                frameScale = 0;
                tailDrawable.setAlpha(0xff);
                setVisibility (View.VISIBLE);
            }
        }
    }

    /**
     * Without force, a running finish fade is left to complete.
     */
    public void reset(boolean force) {
        if (finishing && !force) return;
        progress = 0.02f;
        secondaryProgress = 0;
        finishing = false;
        fadeDistance = 0;
        highlightX = -10000;
        if (getVisibility() != INVISIBLE) setVisibility (INVISIBLE);
    }

    public int getProgress() {
        // Truncates toward zero, so 0.958 reports 95.
        return (int) (progress * 100);
    }
    /**
     * Example: view width 1000, highlight width 100 and fill 900 give st -100, ed 800 and mw 900.
     * The highlight moves 10 px per frame only once the fill passes 80% of the view. Beyond ed its
     * alpha is 0, and beyond mw it wraps to -100. It is drawn at alpha 204 over the first 80% of
     * the fill and 255 nearer the fill's end.
     */
    private int computeHighlightX(int pW, int kW, int move) {
        final int st = -kW, ed = pW-kW, mw = getMeasuredWidth() - kW;
        if (progressRect.width() > getMeasuredWidth() * 0.8) {
            move += 10;
        }
        if (move > ed) {
            if (move > mw) move = st;
            if (highlightAlpha != 0) {
                highlightAlpha = 0;
                highlightDrawable.setAlpha (0);
            }
        } else if (move < st) {
            move = st;
            if (highlightAlpha != 204) {
                highlightAlpha = 204;
                highlightDrawable.setAlpha (204);
            }
        } else if (move < (pW * .8f) - kW) {
            if (highlightAlpha!=204) {
                highlightAlpha = 204;
                highlightDrawable.setAlpha (204);
            }
        } else {
            if(highlightAlpha!=255){
                highlightAlpha = 255;
                highlightDrawable.setAlpha (255);
            }
        }
        return move;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // frameScale is elapsed time over 500 ms, so a 30 ms frame gives 0.06 and adds 240 to
        // fadeDistance. The next redraw is due 30 ms after the previous frame, for example 18 ms
        // after a 12 ms gap, and the delay is never negative.
        long millis = System.currentTimeMillis();
        long elapsed = millis - lastFrameTime;
        frameScale = Math.abs(elapsed / 500f);
        fadeDistance+=frameScale*4000;
        lastFrameTime = millis;
        millis = 30 - elapsed;
        postInvalidateDelayed(millis<0?0:millis);
        if (finishing) {
            // With width 1000 and fadeDistance 500 the alpha is 150. Once fadeDistance passes the
            // width, reset hides the view.
            int tailAlpha = (int) (200*(1-fadeDistance/(getMeasuredWidth()*2.0)));
            if (tailAlpha<0) tailAlpha=0;
            if (fadeDistance>getMeasuredWidth()) {
                reset(true);
            }
            tailDrawable.setAlpha(tailAlpha);
            // The fill widens linearly from its last width to full width, for example 900 + 100 ×
            // 0.5 = 950 halfway through. fadeDistance 0, as right after reset in the same frame,
            // draws the full width.
            int progressBoundsRight = (int) (progressRect.width()
                    + (getMeasuredWidth() - progressRect.width())
                    * (fadeDistance / getMeasuredWidth()));

            if (fadeDistance == 0) {
                progressBoundsRight = getMeasuredWidth();
            }
            tailDrawable.setBounds(0, 0,  progressBoundsRight,barHeight);
            tailDrawable.draw(canvas);
        } else {
            // Because fadeDistance is never negative, this formula stays at or below 200, so the
            // clamp below holds the alpha at 200.
            int tailAlpha = (int) (200*(1-fadeDistance/(getMeasuredWidth()*15.0)));
            if (tailAlpha < 200) {
                tailAlpha = 200;
            }
            tailDrawable.setAlpha(tailAlpha);
            // Speed tiers per 500 ms of frame time: 0.35 up to 0.1, 0.3 while below
            // secondaryProgress, 0.15 up to 0.5, 0.05 up to 0.958 and 0.005 up to 0.99. A 30 ms
            // frame in the 0.05 tier adds 0.003. The bar then waits at 0.99 until setProgress(100)
            // or an overshoot reaches 1.
            if (progress < 0.1f) {
                progress += frameScale * 0.35f;
                if (progress > 0.1f) progress = 0.1f;
            } else if (progress < secondaryProgress) {
                progress += frameScale * 0.3f;
            } else if (progress < 0.5f) {
                progress += frameScale * 0.15f;
                if (progress > 0.5f) progress = 0.5f;
            } else if (progress < 0.958f) {
                progress += frameScale * 0.05f;
                if (progress > 0.958f) progress = 0.958f;
            } else if (progress < 0.99f) {
                progress += frameScale * 0.005f;
                if (progress > 0.99f) progress = 0.99f;
            } else if (Math.abs(progress - 1f) < 0.001f || progress > 1) {
                progress = 1f;
                finishing = true;
                fadeDistance = 0;
            }
            // At 1 the rect keeps its last width, which the finishing branch widens from. Its left
            // edge stays 0, so its width equals right.
            if (progress < 1) {
                progressRect.right = (int) (progress * getMeasuredWidth());
                progressRect.bottom = getMeasuredHeight();
            }
            int drawablePw = progressRect.width();
            tailDrawable.setBounds(0, 0, drawablePw,barHeight);
            tailDrawable.draw(canvas);

            canvas.save();
            // Shifts the head so its right edge sits at the end of the fill.
            canvas.translate(progressRect.width() - headDrawable.getIntrinsicWidth(), 0);
            headDrawable.draw(canvas);
            canvas.restore();

            highlightX = computeHighlightX(progressRect.width(), highlightDrawable.getIntrinsicWidth(), highlightX);
            canvas.save();
            canvas.translate(highlightX, 0);
            highlightDrawable.draw(canvas);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    public void setNeedNightMode(boolean isNightMode) {
        nightMode=isNightMode;
    }

    private Drawable getDrawable(int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * 获得屏幕的最大值
     * @param context
     * @return
     */
    public static int getMaxScreenDimension(Context context) {
        // A null context gives 0; otherwise the result is the larger pixel dimension, so a 1080 ×
        // 2400 display gives 2400.
        if (context == null) {
            return 0;
        }
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return m.heightPixels > m.widthPixels ? m.heightPixels : m.widthPixels;
    }
}
