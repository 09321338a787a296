/*
 * Holds the SDK settings in plain fields with defaults of panel off, height -1, auto-visible off,
 * free scroll off and slider type 3. The drawable setters store the given drawable and, when
 * bounds come with it, set them on that drawable.
 */
package com.vivo.v5.compat.property;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.vivo.v5.webkit.V5Loader;

public final class WebViewSdkPropertiesImpl implements IWebViewSdkProperties {
  private boolean brandsPanelEnabled = false;
  private int brandsPanelHeight = -1;
  private boolean brandsPanelAutoVisible = false;
  private boolean freeScrollEnabled = false;
  private boolean freeScrollBarAutoSizing = false;
  private Drawable freeScrollBarDrawable;
  private Drawable freeScrollThumbDrawable;
  /**
   * The default of 3 comes only from this initializer; the setter maps invalid values to 0, not
   * back to 3.
   */
  private int scrollSliderType = 3;

  @Override
  public void setBrandsPanelEnable(boolean enable) {
      this.brandsPanelEnabled = enable;
  }

  @Override
  public boolean isBrandsPanelEnabled() {
      return this.brandsPanelEnabled;
  }

  @Override
  public int getBrandsPanelHeight() {
      return brandsPanelHeight;
  }

  @Override
  public void setBrandsPanelHeight(int height) {
      this.brandsPanelHeight = height;
  }

  @Override
  public void setBrandsPanelAutoVisible(boolean autoVisible) {
      this.brandsPanelAutoVisible = autoVisible;
  }

  @Override
  public boolean isBrandsPanelAutoVisible() {
      return this.brandsPanelAutoVisible;
  }

  @Override
  public void setFreeScrollEnable(boolean enable) {
      this.freeScrollEnabled = enable;
  }

  @Override
  public boolean isFreeScrollEnabled() {
      if (V5Loader.useV5()) {
          return this.freeScrollEnabled;
      }
      return this.freeScrollEnabled;
  }

  @Override
  public void setFreeScrollBar(Drawable scrollBar, Rect bounds) {
      // A null drawable is stored too, clearing the previous one; bounds are applied only when
      // both arguments are non-null, otherwise the drawable keeps the bounds it already has.
      // setBounds changes the caller's Drawable object itself.
      this.freeScrollBarDrawable = scrollBar;
      if (scrollBar != null && bounds != null) {
          this.freeScrollBarDrawable.setBounds(bounds);
      }
  }

  @Override
  public Drawable getFreeScrollBar() {
      return this.freeScrollBarDrawable;
  }

  @Override
  public void setFreeScrollBarAutoSizing(boolean autoSizing) {
      this.freeScrollBarAutoSizing = autoSizing;
  }

  @Override
  public boolean isFreeScrollBarAutoSizing() {
      return this.freeScrollBarAutoSizing;
  }

  @Override
  public void setFreeScrollThumb(Drawable scrollBarThumb, Rect bounds) {
      // Same rule as the bar: the thumb is replaced even by null, and bounds apply only when both
      // are given.
      this.freeScrollThumbDrawable = scrollBarThumb;
      if (scrollBarThumb != null && bounds != null) {
          this.freeScrollThumbDrawable.setBounds(bounds);
      }
  }

  @Override
  public Drawable getFreeScrollThumb() {
      return this.freeScrollThumbDrawable;
  }

  @Override
  public void setScrollSliderType(int type) {
      // Only types 0 to 3 are valid; anything else falls back to 0.
      if (type == 0 || type == 1 || type == 2 || type == 3) {
          this.scrollSliderType = type;
      } else {
          this.scrollSliderType = 0;
      }
  }

  @Override
  public int getScrollSliderType() {
      return this.scrollSliderType;
  }
}
