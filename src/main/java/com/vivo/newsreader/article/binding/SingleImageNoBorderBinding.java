/*
 * Holds the views of a single image without border: the image, two corner images, a source label,
 * a title and a mask. bind searches the given root for each in that order. It throws a
 * NullPointerException naming the first absent one. It casts the root to ConstraintLayout only
 * when all six are present. Three flip pages and one wrapper layout call this bind on one of their
 * children.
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
 * View binding for a single large image without border, with corner images, source and title.
 */
public final class SingleImageNoBorderBinding implements ViewBinding {
    /**
     * The container passed to bind. Unlike the bordered binding, there is no inner layout field;
     * every field is a leaf view.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView leftTopImage;

    @NonNull
    public final ImageView rightBottomImage;

    @NonNull
    public final TextView source;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView mask;

    private SingleImageNoBorderBinding(@NonNull ConstraintLayout root, @NonNull ImageView image,
            @NonNull ImageView leftTopImage, @NonNull ImageView rightBottomImage,
            @NonNull TextView source, @NonNull TextView title, @NonNull ImageView mask) {
        this.root = root;
        this.image = image;
        this.leftTopImage = leftTopImage;
        this.rightBottomImage = rightBottomImage;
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
    public static SingleImageNoBorderBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        // Every break follows an assignment, so the throw always reports a name.
        missingId: {
            missingId = "articleLargeSingleImageNoBorderIv";
            ImageView image = rootView.findViewById(R.id.article_large_single_image_no_border_iv);
            if (image == null) {
                break missingId;
            }

            // The corner images are checked right after the main image. If the image is present
            // but both corners are absent, the message names
            // articleLargeSingleImageNoBorderLeftTop.
            missingId = "articleLargeSingleImageNoBorderLeftTop";
            ImageView leftTopImage = rootView.findViewById(R.id.article_large_single_image_no_border_left_top);
            if (leftTopImage == null) {
                break missingId;
            }

            missingId = "articleLargeSingleImageNoBorderRightBottom";
            ImageView rightBottomImage = rootView.findViewById(R.id.article_large_single_image_no_border_right_bottom);
            if (rightBottomImage == null) {
                break missingId;
            }

            missingId = "articleLargeSingleImageNoBorderTvSource";
            TextView source = rootView.findViewById(R.id.article_large_single_image_no_border_tv_source);
            if (source == null) {
                break missingId;
            }

            missingId = "articleLargeSingleImageNoBorderTvTitle";
            TextView title = rootView.findViewById(R.id.article_large_single_image_no_border_tv_title);
            if (title == null) {
                break missingId;
            }

            // The bordered binding uses the same mask id. The search covers only the container
            // handed to this bind and its descendants.
            missingId = "mask";
            ImageView mask = rootView.findViewById(R.id.mask);
            if (mask == null) {
                break missingId;
            }

            // The cast is last. A container that is not a ConstraintLayout fails with
            // ClassCastException after all six views were found.
            return new SingleImageNoBorderBinding((ConstraintLayout) rootView, image, leftTopImage,
                    rightBottomImage, source, title, mask);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
