/*
 * Stands between a vivo V5 WebView container and its core: the container's view callbacks (touch,
 * keys, drawing, focus, scrolling, attach and detach) pass through here to whichever interceptor
 * is current, and brand-panel and free-scroll settings go to a per-proxy properties object.
 * setInterceptorCore installs the core interceptor, and setInterceptor then puts an app adapter in
 * front of it, handing the adapter the core so the adapter can delegate. The core interceptor
 * should be set first: an adapter installed earlier receives a null core, and a later
 * setInterceptorCore replaces the adapter outright. destroy tears the WebView down once and nulls
 * all shared state, after which getters return their defaults.
 */
package com.vivo.v5.compat;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.vivo.v5.common.service.ServiceFactory;
import com.vivo.v5.compat.property.IWebViewSdkProperties;
import com.vivo.v5.compat.property.WebViewSdkPropertiesImpl;
import com.vivo.v5.extension.immersive.ImmersiveBrandsPanel;
import com.vivo.v5.interfaces.IWebView;
import com.vivo.v5.interfaces.extension.IExtensionWebVideoView;
import com.vivo.v5.interfaces.extension.IExtensionWebView;
import com.vivo.v5.webkit.WebView;
import com.vivo.v5.webkit.WebView.CompatInterceptor;

public final class WebViewProxyImpl implements IWebViewProxy {
  private WebView webView;
  /**
   * The engine-side web view; getContentView and the extension getters read it, and it is null
   * after destroy.
   */
  private IWebView webViewCore;
  /**
   * The interceptor that receives forwarded callbacks: either the core interceptor itself or an
   * adapter wrapped around it.
   */
  private Interceptor interceptor;
  /**
   * Kept separately so setInterceptor(null) can fall back to it and getInterceptor can hide it
   * from callers.
   */
  private CompatInterceptor coreInterceptor;
  /**
   * Created per proxy, so settings are not shared between WebViews; nulling it in destroy makes
   * every settings call a no-op returning its default.
   */
  private IWebViewSdkProperties sdkProperties;

  public WebViewProxyImpl(WebView webView, IWebView webViewCore) {
      this.webView = webView;
      this.webViewCore = webViewCore;
      this.sdkProperties = new WebViewSdkPropertiesImpl();
  }

  /**
   * With no interceptor, each boolean hook here returns false, onCreateInputConnection returns
   * null and the void hooks do nothing.
   */
  @Override
  final public boolean onHoverEvent(MotionEvent event) {
      return interceptor != null ? interceptor.onHoverEvent(event) : false;
  }

  @Override
  final public boolean dispatchKeyEvent(KeyEvent event) {
      return interceptor != null ? interceptor.dispatchKeyEvent(event) : false;
  }

  @Override
  final public boolean onGenericMotionEvent(MotionEvent event) {
      return interceptor != null ? interceptor.onGenericMotionEvent(event) : false;
  }

  @Override
  final public void onScrollChanged(int l, int t, int oldl, int oldt) {
      if (interceptor != null) {
          interceptor.onScrollChanged(l, t, oldl, oldt);
      }
  }

  @Override
  final public void onAttachedToWindow() {
      if (interceptor != null) {
          interceptor.onAttachedToWindow();
      }
  }

  @Override
  final public void onDetachedFromWindow() {
      if (interceptor != null) {
          interceptor.onDetachedFromWindow();
      }
  }

  @Override
  final public boolean onTouchEvent(MotionEvent event) {
      return interceptor != null ? interceptor.onTouchEvent(event) : false;
  }

  @Override
  final public boolean onTrackballEvent(MotionEvent event) {
      return interceptor != null ? interceptor.onTrackballEvent(event) : false;
  }

  @Override
  final public boolean onKeyDown(int keyCode, KeyEvent event) {
      return interceptor != null ? interceptor.onKeyDown(keyCode, event) : false;
  }

  @Override
  final public boolean onKeyUp(int keyCode, KeyEvent event) {
      return interceptor != null ? interceptor.onKeyUp(keyCode, event) : false;
  }

