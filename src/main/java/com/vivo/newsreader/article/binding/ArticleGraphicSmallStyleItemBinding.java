/*
 * Holds the five child views of a small graphic item whose root is a ConstraintLayout. bind
 * searches the given view for each id in a fixed order: picture, description, source, title,
 * shadow. It stops at the first id that is absent and throws a NullPointerException naming it. The
 * root is cast and the binding built only when all five are found. The small, small-border and
 * small-no-border flip pages call this bind on one of their own children, so each such child must
 * hold all five views.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;

/**
 * View binding for a small graphic item: picture, description, source, title and shadow.
 */
public final class ArticleGraphicSmallStyleItemBinding implements ViewBinding {
    /**
     * Same object that was passed to bind; it is reachable only through getRoot.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView picture;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView source;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView shadow;

    private ArticleGraphicSmallStyleItemBinding(@NonNull ConstraintLayout root,
            @NonNull ImageView picture, @NonNull TextView description,
            @NonNull TextView source, @NonNull TextView title, @NonNull ImageView shadow) {
        this.root = root;
        this.picture = picture;
        this.description = description;
        this.source = source;
        this.title = title;
        this.shadow = shadow;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ArticleGraphicSmallStyleItemBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        // Labelled block: every break skips the return and lands on the throw. An assignment comes
        // before each break, so missingId always names the absent view. For example, if both title
        // and shadow are absent, the message ends with articleGraphicSmallTvTitle, because the
        // title is checked first.
        missingId: {
            missingId = "articleGraphicSmallIvPic";
            ImageView picture = rootView.findViewById(R.id.article_graphic_small_iv_pic);
            if (picture == null) {
                break missingId;
            }

            missingId = "articleGraphicSmallTvDes";
            TextView description = rootView.findViewById(R.id.article_graphic_small_tv_des);
            if (description == null) {
                break missingId;
            }

            missingId = "articleGraphicSmallTvSource";
            TextView source = rootView.findViewById(R.id.article_graphic_small_tv_source);
            if (source == null) {
                break missingId;
            }

            missingId = "articleGraphicSmallTvTitle";
            TextView title = rootView.findViewById(R.id.article_graphic_small_tv_title);
            if (title == null) {
                break missingId;
            }

            missingId = "smallPicIvShadow";
            ImageView shadow = rootView.findViewById(R.id.small_pic_iv_shadow);
            if (shadow == null) {
                break missingId;
            }

            // The cast runs only after all five lookups succeed, so a root that is not a
            // ConstraintLayout fails with ClassCastException, not with the missing-view message.
            return new ArticleGraphicSmallStyleItemBinding((ConstraintLayout) rootView, picture, description,
                    source, title, shadow);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
