/*
 * Holds one network error view: setErrorView installs it as the only child, and the three show
 * methods pass a state change to that view and then make the container visible.
 */
package com.vivo.webviewsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 网络异常页面container
 */
public class NetWorkErrorContainer extends FrameLayout {

    private NetWorkErrorCallback errorView;

    public NetWorkErrorContainer(Context context) {
        super(context);
    }

    public NetWorkErrorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetWorkErrorContainer(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置显示在container中的异常view
     */
    public void setErrorView(NetWorkErrorCallback errorView) {
        this.errorView = errorView;
        removeAllViews();
        // The callback must itself be a View, or the cast throws ClassCastException;
        // removeAllViews above keeps the container at a single child.
        super.addView((View)errorView);
    }

    /**
     * 隐藏网络异常
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 显示网络异常
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void showDisconnected() {
        // Before setErrorView is called, these calls do nothing and the container keeps its
        // current visibility.
        if (errorView != null) {
            errorView.showDisconnected();
            show();
        }
    }

    public void showAbnormal() {
        if (errorView != null) {
            errorView.showAbnormal();
            show();
        }
    }

    public void updateStatus() {
        if (errorView != null) {
            errorView.updateStatus();
            show();
        }
    }
}
