/*
 * Holds the views of a bordered single image: an inner border layout, the image, a border image, a
 * source label, an underlined title and a mask. bind looks them up in that order within the given
 * root. It throws a NullPointerException naming the first one that is absent. It casts the root to
 * ConstraintLayout only when all six exist. Three flip pages and one wrapper layout call this bind
 * on a child container, so each of those containers must pass these lookups.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.widget.common.UnderLineTextView;

/**
 * View binding for a single large image with a border, source and title.
 */
public final class SingleImageBorderBinding implements ViewBinding {
    /**
     * The container passed to bind. It is separate from borderLayout, which is a ConstraintLayout
     * found inside it.
     */
    @NonNull
    private final ConstraintLayout root;

    /**
     * Found by id under root, so it is a child layout, not the root itself.
     */
    @NonNull
    public final ConstraintLayout borderLayout;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView borderImage;

    @NonNull
    public final TextView source;

    @NonNull
    public final UnderLineTextView title;

    @NonNull
    public final ImageView mask;

    private SingleImageBorderBinding(@NonNull ConstraintLayout root,
            @NonNull ConstraintLayout borderLayout, @NonNull ImageView image,
            @NonNull ImageView borderImage, @NonNull TextView source,
            @NonNull UnderLineTextView title, @NonNull ImageView mask) {
        this.root = root;
        this.borderLayout = borderLayout;
        this.image = image;
        this.borderImage = borderImage;
        this.source = source;
        this.title = title;
        this.mask = mask;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SingleImageBorderBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        // An assignment comes before each break, so missingId always names the lookup that failed.
        missingId: {
            missingId = "articleLargeSingleImageWithBorderCl";
            ConstraintLayout borderLayout = rootView.findViewById(R.id.article_large_single_image_with_border_cl);
            if (borderLayout == null) {
                break missingId;
            }

            missingId = "articleLargeSingleImageWithBorderIv";
            ImageView image = rootView.findViewById(R.id.article_large_single_image_with_border_iv);
            if (image == null) {
                break missingId;
            }

            missingId = "articleLargeSingleImageWithBorderIvBorder";
            ImageView borderImage = rootView.findViewById(R.id.article_large_single_image_with_border_iv_border);
            if (borderImage == null) {
                break missingId;
            }

            missingId = "articleLargeSingleImageWithBorderTvSource";
            TextView source = rootView.findViewById(R.id.article_large_single_image_with_border_tv_source);
            if (source == null) {
                break missingId;
            }

            missingId = "articleLargeSingleImageWithBorderTvTitle";
            // findViewById returns a generic type, so storing the result in an UnderLineTextView
            // casts it implicitly. A view of another type with this id fails with
            // ClassCastException here, not with the missing-view message.
            UnderLineTextView title = rootView.findViewById(R.id.article_large_single_image_with_border_tv_title);
            if (title == null) {
                break missingId;
            }

            // The no-border binding also uses the id mask. Each bind receives only its own
            // container, so the search covers that container and its descendants.
            missingId = "mask";
            ImageView mask = rootView.findViewById(R.id.mask);
            if (mask == null) {
                break missingId;
            }

            // The root cast runs after all six lookups. If the container is not a
            // ConstraintLayout, bind fails with ClassCastException even though every child was
            // found.
            return new SingleImageBorderBinding((ConstraintLayout) rootView, borderLayout, image,
                    borderImage, source, title, mask);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
