/*
 * Declares 25 Android View callbacks as one type: overscroll, touch, hover, trackball and generic
 * motion events, key events, input connection creation, window attach, focus and visibility, size
 * and configuration changes, drawing, scrolling and temporary detach. InterceptorAdapter
 * implements each one by forwarding it to a WebView.CompatInterceptor, and IWebViewProxy repeats
 * the same signatures.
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

public interface Interceptor {
    /**
     * Uses the same nine arguments and order as View.overScrollBy; InterceptorAdapter returns
     * false for it, as for every boolean callback, when it has no core interceptor.
     */
    boolean overScrollBy(int deltaX, int deltaY,
                         int scrollX, int scrollY,
                         int scrollRangeX, int scrollRangeY,
                         int maxOverScrollX, int maxOverScrollY,
                         boolean isTouchEvent);

    boolean onGenericMotionEvent(MotionEvent ev);

    boolean onTrackballEvent(MotionEvent ev);

    boolean onInterceptTouchEvent(MotionEvent ev);

    /**
     * This is the only callback that returns an object; InterceptorAdapter returns null when it
     * has no core interceptor.
     */
    InputConnection onCreateInputConnection(EditorInfo attrs);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onWindowVisibilityChanged(int visibility);

    void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect);

    void onDraw(Canvas canvas);

    void dispatchDraw(Canvas canvas);

    void onScrollChanged(int l, int t, int oldl, int oldt);

    void computeScroll();

    void onVisibilityChanged(View changedView, int visibility);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

    void onSizeChanged(int w, int h, int ow, int oh);

    boolean onHoverEvent(MotionEvent event);

    void onStartTemporaryDetach();

    void onFinishTemporaryDetach();

    boolean dispatchKeyEvent(KeyEvent event);

    void onConfigurationChanged(Configuration newConfig);

    boolean onTouchEvent(MotionEvent event);
}
