/*
 * Holds typed references to the four child views of a FrameLayout-rooted layout, so callers reach
 * an image, a nested FrameLayout, a button and a text view without repeated lookups. The static
 * bind method is the only way to get an instance. It looks each view up under the given root,
 * stops at the first one that is absent and throws, and otherwise passes all of them to the
 * private constructor. Every field is final and set once, so a binding stays tied to the view tree
 * it was built from.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.subscribe.R;

public final class SubscribeActionItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView actionImage;

    @NonNull
    public final FrameLayout noMoreInfo;

    @NonNull
    public final AppCompatButton subscribeDone;

    @NonNull
    public final TextView subscribeNoRecommend;

    /**
     * Private, so bind is the only path that builds an instance, and every argument here has
     * already passed its null check.
     */
    private SubscribeActionItemBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView actionImage, @NonNull FrameLayout noMoreInfo,
            @NonNull AppCompatButton subscribeDone, @NonNull TextView subscribeNoRecommend) {
        this.rootView = rootView;
        this.actionImage = actionImage;
        this.noMoreInfo = noMoreInfo;
        this.subscribeDone = subscribeDone;
        this.subscribeNoRecommend = subscribeNoRecommend;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubscribeActionItemBinding bind(@NonNull View rootView) {
        // Each lookup first records the view's name; a missing view leaves the block with it.
        String missingId;
        missingId:
        {
            missingId = "actionImage";
            ImageView actionImage = rootView.findViewById(R.id.action_image);
            if (actionImage == null) {
                break missingId;
            }

            missingId = "noMoreInfo";
            FrameLayout noMoreInfo = rootView.findViewById(R.id.no_more_info);
            if (noMoreInfo == null) {
                break missingId;
            }

            missingId = "subscribeDone";
            AppCompatButton subscribeDone = rootView.findViewById(R.id.subscribe_done);
            if (subscribeDone == null) {
                break missingId;
            }

            missingId = "subscribeNoRecommend";
            TextView subscribeNoRecommend = rootView.findViewById(R.id.subscribe_no_recommend);
            if (subscribeNoRecommend == null) {
                break missingId;
            }

            // The cast runs only after all four lookups succeed. A root that is not a FrameLayout
            // fails here with a ClassCastException rather than with the missing-view exception.
            return new SubscribeActionItemBinding((FrameLayout) rootView, actionImage, noMoreInfo,
                    subscribeDone, subscribeNoRecommend);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
