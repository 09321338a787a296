/*
 * Wraps a RelativeLayout page holding a ScrollView and a FastWebView. bind checks the scroll view
 * first, then the web view, and casts the root last.
 */
package com.vivo.newsreader.setting.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalranix.github.view.FastWebView;
import com.vivo.newsreader.setting.SettingResources;

public final class SettingPrivacyBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ScrollView privacyScrollview;

    @NonNull
    public final FastWebView privacyWebView;

    private SettingPrivacyBinding(@NonNull RelativeLayout rootView, @NonNull ScrollView privacyScrollview,
    		@NonNull FastWebView privacyWebView) {
        this.rootView = rootView;
        this.privacyScrollview = privacyScrollview;
        this.privacyWebView = privacyWebView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Both views are searched from rootView on their own, so nothing here checks that
     * privacyWebView sits inside privacyScrollview. If both are absent, the message names only
     * privacyScrollview, since the first failed check throws. A root that is not a RelativeLayout
     * throws ClassCastException at the final cast.
     */
    public static SettingPrivacyBinding bind(@NonNull View rootView) {
        ScrollView privacyScrollview = rootView.findViewById(SettingResources.Id.privacy_scrollview);
        if (privacyScrollview == null) {
            String missingId = "privacyScrollview";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        FastWebView privacyWebView = rootView.findViewById(SettingResources.Id.privacy_web_view);
        if (privacyWebView == null) {
            String missingId = "privacyWebView";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new SettingPrivacyBinding((RelativeLayout) rootView, privacyScrollview, privacyWebView);
    }
}
