/*
 * Per-WebView SDK settings contract covering the brands panel (enabled, height, auto-visible),
 * free scrolling with its bar and thumb drawables, and the scroll slider type; the proxy forwards
 * its settings calls here and WebViewSdkPropertiesImpl keeps the values.
 */
package com.vivo.v5.compat.property;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public interface IWebViewSdkProperties {
    void setBrandsPanelEnable(boolean enable);

    boolean isBrandsPanelEnabled();

    int getBrandsPanelHeight();

    void setBrandsPanelHeight(int height);

    void setBrandsPanelAutoVisible(boolean autoVisible);

    boolean isBrandsPanelAutoVisible();

    void setFreeScrollEnable(boolean enable);

    boolean isFreeScrollEnabled();

    void setFreeScrollBar(Drawable drawable, Rect rect);

    Drawable getFreeScrollBar();

    void setFreeScrollBarAutoSizing(boolean autoSizing);

    boolean isFreeScrollBarAutoSizing();

    void setFreeScrollThumb(Drawable drawable, Rect rect);

    Drawable getFreeScrollThumb();

    void setScrollSliderType(int type);

    int getScrollSliderType();
}
