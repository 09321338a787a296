/*
 * Binds the about page, whose root is a ScrollView. bind finds the texts and app icon by id and
 * binds two rows through TitleItemBinding, each against its own row root. It checks views in a
 * fixed order, throwing NullPointerException for the first missing one, then casts the root. The
 * result exposes each row's title as, for example, rlPersonalInfo.title.
 */
package com.vivo.newsreader.setting.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.setting.SettingResources;
import com.vivo.newsreader.setting.binding.TitleItemBinding;

public final class SettingAboutBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView agreeText;

    @NonNull
    public final ImageView appIcon;

    @NonNull
    public final TextView privacyText;

    /**
     * A TitleItemBinding, so the row root found under rl_personal_info must be a RelativeLayout;
     * it is reachable through rlPersonalInfo.getRoot().
     */
    @NonNull
    public final TitleItemBinding rlPersonalInfo;

    @NonNull
    public final TitleItemBinding rlThirdPersonalInfo;

    @NonNull
    public final TextView tvIcp;

    @NonNull
    public final TextView tvOpenSourceDeclaration;

    /**
     * Named appName but found under tv_setting_about_app_name. The same split between field name
     * and id holds for appIcon, empower and versionName.
     */
    @NonNull
    public final TextView appName;

    @NonNull
    public final TextView empower;

    @NonNull
    public final TextView versionName;

    private SettingAboutBinding(@NonNull ScrollView rootView, @NonNull TextView agreeText,
    		@NonNull ImageView appIcon, @NonNull TextView privacyText,
    		@NonNull TitleItemBinding rlPersonalInfo, @NonNull TitleItemBinding rlThirdPersonalInfo,
    		@NonNull TextView tvIcp, @NonNull TextView tvOpenSourceDeclaration,
    		@NonNull TextView appName, @NonNull TextView empower,
    		@NonNull TextView versionName) {
        // Values are stored as given; the two TitleItemBinding fields refer to separate instances
        // made in bind.
        this.rootView = rootView;
        this.agreeText = agreeText;
        this.appIcon = appIcon;
        this.privacyText = privacyText;
        this.rlPersonalInfo = rlPersonalInfo;
        this.rlThirdPersonalInfo = rlThirdPersonalInfo;
        this.tvIcp = tvIcp;
        this.tvOpenSourceDeclaration = tvOpenSourceDeclaration;
        this.appName = appName;
        this.empower = empower;
        this.versionName = versionName;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Missing-view messages do not always match the field. For appIcon, appName, empower and
     * versionName they carry longer names such as "ivSettingAboutAppIcon" and
     * "tvSettingAboutVersionName", so search for those strings when tracing a failure.
     */
    public static SettingAboutBinding bind(@NonNull View rootView) {
        TextView agreeText = rootView.findViewById(SettingResources.Id.agree_text);
        if (agreeText == null) {
            String missingId = "agreeText";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Only an ImageView or subclass is accepted under iv_setting_about_app_icon; another class
        // throws ClassCastException at this assignment.
        ImageView appIcon = rootView.findViewById(SettingResources.Id.iv_setting_about_app_icon);
        if (appIcon == null) {
            String missingId = "ivSettingAboutAppIcon";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView privacyText = rootView.findViewById(SettingResources.Id.privacy_text);
        if (privacyText == null) {
            String missingId = "privacyText";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Both rows hold a view with the title id. Binding each row at its own root keeps
        // rlPersonalInfo and rlThirdPersonalInfo from returning the same TextView.
        View rlPersonalInfo = rootView.findViewById(SettingResources.Id.rl_personal_info);
        if (rlPersonalInfo == null) {
            String missingId = "rlPersonalInfo";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // This runs before the later lookups, so a row without a title throws before tvIcp or the
        // other texts are checked.
        TitleItemBinding binding_personalInfo = TitleItemBinding.bind(rlPersonalInfo);
        View rlThirdPersonalInfo = rootView.findViewById(SettingResources.Id.rl_third_personal_info);
        if (rlThirdPersonalInfo == null) {
            String missingId = "rlThirdPersonalInfo";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Like the first row, this one must have a title and a RelativeLayout root, since
        // TitleItemBinding.bind casts it. Either failure stops bind before tvIcp is looked up.
        TitleItemBinding binding_thirdPersonalInfo = TitleItemBinding.bind(rlThirdPersonalInfo);
        TextView tvIcp = rootView.findViewById(SettingResources.Id.tv_icp);
        if (tvIcp == null) {
            String missingId = "tvIcp";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView tvOpenSourceDeclaration = rootView.findViewById(SettingResources.Id.tv_open_source_declaration);
        if (tvOpenSourceDeclaration == null) {
            String missingId = "tvOpenSourceDeclaration";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView appName = rootView.findViewById(SettingResources.Id.tv_setting_about_app_name);
        if (appName == null) {
            String missingId = "tvSettingAboutAppName";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView empower = rootView.findViewById(SettingResources.Id.tv_setting_about_empower);
        if (empower == null) {
            String missingId = "tvSettingAboutEmpower";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView versionName = rootView.findViewById(SettingResources.Id.tv_setting_about_version_name);
        if (versionName == null) {
            String missingId = "tvSettingAboutVersionName";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The ScrollView cast comes after every child lookup and both row binds, so a wrong root
        // type is reported only when all children are present.
        return new SettingAboutBinding((ScrollView) rootView, agreeText, appIcon, privacyText,
        		binding_personalInfo, binding_thirdPersonalInfo, tvIcp, tvOpenSourceDeclaration,
        		appName, empower, versionName);
    }
}
