/*
 * Shows a simulated page-load bar that keeps creeping forward on its own between real updates.
 * setProgress feeds in real percentages and shows the bar. onDraw reschedules itself about every
 * 30 ms, advances progress by elapsed time through slowing bands, and draws a tail, a head at the
 * tip and a sweeping highlight. Once progress reaches 1, the completing flag switches onDraw to a
 * finish animation that widens and fades the tail before reset hides the bar.
 */
package com.vivo.newsreader.widget.progressBar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.newsreader.log.NewsLog;
import com.vivo.newsreader.widget.R;

public class WebProgressBar extends View {
    /**
     * Elapsed time since the previous frame in units of 500 ms; every speed in onDraw is
     * multiplied by it, so movement follows wall time rather than frame count.
     */
    private float animScale;
    private Context context;
    private Drawable headDrawable;
    private Drawable highlightDrawable;
    private Drawable tailDrawable;
    private boolean completing = false;
    private float progress = 0.02f;
    private float secondaryProgress = 0.0f;
    private Rect progressRect = new Rect();
    /**
     * -10000 parks the highlight far off the left edge, so computeHighlightX snaps it to just
     * before the start.
     */
    private int highlightX = -10000;
    private int highlightAlpha = 255;
    private long lastFrameTime = 0;
    private int screenWidth = 0;
    private int barHeight = 6;
    boolean nightMode = true;
    /**
     * Grows by 8000 px per second of elapsed time; it drives the tail's fade and, while
     * completing, the tail's widening.
     */
    private float tailOffset = 0.0f;

