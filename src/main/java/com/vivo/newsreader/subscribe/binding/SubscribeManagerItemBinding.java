/*
 * Binds a ConstraintLayout-rooted item to one image and three text views, stored under the short
 * names pic, state, subscribeDes and title. bind looks the four ids up in order, throws a
 * NullPointerException for the first one that is absent, and otherwise builds the instance through
 * the private constructor.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.subscribe.R;

public final class SubscribeManagerItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView pic;

    @NonNull
    public final TextView state;

    @NonNull
    public final TextView subscribeDes;

    @NonNull
    public final TextView title;

    private SubscribeManagerItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView pic,
            @NonNull TextView state, @NonNull TextView subscribeDes,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.pic = pic;
        this.state = state;
        this.subscribeDes = subscribeDes;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubscribeManagerItemBinding bind(@NonNull View rootView) {
        // Each lookup first records the view's name; a missing view leaves the block with it.
        String missingId;
        missingId:
        {
            // The name recorded for the error message follows the layout id, not the field. A
            // missing pic is reported as subscribeManagerItermPic, so search logs for these
            // strings rather than for the field names.
            missingId = "subscribeManagerItermPic";
            ImageView pic = rootView.findViewById(R.id.subscribe_manager_iterm_pic);
            if (pic == null) {
                break missingId;
            }

            missingId = "subscribeManagerItermState";
            TextView state = rootView.findViewById(R.id.subscribe_manager_iterm_state);
            if (state == null) {
                break missingId;
            }

            missingId = "subscribeManagerItermSubscribeDes";
            TextView subscribeDes = rootView.findViewById(R.id.subscribe_manager_iterm_subscribe_des);
            if (subscribeDes == null) {
                break missingId;
            }

            missingId = "subscribeManagerItermTitle";
            TextView title = rootView.findViewById(R.id.subscribe_manager_iterm_title);
            if (title == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout passes every lookup but fails at this cast
            // with a ClassCastException.
            return new SubscribeManagerItemBinding((ConstraintLayout) rootView, pic, state,
                    subscribeDes, title);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
