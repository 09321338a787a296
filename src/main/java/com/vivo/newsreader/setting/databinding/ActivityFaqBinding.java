/*
 * Wraps an inflated layout in typed fields. bind looks up the two child views by their
 * SettingResources ids and checks each one, and the constructor stores them so callers reach them
 * without further lookups. getRoot hands back the same root view the binding was built from.
 */
package com.vivo.newsreader.setting.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.setting.SettingResources;
import com.vivo.newsreader.widget.common.ErrorLayout;

/**
 * Holds a root FrameLayout with two required children, the web view area flWebviewContent and
 * errorLayout.
 */
public final class ActivityFaqBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ErrorLayout errorLayout;

    @NonNull
    public final FrameLayout flWebviewContent;

    /**
     * Private, so bind is the only way in, and bind has already checked both views for null.
     */
    private ActivityFaqBinding(@NonNull FrameLayout rootView, @NonNull ErrorLayout errorLayout, @NonNull FrameLayout flWebviewContent) {
        this.rootView = rootView;
        this.errorLayout = errorLayout;
        this.flWebviewContent = flWebviewContent;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
    	return this.rootView;
    }

    /**
     * Throws NullPointerException naming the first missing child. rootView must be a FrameLayout,
     * or the final cast throws ClassCastException.
     */
    @NonNull
    public static ActivityFaqBinding bind(@NonNull View rootView) {
        // Lookups run in field order, so when both views are missing the message names
        // errorLayout.
        ErrorLayout errorLayout = rootView.findViewById(SettingResources.Id.error_layout);
        if (errorLayout == null) {
            String missingId = "errorLayout";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        FrameLayout flWebviewContent = rootView.findViewById(SettingResources.Id.fl_webview_content);
        if (flWebviewContent == null) {
            String missingId = "flWebviewContent";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Both checks run before the cast, so a missing child is reported even when rootView is
        // not a FrameLayout.
        return new ActivityFaqBinding((FrameLayout) rootView, errorLayout, flWebviewContent);
    }
}
