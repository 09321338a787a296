/*
 * Defines a component that draws and handles a scrollbar for a view. It receives the view's
 * attach, detach, draw and touch calls, can wake the scrollbars, and holds a Slider that supplies
 * the bar and thumb drawables. popThumbActionDown returns a MotionEvent tied to a thumb
 * action-down.
 */
package com.vivo.v5.extension.scrollbars;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public interface ScrollDelegate {

    public boolean awakenScrollBars(int startDelay, boolean invalidate);

    public void dispatchDraw(Canvas canvas);

    public void onAttachedToWindow();

    public void onDetachedFromWindow();

    public boolean onTouchEvent(MotionEvent event);

    /**
     * Supplies bar and thumb drawables; getType encodes which of them exist as bit flags.
     */
    public abstract static class Slider {
        public static final int SLIDER_NONE = 0;
        public static final int SLIDER_BAR = 1;
        public static final int SLIDER_THUMB = 2;
        /**
         * Equals 3, with both the bar and thumb bits set.
         */
        public static final int SLIDER_BOTH = SLIDER_BAR | SLIDER_THUMB;
        
        /**
         * -1 marks the type as not yet computed.
         */
        private int mType = -1;
        
        public int getType() {
            if (mType != -1) {
                return mType;
            }
            
            // Computed on the first call from which drawables are non-null, then cached; e.g. a
            // bar alone gives 1, both give 3, and later drawable changes are not reflected.
            int barType = getBarDrawable() != null ? SLIDER_BAR : SLIDER_NONE;
            int thumbType = getThumbDrawable() != null ? SLIDER_THUMB : SLIDER_NONE;
            
            mType = thumbType | barType;
            
            return mType;
        }
        
        public abstract Drawable getBarDrawable();

        public abstract Drawable getThumbDrawable();

        public abstract boolean isBarAutoSizing();

    }

    public Slider getSlider();

    public void setSlider(Slider slider);

    public MotionEvent popThumbActionDown();
    
}