  @Override
  final public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
      return interceptor != null ? interceptor.onKeyMultiple(keyCode, repeatCount, event) : false;
  }

  @Override
  final public void onWindowVisibilityChanged(int visibility) {
      if (interceptor != null) {
          interceptor.onWindowVisibilityChanged(visibility);
      }
  }

  @Override
  final public void onDraw(Canvas canvas) {
      if (interceptor != null) {
          interceptor.onDraw(canvas);
      }
  }

  @Override
  final public void onConfigurationChanged(Configuration newConfig) {
      if (interceptor != null) {
          interceptor.onConfigurationChanged(newConfig);
      }
  }

  @Override
  final public void onSizeChanged(int w, int h, int ow, int oh) {
      if (interceptor != null) {
          interceptor.onSizeChanged(w, h, ow, oh);
      }
  }

  @Override
  final public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
      return interceptor != null ? interceptor.onCreateInputConnection(editorInfo) : null;
  }

  @Override
  final public void onVisibilityChanged(View changedView, int visibility) {
      if (interceptor != null) {
          interceptor.onVisibilityChanged(changedView, visibility);
      }
  }

  @Override
  final public void onWindowFocusChanged(boolean hasWindowFocus) {
      if (interceptor != null) {
          interceptor.onWindowFocusChanged(hasWindowFocus);
      }
  }

  @Override
  final public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
      if (interceptor != null) {
          interceptor.onFocusChanged(focused, direction, previouslyFocusedRect);
      }
  }

  @Override
  final public void dispatchDraw(Canvas canvas) {
      if (interceptor != null) {
          interceptor.dispatchDraw(canvas);
      }
  }

  @Override
  final public void onStartTemporaryDetach() {
      if (interceptor != null) {
          interceptor.onStartTemporaryDetach();
      }
  }

  @Override
  final public void onFinishTemporaryDetach() {
      if (interceptor != null) {
          interceptor.onFinishTemporaryDetach();
      }
  }

  @Override
  final public void computeScroll() {
      if (interceptor != null) {
          interceptor.computeScroll();
      }
  }

  @Override
  final public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
          int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
          boolean isTouchEvent) {
      return interceptor != null ? interceptor.overScrollBy(deltaX, deltaY, scrollX, scrollY,
              scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent) : false;
  }

  @Override
  final public boolean onInterceptTouchEvent(MotionEvent event) {
      return interceptor != null ? interceptor.onInterceptTouchEvent(event) : false;
  }

  @Override
  final public IWebView getWebViewCore() {
      return webViewCore;
  }

  /**
   * A second call returns at the first check, so the WebView is destroyed at most once, and only
   * if it does not already report itself destroyed.
   */
  @Override
  final public void destroy() {
      if (webView == null) {
          return;
      }
      if (webView != null && !webView.isDestroyed()) {
          webView.destroy();
      }
      // Nulling these together means later calls see no interceptor, no core and no properties,
      // and fall through to their null-guarded defaults.
      webView = null;
      coreInterceptor = null;
      interceptor = null;
      sdkProperties = null;
      webViewCore = null;
  }

  /**
   * Enabling also attaches an ImmersiveBrandsPanel built from the WebView's context, but only when
   * none is attached and the WebView is live; disabling only clears the flag and leaves any
   * attached panel in place. The sdkProperties check also guards the webView use here, since
   * destroy nulls both together.
   */
  @Override
  final public void setBrandsPanelEnable(boolean enable) {
      if (sdkProperties != null) {
          sdkProperties.setBrandsPanelEnable(enable);
          if (enable && webView.getImmersivePanel() == null && !webView.isDestroyed()) {
              webView.setImmersivePanel(new ImmersiveBrandsPanel(webView.getContext()));
          }
      }
  }

  @Override
  final public boolean isBrandsPanelEnabled() {
      return sdkProperties != null ? sdkProperties.isBrandsPanelEnabled() : false;
  }

  /**
   * Returns -1 after destroy, the same value the properties object holds before a height is set.
   */
  @Override
  final public int getBrandsPanelHeight() {
      return sdkProperties != null ? sdkProperties.getBrandsPanelHeight() : -1;
  }

  @Override
  final public void setBrandsPanelHeight(int height) {
      if (sdkProperties != null) {
          sdkProperties.setBrandsPanelHeight(height);
      }
  }

  @Override
  final public void setBrandsPanelAutoVisible(boolean autoVisible) {
      if (sdkProperties != null) {
          sdkProperties.setBrandsPanelAutoVisible(autoVisible);
      }
  }

  @Override
  final public boolean isBrandsPanelAutoVisible() {
      return sdkProperties != null ? sdkProperties.isBrandsPanelAutoVisible() : false;
  }

  /**
   * Enabling turns off over-scroll, the vertical scrollbar and the horizontal fading edge on the
   * container, provided the core content view exists; disabling changes only the flag and does not
   * restore those view settings.
   */
  @Override
  final public void setFreeScrollEnable(boolean enable) {
      if (sdkProperties != null) {
          sdkProperties.setFreeScrollEnable(enable);
          if (enable && getContentView() != null && !webView.isDestroyed()) {
              View containerView = getContainerView();
              containerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
              containerView.setVerticalScrollBarEnabled(false);
              containerView.setHorizontalFadingEdgeEnabled(false);
          }
      }
  }

  @Override
  final public boolean isFreeScrollEnabled() {
      return sdkProperties != null ? sdkProperties.isFreeScrollEnabled() : false;
  }

  /**
   * The bounds, when given with a non-null drawable, are applied to the drawable itself by the
   * properties object.
   */
  @Override
  final public void setFreeScrollBar(Drawable scrollBar, Rect bounds) {
      if (sdkProperties != null) {
          sdkProperties.setFreeScrollBar(scrollBar, bounds);
      }
  }

  @Override
  final public Drawable getFreeScrollBar() {
      return sdkProperties != null ? sdkProperties.getFreeScrollBar() : null;
  }

  @Override
  final public void setFreeScrollBarAutoSizing(boolean autoSizing) {
      if (sdkProperties != null) {
          sdkProperties.setFreeScrollBarAutoSizing(autoSizing);
      }
  }

  @Override
  final public boolean isFreeScrollBarAutoSizing() {
      return sdkProperties != null ? sdkProperties.isFreeScrollBarAutoSizing() : false;
  }

  @Override
  final public void setFreeScrollThumb(Drawable scrollBarThumb, Rect bounds) {
      if (sdkProperties != null) {
          sdkProperties.setFreeScrollThumb(scrollBarThumb, bounds);
      }
  }

  @Override
  final public Drawable getFreeScrollThumb() {
      return sdkProperties != null ? sdkProperties.getFreeScrollThumb() : null;
  }

  /**
   * Passing null drops any adapter and makes the core interceptor current again; a non-null
   * adapter is first given the core so it can delegate to it.
   */
  @Override
  final public void setInterceptor(InterceptorAdapter interceptorAdapter) {
      if (interceptorAdapter == null) {
          interceptor = coreInterceptor;
      } else {
          interceptorAdapter.setCoreInterceptor(coreInterceptor);
          interceptor = interceptorAdapter;
      }
  }

  /**
   * A null argument is ignored, so the core interceptor cannot be cleared this way; a non-null one
   * also replaces any installed adapter.
   */
  @Override
  final public void setInterceptorCore(CompatInterceptor interceptor) {
      if (interceptor == null) {
          return;
      }
      this.coreInterceptor = interceptor;
      this.interceptor = interceptor;
  }

  /**
   * Compares by identity: returns null while the core interceptor (or nothing) is current, so
   * callers only ever see an adapter they installed.
   */
  @Override
  final public Interceptor getInterceptor() {
      return interceptor == coreInterceptor ? null : interceptor;
  }

  @Override
  final public ViewGroup getContainerView() {
      return webView;
  }

  @Override
  final public ViewGroup getContentView() {
      return webViewCore != null ? webViewCore.getWebView() : null;
  }

  /**
   * With no core, such as after destroy, an instance is requested from ServiceFactory instead of
   * returning null.
   */
  @Override
  final public IExtensionWebVideoView getWebVideoViewEx() {
      return webViewCore != null
              ? webViewCore.getExtension().getWebVideoViewEx()
              : ServiceFactory.create(IExtensionWebVideoView.class, null);
  }

  @Override
  final public IExtensionWebView getWebViewEx() {
      return webViewCore != null
              ? webViewCore.getExtension().getWebViewEx()
              : ServiceFactory.create(IExtensionWebView.class, null);
  }

  /**
   * Values other than 0 to 3 are stored as 0 by the properties object.
   */
  @Override
  final public void setScrollSliderType(int type) {
      if (sdkProperties != null) {
          sdkProperties.setScrollSliderType(type);
      }
  }

  @Override
  final public int getScrollSliderType() {
      return sdkProperties != null ? sdkProperties.getScrollSliderType() : 0;
  }
}
