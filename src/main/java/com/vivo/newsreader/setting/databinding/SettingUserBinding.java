/*
 * Holds typed references to the views of a user settings panel: a greeting text, a user icon and
 * name, and a subscription row with a photo, a count and a state label. The static bind method
 * looks up each child by id under a root view that already exists. It then passes them, with the
 * root, to the private constructor, so an instance exists only if every lookup succeeded. Callers
 * read the public final fields afterwards.
 */
package com.vivo.newsreader.setting.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.setting.SettingResources;

public final class SettingUserBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, typed as RelativeLayout; it is the same object that was passed
     * to bind.
     */
    private final RelativeLayout rootView;
    public final TextView hiText;
    public final RelativeLayout photoContainer;
    public final LinearLayout settingLlSubscribe;
    public final TextView subCount;
    public final ImageView subscribePhoto;
    public final TextView subscribeState;
    public final ImageView userIcon;
    public final TextView userName;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private SettingUserBinding(RelativeLayout rootView, TextView hiText, RelativeLayout photoContainer, LinearLayout settingLlSubscribe, TextView subCount, ImageView subscribePhoto, TextView subscribeState, ImageView userIcon, TextView userName) {
        this.rootView = rootView;
        this.hiText = hiText;
        this.photoContainer = photoContainer;
        this.settingLlSubscribe = settingLlSubscribe;
        this.subCount = subCount;
        this.subscribePhoto = subscribePhoto;
        this.subscribeState = subscribeState;
        this.userIcon = userIcon;
        this.userName = userName;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookups run in the fixed order of the nested ifs, and the first null stops the chain: if
     * both userIcon and userName are absent, the message names only userIcon. The text uses the
     * field name, so a missing hi_text view yields "Missing required view with ID: hiText".
     * findViewById checks the view itself and then searches every level below it, so a matching id
     * anywhere in the subtree satisfies the check.
     */
    public static SettingUserBinding bind(View view) {
        String missingId;
        TextView hiText = (TextView) view.findViewById(SettingResources.Id.hi_text);
        if (hiText != null) {
            RelativeLayout photoContainer = (RelativeLayout) view.findViewById(SettingResources.Id.photo_container);
            if (photoContainer != null) {
                LinearLayout settingLlSubscribe = (LinearLayout) view.findViewById(SettingResources.Id.setting_ll_subscribe);
                if (settingLlSubscribe != null) {
                    TextView subCount = (TextView) view.findViewById(SettingResources.Id.sub_count);
                    if (subCount != null) {
                        ImageView subscribePhoto = (ImageView) view.findViewById(SettingResources.Id.subscribe_photo);
                        if (subscribePhoto != null) {
                            TextView subscribeState = (TextView) view.findViewById(SettingResources.Id.subscribe_state);
                            if (subscribeState != null) {
                                ImageView userIcon = (ImageView) view.findViewById(SettingResources.Id.user_icon);
                                if (userIcon != null) {
                                    TextView userName = (TextView) view.findViewById(SettingResources.Id.user_name);
                                    if (userName != null) {
                                        // The root cast happens only after all eight children are
                                        // found, so a root that is not a RelativeLayout fails with
                                        // ClassCastException rather than the missing-view
                                        // exception.
                                        return new SettingUserBinding((RelativeLayout) view, hiText, photoContainer, settingLlSubscribe, subCount, subscribePhoto, subscribeState, userIcon, userName);
                                    }
                                    missingId = "userName";
                                } else {
                                    missingId = "userIcon";
                                }
                            } else {
                                missingId = "subscribeState";
                            }
                        } else {
                            missingId = "subscribePhoto";
                        }
                    } else {
                        missingId = "subCount";
                    }
                } else {
                    missingId = "settingLlSubscribe";
                }
            } else {
                missingId = "photoContainer";
            }
        } else {
            missingId = "hiText";
        }
        // Reached only from an else branch or after a null userName, so missingId is always
        // assigned here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
