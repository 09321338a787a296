/*
 * Implements every Interceptor callback by forwarding it, with the same arguments, to a
 * WebView.CompatInterceptor stored through setCoreInterceptor, and returns that interceptor's
 * result. Until one is stored, boolean callbacks return false, onCreateInputConnection returns
 * null and void callbacks do nothing, so an instance can be used before setup. The class and its
 * callbacks are not final, so a subclass can override single callbacks and leave the rest
 * forwarding. IWebViewUser.setInterceptor takes this class.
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

import com.vivo.v5.webkit.WebView;

public class InterceptorAdapter implements Interceptor {

    /**
     * Null until setCoreInterceptor receives a non-null value; every callback checks it first, so
     * a missing delegate never leads to a call on null.
     */
    private WebView.CompatInterceptor mCoreInterceptor;

    /**
     * Leaves the delegate null, so callbacks stay no-ops or return false or null until
     * setCoreInterceptor runs.
     */
    public InterceptorAdapter() {

    }

    /**
     * Final, so subclasses cannot change how the delegate is stored. A null argument returns early
     * and keeps the previous delegate: after setCoreInterceptor(a) and then
     * setCoreInterceptor(null), calls still reach a. A new non-null value replaces the old one.
     */
    public final void setCoreInterceptor(WebView.CompatInterceptor coreInterceptor) {
        if (coreInterceptor == null) {
            return;
        }
        this.mCoreInterceptor = coreInterceptor;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // The && short-circuit returns false without touching the delegate when none is set;
        // otherwise the delegate's answer is returned unchanged. The other boolean callbacks
        // follow this same pattern.
        return mCoreInterceptor != null && mCoreInterceptor.onHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mCoreInterceptor != null && mCoreInterceptor.dispatchKeyEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mCoreInterceptor != null && mCoreInterceptor.onGenericMotionEvent(event);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Void callbacks only guard against a missing delegate and have no local fallback
        // behavior.
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mCoreInterceptor != null && mCoreInterceptor.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return mCoreInterceptor != null && mCoreInterceptor.onTrackballEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mCoreInterceptor != null && mCoreInterceptor.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mCoreInterceptor != null && mCoreInterceptor.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return mCoreInterceptor != null && mCoreInterceptor.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onWindowVisibilityChanged(visibility);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onDraw(canvas);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onSizeChanged(w, h, ow, oh);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo attrs) {
        // Returns null when there is no delegate; otherwise it returns whatever the delegate
        // gives, which may itself be null.
        return mCoreInterceptor == null ? null : mCoreInterceptor.onCreateInputConnection(attrs);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onVisibilityChanged(changedView, visibility);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.dispatchDraw(canvas);
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onStartTemporaryDetach();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onFinishTemporaryDetach();
        }
    }

    @Override
    public void computeScroll() {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.computeScroll();
        }
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Passes all nine arguments straight through in their original order, and returns false
        // when there is no delegate.
        return mCoreInterceptor != null && mCoreInterceptor.overScrollBy(deltaX,
                deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent
        );
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Names its event ev, unlike the other motion callbacks here, but forwards it the same way
        // and returns false when there is no delegate.
        return mCoreInterceptor != null && mCoreInterceptor.onInterceptTouchEvent(ev);
    }
}
