/*
 * Extends IWebViewUser with the same 25 View callback signatures that Interceptor declares,
 * covering input, drawing, scrolling, focus, visibility, attachment and configuration. It also
 * adds destroy, a setter for a WebView.CompatInterceptor and a getter for the core IWebView. It
 * does not extend Interceptor, so the two share signatures but not a type.
 * IWebViewComplete.setWebViewProxy accepts an object of this type.
 */
package com.vivo.v5.compat;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.vivo.v5.interfaces.IWebView;
import com.vivo.v5.webkit.WebView;

public interface IWebViewProxy extends IWebViewUser {

    void computeScroll();

    boolean onInterceptTouchEvent(MotionEvent event);

    boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

    InputConnection onCreateInputConnection(EditorInfo attrs);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onSizeChanged(int w, int h, int ow, int oh);

    void onVisibilityChanged(View changedView, int visibility);

    void onWindowVisibilityChanged(int visibility);

    void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect);

    void onDraw(Canvas canvas);

    void dispatchDraw(Canvas canvas);

    void onStartTemporaryDetach();

    void onFinishTemporaryDetach();

    boolean onTrackballEvent(MotionEvent event);

    boolean onHoverEvent(MotionEvent event);

    boolean onGenericMotionEvent(MotionEvent event);

    boolean dispatchKeyEvent(KeyEvent event);

    boolean overScrollBy(int deltaX, int deltaY,
                         int scrollX, int scrollY,
                         int scrollRangeX, int scrollRangeY,
                         int maxOverScrollX, int maxOverScrollY,
                         boolean isTouchEvent);

    void onConfigurationChanged(Configuration newConfig);

    void onScrollChanged(int l, int t, int oldl, int oldt);

    boolean onTouchEvent(MotionEvent event);

    void destroy();

    /**
     * Takes the same WebView.CompatInterceptor type that InterceptorAdapter.setCoreInterceptor
     * stores and delegates to.
     */
    void setInterceptorCore(WebView.CompatInterceptor interceptor);

    /**
     * Returns the core as an IWebView, separate from the extension objects that IWebViewUser
     * exposes.
     */
    IWebView getWebViewCore();
}
