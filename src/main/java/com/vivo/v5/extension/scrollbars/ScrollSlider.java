/*
 * A Slider for a web view proxy that prefers free-scroll drawables supplied by the proxy and
 * otherwise uses its own. Its own bar is a rounded translucent gray fill. Its thumb is a light or
 * night drawable from core resources chosen by page theme, or a drawn grip thumb when either
 * resource is missing. If the proxy returns either free-scroll drawable, both bar and thumb come
 * from the proxy, even if one of them is null. getType asks the proxy instead of using the base
 * class's cached bit computation.
 */
package com.vivo.v5.extension.scrollbars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewConfiguration;

import com.vivo.v5.compat.IWebViewProxy;
import com.vivo.v5.interfaces.IWebView;
import com.vivo.v5.interfaces.extension.ICoreResources;
import com.vivo.v5.webkit.AdapterLoader;

public class ScrollSlider extends ScrollDelegate.Slider {
    /**
     * GradientDrawable that also strokes two chevrons near the top and bottom and two horizontal
     * grip lines at the middle, using a separate paint whose alpha follows the drawable's.
     */
    private static final class GripThumbDrawable extends GradientDrawable {
        
        Path topArrowPath = new Path();
        Path bottomArrowPath = new Path();
        float density;
        Paint paint;
        int horizontalInset;
        int tipOffset; // offset of arrow tip
        int baseOffset; // arrow height from tip to base
        int gripGap; // gap between grips
        
        public GripThumbDrawable(Context context) {
            density = context.getResources().getDisplayMetrics().density;
            
            paint = new Paint();
            paint.setColor(Color.parseColor("#b2d0d0d0"));
            paint.setStrokeWidth(1 * density);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            horizontalInset = (int) (6 * density);
            tipOffset = (int) (8 * density);

            baseOffset =  (int) (8 * density);
            
            gripGap = (int) (5 * density);
        }

        @Override
        public final void setColor(int argb) {
            super.setColor(argb);
        }
        
        @Override
        public final void setAlpha(int alpha) {
            super.setAlpha(alpha);
            // Keeps the stroked lines fading together with the fill.
            paint.setAlpha(alpha);
        }
        
        @Override
        public final void draw(Canvas canvas) {
            super.draw(canvas);
            
            Rect bounds = getBounds();
            
            int width = bounds.width();
            int height = bounds.height();
            
            // With empty bounds the fill is still drawn but the lines are skipped.
            if (width == 0 || height == 0) {
                return;
            }
            
            topArrowPath.reset();
            // Up-pointing chevron whose tip is tipOffset below the top; at density 2 with bounds
            // 0,0,44,110 its points are (12,32), (22,16), (32,32).
            topArrowPath.moveTo(bounds.left + horizontalInset, bounds.top + baseOffset + tipOffset);
            topArrowPath.lineTo(bounds.left + width /2, bounds.top + tipOffset);
            topArrowPath.lineTo(bounds.left + width - horizontalInset, bounds.top + baseOffset + tipOffset);
            canvas.drawPath(topArrowPath, paint);
            
            
            bottomArrowPath.reset();
            // Mirror image of the top chevron, pointing down toward the bottom edge.
            bottomArrowPath.moveTo(bounds.left + horizontalInset, bounds.bottom - baseOffset - tipOffset);
            bottomArrowPath.lineTo(bounds.left + width /2, bounds.bottom - tipOffset);
            bottomArrowPath.lineTo(bounds.left + width - horizontalInset, bounds.bottom - baseOffset - tipOffset);
            canvas.drawPath(bottomArrowPath, paint);
            
            // Two lines gripGap apart around the vertical center; at density 2 with height 110 the
            // gap is 10 and the lines sit at y 50 and 60.
            canvas.drawLine(bounds.left + horizontalInset, bounds.top + height / 2 - gripGap / 2, 
                    bounds.left + width - horizontalInset, bounds.top + height / 2 - gripGap / 2, paint);
            
            canvas.drawLine(bounds.left + horizontalInset, bounds.top + height / 2 + gripGap / 2, 
                    bounds.left + width - horizontalInset, bounds.top + height / 2 + gripGap / 2, paint);
        }
    }

