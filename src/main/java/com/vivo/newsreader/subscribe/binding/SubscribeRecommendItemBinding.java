/*
 * Gives typed access to a ConstraintLayout-rooted item made of a description text, a picture, an
 * AuthorSubscribeView and a title text. The static bind method is the entry point. It resolves the
 * four ids in the order des, pic, state, title, and the first one that is absent stops the
 * sequence and is named in a NullPointerException. Once all are found they go, with the cast root,
 * to the private constructor, and the resulting fields never change.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.subscribe.R;
import com.vivo.newsreader.widget.common.AuthorSubscribeView;

public final class SubscribeRecommendItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView subscribeRecommendDes;

    @NonNull
    public final ImageView subscribeRecommendPic;

    /**
     * Declared as AuthorSubscribeView, so the view at this id must be that class or a subclass.
     * Any other class fails with a ClassCastException inside bind rather than with the
     * missing-view error.
     */
    @NonNull
    public final AuthorSubscribeView subscribeRecommendState;

    @NonNull
    public final TextView subscribeRecommendTitle;

    private SubscribeRecommendItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView subscribeRecommendDes,
            @NonNull ImageView subscribeRecommendPic,
            @NonNull AuthorSubscribeView subscribeRecommendState,
            @NonNull TextView subscribeRecommendTitle) {
        this.rootView = rootView;
        this.subscribeRecommendDes = subscribeRecommendDes;
        this.subscribeRecommendPic = subscribeRecommendPic;
        this.subscribeRecommendState = subscribeRecommendState;
        this.subscribeRecommendTitle = subscribeRecommendTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubscribeRecommendItemBinding bind(@NonNull View rootView) {
        // Each lookup first records the view's name; a missing view leaves the block with it.
        String missingId;
        missingId:
        {
            missingId = "subscribeRecommendDes";
            TextView subscribeRecommendDes = rootView.findViewById(R.id.subscribe_recommend_des);
            if (subscribeRecommendDes == null) {
                break missingId;
            }

            missingId = "subscribeRecommendPic";
            ImageView subscribeRecommendPic = rootView.findViewById(R.id.subscribe_recommend_pic);
            if (subscribeRecommendPic == null) {
                break missingId;
            }

            missingId = "subscribeRecommendState";
            AuthorSubscribeView subscribeRecommendState = rootView.findViewById(R.id.subscribe_recommend_state);
            if (subscribeRecommendState == null) {
                break missingId;
            }

            missingId = "subscribeRecommendTitle";
            TextView subscribeRecommendTitle = rootView.findViewById(R.id.subscribe_recommend_title);
            if (subscribeRecommendTitle == null) {
                break missingId;
            }

            // Description and title are both TextViews, so swapping them in this argument list
            // would still compile and bind each field to the other view; the order must match the
            // constructor's parameters.
            return new SubscribeRecommendItemBinding((ConstraintLayout) rootView,
                    subscribeRecommendDes, subscribeRecommendPic, subscribeRecommendState,
                    subscribeRecommendTitle);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