    private void init() {
        NewsLog.debug("WebProgressBar", "init start");
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);
        setBackgroundDrawable(null);
        // The bar starts hidden, and only setProgress makes it visible.
        reset(true);
        // Head and highlight keep their intrinsic widths, while the tail is given new bounds on
        // every frame in onDraw.
        this.headDrawable = loadDrawable(R.drawable.webprogress_head);
        this.headDrawable.setBounds(0, 0, this.headDrawable.getIntrinsicWidth(), this.barHeight);
        this.tailDrawable = loadDrawable(R.drawable.webprogress_tail);
        this.tailDrawable.setBounds(0, 0, this.screenWidth, this.barHeight);
        this.highlightDrawable = loadDrawable(R.drawable.webprogress_highlight);
        this.highlightDrawable.setBounds(0, 0, this.highlightDrawable.getIntrinsicWidth(), this.barHeight);
    }

    public void setNeedNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    private Drawable loadDrawable(int resId) {
        return this.context.getResources().getDrawable(resId);
    }

    public WebProgressBar(Context context) {
        this(context, null);
    }

    public WebProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        init();
    }

    // mode 1 sets the progress directly, mode 2 only raises the secondary target
    public void setProgress(int p, int mode) {
        // Clamps p into 0..100; for example, 150 gives a fraction of 1.0 and takes the finish
        // branch.
        int percent = 0;
        if (p >= 0) {
            percent = 100;
            if (p <= 100) {
                percent = p;
            }
        }
        float fraction = percent * 0.01f;
        // Any value short of 100 during the finish animation aborts it, so the bar restarts from
        // the new value.
        if (this.completing && fraction != 1.0f) {
            reset(true);
        }
        if (fraction == 0.0f) {
            this.progress = 0.02f;
            this.secondaryProgress = 0.0f;
            this.lastFrameTime = System.currentTimeMillis();
            this.animScale = 0.0f;
            if (getVisibility() != VISIBLE) {
                this.tailDrawable.setAlpha(255);
                setVisibility(VISIBLE);
            }
            // reset(true) runs after the visibility change, so a zero update leaves the bar hidden
            // with progress at 0.02.
            reset(true);
        } else if (fraction == 1.0f) {
            this.progress = 1.0f;
            this.secondaryProgress = 0.0f;
            if (!this.completing) {
                this.lastFrameTime = 0L;
            }
            this.animScale = 0.0f;
            this.highlightX = -10000;
            if (getVisibility() != VISIBLE) {
                this.tailDrawable.setAlpha(255);
                setVisibility(VISIBLE);
            }
        } else {
            if (this.progress == 1.0f) {
                this.progress = 0.02f;
            }
            if (mode == 2) {
                if (fraction > this.progress && fraction > this.secondaryProgress) {
                    this.secondaryProgress = fraction;
                }
            } else if (mode == 1) {
                this.progress = fraction;
                this.secondaryProgress = 0.0f;
            } else if (fraction > this.progress) {
                this.progress = fraction;
                this.secondaryProgress = 0.0f;
            }
            if (getVisibility() != VISIBLE) {
                this.lastFrameTime = System.currentTimeMillis();
                this.animScale = 0.0f;
                this.tailDrawable.setAlpha(255);
                setVisibility(VISIBLE);
            }
        }
    }

    public void reset(boolean isCancelAnim) {
        // Without isCancelAnim, a running finish animation is left to complete; otherwise all
        // animation state returns to its start and the bar hides.
        if (!this.completing || isCancelAnim) {
            this.progress = 0.02f;
            this.secondaryProgress = 0.0f;
            this.completing = false;
            this.tailOffset = 0.0f;
            this.highlightX = -10000;
            if (getVisibility() != INVISIBLE) {
                setVisibility(INVISIBLE);
            }
        }
    }

    public int getProgress() {
        return (int) (this.progress * 100.0f);
    }

    // Returns the highlight's next x offset and updates its alpha; off-range positions snap back to -highlightW.
    private int computeHighlightX(int lastW, int highlightW, int x) {
        int nextX = -highlightW;
        int hiddenFromX = lastW - highlightW;
        int maxX = getMeasuredWidth() - highlightW;
        // The highlight advances, 10 px per frame, only once the bar fills more than 80% of the
        // view; below that it stays where it is.
        if (this.progressRect.width() > getMeasuredWidth() * 0.8d) {
            x += 10;
        }
        // Past the point where it would overlap the head, the highlight keeps moving but is hidden
        // at alpha 0. Example: view 1000, highlight 100 and bar 900 give hiddenFromX 800 and maxX
        // 900, so x=810 is hidden and x=910 returns -100.
        if (x > hiddenFromX) {
            if (x <= maxX) {
                nextX = x;
            }
            if (this.highlightAlpha != 0) {
                this.highlightAlpha = 0;
                this.highlightDrawable.setAlpha(0);
            }
            return nextX;
        } else if (x < nextX) {
            if (this.highlightAlpha != 204) {
                this.highlightAlpha = 204;
                this.highlightDrawable.setAlpha(204);
            }
            return nextX;
        } else {
            // From 80% of the bar width minus the highlight width onward, the highlight shows at
            // full alpha; with a bar of 900 and a highlight of 100, that starts at x=620.
            if (x >= (lastW * 0.8f) - highlightW) {
                if (this.highlightAlpha != 255) {
                    this.highlightAlpha = 255;
                    this.highlightDrawable.setAlpha(255);
                }
            } else if (this.highlightAlpha != 204) {
                this.highlightAlpha = 204;
                this.highlightDrawable.setAlpha(204);
            }
            return x;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - this.lastFrameTime;
        this.animScale = Math.abs(((float) elapsed) / 500.0f);
        this.tailOffset += this.animScale * 4000.0f;
        this.lastFrameTime = currentTimeMillis;
        // Targets about 30 ms per frame: a frame that took 12 ms schedules the next in 18 ms, and
        // one that took 40 ms schedules it at once.
        long delay = 30 - elapsed;
        if (delay < 0) {
            delay = 0;
        }
        postInvalidateDelayed(delay);
        if (this.completing) {
            // Alpha falls from 200 toward 100 and the tail widens from the last bar width to full
            // width as tailOffset runs from 0 to the view width. Example: with a width of 1080,
            // tailOffset 540 gives alpha 150 and a tail halfway to 1080.
            int tailAlpha = (int) ((1.0d - (this.tailOffset / (getMeasuredWidth() * 2.0d))) * 200.0d);
            if (tailAlpha < 0) {
                tailAlpha = 0;
            }
            if (this.tailOffset > getMeasuredWidth()) {
                reset(true);
            }
            this.tailDrawable.setAlpha(tailAlpha);
            int width = (int) (this.progressRect.width() + ((getMeasuredWidth() - this.progressRect.width()) * (this.tailOffset / getMeasuredWidth())));
            if (this.tailOffset == 0.0f) {
                width = getMeasuredWidth();
            }
            this.tailDrawable.setBounds(0, 0, width, this.barHeight);
            this.tailDrawable.draw(canvas);
        } else {
            int tailAlpha = (int) ((1.0d - (this.tailOffset / (getMeasuredWidth() * 15.0d))) * 200.0d);
            if (tailAlpha < 200) {
                tailAlpha = 200;
            }
            this.tailDrawable.setAlpha(tailAlpha);
            float current = this.progress;
            // Speed falls band by band, each rate per 500 ms and each band capped at its top: 0.35
            // up to 0.1, 0.3 while below a secondary target, 0.15 to 0.5, 0.05 to 0.958 and 0.005
            // to 0.99. At 0.99 progress stops until setProgress sets 1.0. Example: at 0.3, a 30 ms
            // frame adds 0.15×0.06 = 0.009.
            if (current < 0.1f) {
                float next = current + (this.animScale * 0.35f);
                this.progress = next;
                if (next > 0.1f) {
                    this.progress = 0.1f;
                }
            } else if (current < this.secondaryProgress) {
                this.progress = current + (this.animScale * 0.3f);
            } else if (current < 0.5f) {
                float next = current + (this.animScale * 0.15f);
                this.progress = next;
                if (next > 0.5f) {
                    this.progress = 0.5f;
                }
            } else if (current < 0.958f) {
                float next = current + (this.animScale * 0.05f);
                this.progress = next;
                if (next > 0.958f) {
                    this.progress = 0.958f;
                }
            } else if (current < 0.99f) {
                float next = current + (this.animScale * 0.005f);
                this.progress = next;
                if (next > 0.99f) {
                    this.progress = 0.99f;
                }
            } else if (Math.abs(current - 1.0f) < 0.001f || this.progress > 1.0f) {
                this.progress = 1.0f;
                this.completing = true;
                this.tailOffset = 0.0f;
            }
            // progressRect keeps left at 0, so its width is the bar length; it stops updating once
            // progress hits 1, and the finish animation grows from it.
            if (this.progress < 1.0f) {
                this.progressRect.right = (int) (this.progress * getMeasuredWidth());
                this.progressRect.bottom = getMeasuredHeight();
            }
            this.tailDrawable.setBounds(0, 0, this.progressRect.width(), this.barHeight);
            this.tailDrawable.draw(canvas);
            canvas.save();
            canvas.translate(this.progressRect.width() - this.headDrawable.getIntrinsicWidth(), 0.0f);
            this.headDrawable.draw(canvas);
            canvas.restore();
            this.highlightX = computeHighlightX(this.progressRect.width(), this.highlightDrawable.getIntrinsicWidth(), this.highlightX);
            canvas.save();
            canvas.translate(this.highlightX, 0.0f);
            this.highlightDrawable.draw(canvas);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
