/*
 * Finds the FastWebView under third_personal_info_web_view below the given root and keeps it with
 * that root, which getRoot returns.
 */
package com.vivo.newsreader.setting.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalranix.github.view.FastWebView;
import com.vivo.newsreader.setting.SettingResources;

/**
 * Binding for a RelativeLayout page holding one FastWebView. It is laid out like
 * SettingPersonalInfoBinding but looks up its own id.
 */
public final class SettingThirdPersonalInfoBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Held as FastWebView, so the view under that id must be that class or a subclass.
     */
    @NonNull
    public final FastWebView thirdPersonalInfoWebView;

    private SettingThirdPersonalInfoBinding(@NonNull RelativeLayout rootView,
    		@NonNull FastWebView thirdPersonalInfoWebView) {
        this.rootView = rootView;
        this.thirdPersonalInfoWebView = thirdPersonalInfoWebView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * A missing web view throws NullPointerException with "thirdPersonalInfoWebView" in the
     * message. If the view is present but the root is not a RelativeLayout, the cast on the return
     * line throws ClassCastException instead.
     */
    public static SettingThirdPersonalInfoBinding bind(@NonNull View rootView) {
        FastWebView thirdPersonalInfoWebView = rootView.findViewById(SettingResources.Id.third_personal_info_web_view);
        if (thirdPersonalInfoWebView == null) {
            String missingId = "thirdPersonalInfoWebView";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new SettingThirdPersonalInfoBinding((RelativeLayout) rootView, thirdPersonalInfoWebView);
    }
}
