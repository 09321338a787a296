/*
 * Wraps a RelativeLayout page whose one required child is a FastWebView under
 * personal_info_web_view. bind finds it, throws NullPointerException naming personalInfoWebView if
 * it is absent, then casts the root.
 */
package com.vivo.newsreader.setting.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalranix.github.view.FastWebView;
import com.vivo.newsreader.setting.SettingResources;

public final class SettingPersonalInfoBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FastWebView personalInfoWebView;

    private SettingPersonalInfoBinding(@NonNull RelativeLayout rootView,
    		@NonNull FastWebView personalInfoWebView) {
        this.rootView = rootView;
        this.personalInfoWebView = personalInfoWebView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * The web view may sit at any depth below rootView, since findViewById searches the full
     * subtree. The root cast happens only after that check passes.
     */
    public static SettingPersonalInfoBinding bind(@NonNull View rootView) {
        FastWebView personalInfoWebView = rootView.findViewById(SettingResources.Id.personal_info_web_view);
        if (personalInfoWebView == null) {
            String missingId = "personalInfoWebView";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new SettingPersonalInfoBinding((RelativeLayout) rootView, personalInfoWebView);
    }
}