    IWebViewProxy mProxy;
    ICoreResources mV5Resources;
    
    GradientDrawable mDefaultBar;
    GradientDrawable mDefaultThumb;
    
    /**
     * Loaded together; if either is missing, both are set to mDefaultThumb.
     */
    Drawable mV5LightThumb;
    Drawable mV5NightThumb;

    public ScrollSlider(IWebViewProxy proxy, final Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        
        mDefaultBar = new GradientDrawable();
        mDefaultBar.setColor(Color.parseColor("#90696969"));
        // Integer half of the scaled scrollbar size, which gives rounded ends.
        mDefaultBar.setCornerRadius(configuration.getScaledScrollBarSize() / 2);

        final float mDensity = context.getResources().getDisplayMetrics().density;
        
        mDefaultThumb = new GripThumbDrawable(context);
        mDefaultThumb.setColor(Color.parseColor("#90696969"));
        mDefaultThumb.setCornerRadius(configuration.getScaledScrollBarSize() / 2);
        // The default thumb is 22 by 55 dp, i.e. 44 by 110 px at density 2, and resource thumbs
        // reuse these bounds.
        mDefaultThumb.setBounds(0, 0, (int) (22 * mDensity), (int) (55 * mDensity));
        mProxy = proxy;
    }

    @Override
    public Drawable getBarDrawable() {
        // Either proxy drawable being non-null switches both bar and thumb to the proxy's values.
        if (mProxy.getFreeScrollBar() != null
                || mProxy.getFreeScrollThumb() != null) {
            return mProxy.getFreeScrollBar();
        } else {
            return mDefaultBar;
        }

    }

    @Override
    public boolean isBarAutoSizing() {
        if (mProxy.getFreeScrollBar() != null
                || mProxy.getFreeScrollThumb() != null) {
            return mProxy.isFreeScrollBarAutoSizing();
        } else {
            // The default bar always auto-sizes.
            return true;
        }
    }

    @Override
    public Drawable getThumbDrawable() {
        if (mProxy.getFreeScrollBar() != null
                || mProxy.getFreeScrollThumb() != null) {
            return mProxy.getFreeScrollThumb();
        } else {
            return getSelfThumbDrawable();
        }
    }
    
    private Drawable getSelfThumbDrawable() {
        // After the fallback both fields equal mDefaultThumb, so the resource lookup is not
        // repeated.
        if (mV5LightThumb == null || mV5NightThumb == null) {
            mV5LightThumb = getWebCoreResources().getDrawableByName("fast_scrollbar_thumb");
            mV5NightThumb = getWebCoreResources().getDrawableByName("fast_scrollbar_thumb_night");
            if (mV5NightThumb != null && mV5LightThumb != null) {
                mV5NightThumb.setBounds(mDefaultThumb.getBounds());
                mV5LightThumb.setBounds(mDefaultThumb.getBounds());
            } else {
                mV5LightThumb = mDefaultThumb;
                mV5NightThumb = mDefaultThumb;
            }
            
        }
        
        // The fallback thumb has no night variant, so the theme check is skipped.
        if (mV5LightThumb == mDefaultThumb || mV5NightThumb == null || mV5LightThumb == null) {
            return mDefaultThumb;
        }
        
        IWebView webCore = mProxy.getWebViewCore();
        // Without a core web view the page theme cannot be read.
        if (webCore == null) {
            return mDefaultThumb;
        }
        
        // page theme type 1 is night mode
        boolean isNightMode = (webCore.getSettings().getExtension().getPageThemeType() == 1);
        if (isNightMode) {
            return mV5NightThumb;
        } else {
            return mV5LightThumb;
        }
    }

    @Override
    public int getType() {
        // The proxy decides the type on every call, so nothing is cached here.
        return mProxy.getScrollSliderType();
    }
    
    /**
     * Same caching as in ImmersiveBrandsPanel: a non-null result is kept, and a null one is
     * fetched again on the next call.
     */
    private ICoreResources getWebCoreResources() {
        if (mV5Resources != null) {
            return mV5Resources;
        }

        mV5Resources = AdapterLoader.getCoreResources();
        return mV5Resources;
    }
}
