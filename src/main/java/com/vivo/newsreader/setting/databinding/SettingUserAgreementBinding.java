/*
 * Wraps a RelativeLayout page with a ScrollView and a FastWebView. bind checks agree_scrollview,
 * then agree_web_view, and casts the root last, so getRoot returns the very view passed in.
 */
package com.vivo.newsreader.setting.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalranix.github.view.FastWebView;
import com.vivo.newsreader.setting.SettingResources;

public final class SettingUserAgreementBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ScrollView agreeScrollview;

    @NonNull
    public final FastWebView agreeWebView;

    private SettingUserAgreementBinding(@NonNull RelativeLayout rootView, @NonNull ScrollView agreeScrollview,
    		@NonNull FastWebView agreeWebView) {
        this.rootView = rootView;
        this.agreeScrollview = agreeScrollview;
        this.agreeWebView = agreeWebView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Each view is looked up from rootView on its own, so the web view need not be nested in the
     * scroll view for bind to succeed. If both are missing, only agreeScrollview is reported,
     * since the first failed check throws.
     */
    public static SettingUserAgreementBinding bind(@NonNull View rootView) {
        ScrollView agreeScrollview = rootView.findViewById(SettingResources.Id.agree_scrollview);
        if (agreeScrollview == null) {
            String missingId = "agreeScrollview";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        FastWebView agreeWebView = rootView.findViewById(SettingResources.Id.agree_web_view);
        if (agreeWebView == null) {
            String missingId = "agreeWebView";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new SettingUserAgreementBinding((RelativeLayout) rootView, agreeScrollview, agreeWebView);
    }
}
