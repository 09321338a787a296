/*
 * Binds the whole settings screen from its FrameLayout root. bind looks up plain views directly.
 * For five included rows it finds each row's root view and passes it at once to that row's own
 * bind, keeping the returned binding in place of the raw view. Lookups and nested binds run in one
 * fixed order, and the first failure, here or inside a row binding, aborts with nothing returned.
 * Callers reach row children through the nested fields, for example settingFlip.flipMode, while
 * getRoot returns the FrameLayout.
 */
package com.vivo.newsreader.setting.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.newsreader.setting.SettingResources;
import com.vivo.newsreader.setting.binding.FlipModeBinding;
import com.vivo.newsreader.setting.binding.ReadingTimeBinding;
import com.vivo.newsreader.setting.binding.ShowSettingBinding;

public final class ActivitySettingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView preview;

    @NonNull
    public final TextView moreSetting;

    @NonNull
    public final LinearLayout settingContent;

    /**
     * Holds the row binding, not the view; the row's root view is settingFlip.getRoot().
     */
    @NonNull
    public final FlipModeBinding settingFlip;

    @NonNull
    public final SettingManageSubscribeBinding settingManageSubscribe;

    @NonNull
    public final ReadingTimeBinding settingReadingTime;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final ShowSettingBinding settingShow;

    /**
     * Kept as a plain View, so any view class under setting_title_split_line is accepted.
     */
    @NonNull
    public final View showTitleSplitLine;

    @NonNull
    public final VToolbar toolbar;

    @NonNull
    public final SettingUserBinding settingUser;

    private ActivitySettingBinding(@NonNull FrameLayout rootView, @NonNull ImageView preview,
    		@NonNull TextView moreSetting, @NonNull LinearLayout settingContent, @NonNull FlipModeBinding settingFlip,
    		@NonNull SettingManageSubscribeBinding settingManageSubscribe, @NonNull ReadingTimeBinding settingReadingTime,
    		@NonNull ScrollView scrollView, @NonNull ShowSettingBinding settingShow,
    		@NonNull View showTitleSplitLine, @NonNull VToolbar toolbar,
    		@NonNull SettingUserBinding settingUser) {
        this.rootView = rootView;
        this.preview = preview;
        this.moreSetting = moreSetting;
        this.settingContent = settingContent;
        this.settingFlip = settingFlip;
        this.settingManageSubscribe = settingManageSubscribe;
        this.settingReadingTime = settingReadingTime;
        this.scrollView = scrollView;
        this.settingShow = settingShow;
        this.showTitleSplitLine = showTitleSplitLine;
        this.toolbar = toolbar;
        this.settingUser = settingUser;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Every id below must exist under rootView. The NullPointerException message names the Java
     * field, for example "preview" for iv_show_setting_preview and "toolbar" for setting_tool_bar.
     */
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        ImageView preview = rootView.findViewById(SettingResources.Id.iv_show_setting_preview);
        if (preview == null) {
            String missingId = "preview";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView moreSetting = rootView.findViewById(SettingResources.Id.more_setting);
        if (moreSetting == null) {
            String missingId = "moreSetting";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        LinearLayout settingContent = rootView.findViewById(SettingResources.Id.setting_content);
        if (settingContent == null) {
            String missingId = "settingContent";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Typed as View because only the row binding needs its concrete class.
        View settingFlip = rootView.findViewById(SettingResources.Id.setting_flip);
        if (settingFlip == null) {
            String missingId = "settingFlip";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // FlipModeBinding.bind runs before setting_manage_subscribe is searched. A flip row
        // lacking list_mode, for example, throws with "listMode", and the later rows are never
        // looked at. It also casts this view to LinearLayout, so setting_flip must be one.
        FlipModeBinding binding_settingFlip = FlipModeBinding.bind(settingFlip);
        View settingManageSubscribe = rootView.findViewById(SettingResources.Id.setting_manage_subscribe);
        if (settingManageSubscribe == null) {
            String missingId = "settingManageSubscribe";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // SettingManageSubscribeBinding also looks up name. The one it finds lies under
        // setting_manage_subscribe, not the one inside settingFlip.
        SettingManageSubscribeBinding binding_settingManageSubscribe = SettingManageSubscribeBinding.bind(settingManageSubscribe);
        View settingReadingTime = rootView.findViewById(SettingResources.Id.setting_reading_time);
        if (settingReadingTime == null) {
            String missingId = "settingReadingTime";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // ReadingTimeBinding casts this view to LinearLayout, and ShowSettingBinding below casts
        // setting_show to ConstraintLayout. A row root of another type throws ClassCastException
        // from inside the nested bind.
        ReadingTimeBinding binding_settingReadingTime = ReadingTimeBinding.bind(settingReadingTime);
        ScrollView scrollView = rootView.findViewById(SettingResources.Id.setting_scrollview);
        if (scrollView == null) {
            String missingId = "scrollView";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        View settingShow = rootView.findViewById(SettingResources.Id.setting_show);
        if (settingShow == null) {
            String missingId = "settingShow";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        ShowSettingBinding binding_settingShow = ShowSettingBinding.bind(settingShow);
        View showTitleSplitLine = rootView.findViewById(SettingResources.Id.setting_title_split_line);
        if (showTitleSplitLine == null) {
            String missingId = "showTitleSplitLine";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The view under setting_tool_bar must be a VToolbar or subclass, or the typed assignment
        // throws ClassCastException.
        VToolbar toolbar = rootView.findViewById(SettingResources.Id.setting_tool_bar);
        if (toolbar == null) {
            String missingId = "toolbar";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        View settingUser = rootView.findViewById(SettingResources.Id.setting_user);
        if (settingUser == null) {
            String missingId = "settingUser";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // SettingUserBinding.bind is the last nested call, so a failure there is reported only
        // once every other view has been found.
        SettingUserBinding binding_settingUser = SettingUserBinding.bind(settingUser);
        // Only this final cast checks that the screen root is a FrameLayout; every lookup and
        // nested bind has already succeeded by then.
        return new ActivitySettingBinding((FrameLayout) rootView, preview, moreSetting,
        		settingContent, binding_settingFlip, binding_settingManageSubscribe,
        		binding_settingReadingTime, scrollView, binding_settingShow, 
				showTitleSplitLine, toolbar, binding_settingUser);
    }
}
