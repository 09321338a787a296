/*
 * Wraps one bordered single image inside a ConstraintLayout root. bind finds the single child
 * container by id and binds it through SingleImageBorderBinding. It casts the root only after that
 * succeeds. A missing container yields a NullPointerException naming articleLargeImageFirstLayout.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;

/**
 * View binding for a layout wrapping a bordered single image.
 */
public final class LargeImageFirstBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final SingleImageBorderBinding singleImage;

    private LargeImageFirstBinding(@NonNull ConstraintLayout root,
            @NonNull SingleImageBorderBinding singleImage) {
        this.root = root;
        this.singleImage = singleImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static LargeImageFirstBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        missingId: {
            missingId = "articleLargeImageFirstLayout";
            View article_large_image_first_layout = rootView.findViewById(R.id.article_large_image_first_layout);
            if (article_large_image_first_layout == null) {
                break missingId;
            }
            // The nested bind searches this container for six views. Its own NullPointerException
            // for any absent view passes through this method unchanged.
            SingleImageBorderBinding singleImage = SingleImageBorderBinding.bind(article_large_image_first_layout);

            // The cast comes last, so a non-ConstraintLayout root fails with ClassCastException
            // only after the child was bound.
            return new LargeImageFirstBinding((ConstraintLayout) rootView, singleImage);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
