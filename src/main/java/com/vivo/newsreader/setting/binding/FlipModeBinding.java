package com.vivo.newsreader.setting.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.setting.SettingResources;

/**
 * Binding for the flip-mode row. It holds two toggle buttons, flipMode and listMode, the
 * flipContainer layout, and the name and subCount texts.
 */
public final class FlipModeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ToggleButton flipMode;

    @NonNull
    public final LinearLayout flipContainer;

    @NonNull
    public final TextView subCount;

    @NonNull
    public final ToggleButton listMode;

    @NonNull
    public final TextView name;

    private FlipModeBinding(@NonNull LinearLayout rootView, @NonNull ToggleButton flipMode,
    		@NonNull LinearLayout flipContainer, @NonNull TextView subCount,
    		@NonNull ToggleButton listMode, @NonNull TextView name) {
        this.rootView = rootView;
        this.flipMode = flipMode;
        this.flipContainer = flipContainer;
        this.subCount = subCount;
        this.listMode = listMode;
        this.name = name;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Every child is required, and the first one missing throws NullPointerException.
     * ActivitySettingBinding calls this with the include root, which must be a LinearLayout.
     */
    public static FlipModeBinding bind(@NonNull View rootView) {
        ToggleButton flipMode = rootView.findViewById(SettingResources.Id.flip_mode);
        if (flipMode == null) {
            String missingId = "flipMode";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        LinearLayout flipContainer = rootView.findViewById(SettingResources.Id.flip_mode_group);
        if (flipContainer == null) {
            String missingId = "flipContainer";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView subCount = rootView.findViewById(SettingResources.Id.flip_NO);
        if (subCount == null) {
            String missingId = "subCount";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        ToggleButton listMode = rootView.findViewById(SettingResources.Id.list_mode);
        if (listMode == null) {
            String missingId = "listMode";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The name id also occurs in SettingManageSubscribeBinding. Lookup covers only this root's subtree,
        // so binding with a wider root could return the other row's name.
        TextView name = rootView.findViewById(SettingResources.Id.name);
        if (name == null) {
            String missingId = "name";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new FlipModeBinding((LinearLayout) rootView, flipMode, flipContainer, subCount, 
				listMode, name);
    }
}
