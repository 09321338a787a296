/*
 * Declares super_-prefixed versions of Android View and ViewGroup callbacks for touch, hover,
 * generic motion, trackball and key events, touch interception, drawing, input connection
 * creation, scroll changes and overscroll, each with the same parameters as its callback.
 * IWebViewComplete.getViewSuperCaller returns an object of this type.
 */
package com.vivo.v5.compat;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public interface IViewSupperCaller {
    boolean super_onTouchEvent(MotionEvent ev);

    boolean super_onHoverEvent(MotionEvent ev);

    boolean super_onGenericMotionEvent(MotionEvent ev);

    boolean super_onKeyDown(int keyCode, KeyEvent ev);

    boolean super_onKeyUp(int keyCode, KeyEvent ev);

    boolean super_onKeyMultiple(int keyCode, int count, KeyEvent ev);

    boolean super_onTrackballEvent(MotionEvent ev);

    boolean super_onInterceptTouchEvent(MotionEvent ev);

    void super_onDraw(Canvas canvas);

    boolean super_dispatchKeyEvent(KeyEvent ev);

    InputConnection super_onCreateInputConnection(EditorInfo attrs);

    void super_onScrollChanged(int l, int t, int oldl, int oldt);

    void super_dispatchDraw(Canvas canvas);

    /**
     * Takes the same nine arguments, in the same order, as View.overScrollBy.
     */
    boolean super_overScrollBy(int deltaX, int deltaY,
                               int scrollX, int scrollY,
                               int scrollRangeX, int scrollRangeY,
                               int maxOverScrollX, int maxOverScrollY,
                               boolean isTouchEvent);
}
