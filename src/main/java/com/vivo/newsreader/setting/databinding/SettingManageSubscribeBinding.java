/*
 * Wraps an inflated subscription row so callers reach its six children through typed fields. The
 * static bind method is the only way to get an instance: it resolves each child by id beneath the
 * given root, stops at the first absence, and hands the results to the private constructor, which
 * only stores them. ActivitySettingBinding calls bind with its setting_manage_subscribe include
 * root, so each lookup stays inside that row.
 */
package com.vivo.newsreader.setting.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.setting.SettingResources;
import com.vivo.newsreader.setting.binding.ReadingTimeBinding;

/**
 * Binding for the subscription row. It holds the minus and plus images, the subCount text, the
 * rightContainer layout, and the name and subscribeNO texts.
 */
public final class SettingManageSubscribeBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot typed as RelativeLayout, so callers need no cast to use
     * the row's layout params or children.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView minus;

    @NonNull
    public final TextView name;

    @NonNull
    public final ImageView plus;

    @NonNull
    public final RelativeLayout rightContainer;

    @NonNull
    public final TextView subCount;

    @NonNull
    public final TextView subscribeNO;

    private SettingManageSubscribeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView minus,
    		@NonNull TextView name, @NonNull ImageView plus,
    		@NonNull RelativeLayout rightContainer, @NonNull TextView subCount,
    		@NonNull TextView subscribeNO) {
        this.rootView = rootView;
        this.minus = minus;
        this.name = name;
        this.plus = plus;
        this.rightContainer = rightContainer;
        this.subCount = subCount;
        this.subscribeNO = subscribeNO;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * All six views are required, and the first one missing throws NullPointerException. rootView
     * must be a RelativeLayout.
     */
    public static SettingManageSubscribeBinding bind(@NonNull View rootView) {
        // Each lookup searches rootView itself and all its descendants. An id also used by sibling
        // rows elsewhere on the screen is not picked up, as long as bind receives this row's root
        // and not a wider parent.
        ImageView minus = rootView.findViewById(SettingResources.Id.minus);
        if (minus == null) {
            String missingId = "minus";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView name = rootView.findViewById(SettingResources.Id.name);
        if (name == null) {
            String missingId = "name";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        ImageView plus = rootView.findViewById(SettingResources.Id.plus);
        if (plus == null) {
            String missingId = "plus";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // right_container is a RelativeLayout here but a LinearLayout in ReadingTimeBinding. A
        // root whose subtree holds the other one fails with ClassCastException rather than
        // NullPointerException.
        RelativeLayout rightContainer = rootView.findViewById(SettingResources.Id.right_container);
        if (rightContainer == null) {
            String missingId = "rightContainer";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // SettingUserBinding also reads sub_count as a TextView. The two stay distinct only
        // because each binding is given its own include root.
        TextView subCount = rootView.findViewById(SettingResources.Id.sub_count);
        if (subCount == null) {
            String missingId = "subCount";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView subscribeNO = rootView.findViewById(SettingResources.Id.subscribe_NO);
        if (subscribeNO == null) {
            String missingId = "subscribeNO";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root cast comes after all six lookups, so a layout that lacks a child reports that
        // child even when its root is also the wrong class.
        return new SettingManageSubscribeBinding((RelativeLayout) rootView, minus, name, plus, 
				rightContainer, subCount, subscribeNO);
    }
}
