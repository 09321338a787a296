/*
 * Wraps one single image without border inside a ConstraintLayout root. bind finds the child
 * container by id and binds it through SingleImageNoBorderBinding. Only then does it cast the root
 * and build the binding. If the container is absent, bind throws a NullPointerException naming
 * articleLargeImageSecondLayout.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;

/**
 * View binding for a layout wrapping a single image without border.
 */
public final class LargeImageSecondBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final SingleImageNoBorderBinding singleImageNoBorder;

    private LargeImageSecondBinding(@NonNull ConstraintLayout root,
            @NonNull SingleImageNoBorderBinding singleImageNoBorder) {
        this.root = root;
        this.singleImageNoBorder = singleImageNoBorder;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static LargeImageSecondBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        missingId: {
            missingId = "articleLargeImageSecondLayout";
            View article_large_image_second_layout = rootView.findViewById(R.id.article_large_image_second_layout);
            if (article_large_image_second_layout == null) {
                break missingId;
            }
            // The nested bind looks up six views inside the container. If one is absent, its
            // NullPointerException, which names that inner view, passes straight through this
            // method.
            SingleImageNoBorderBinding singleImageNoBorder = SingleImageNoBorderBinding.bind(article_large_image_second_layout);

            // The cast runs after the child is bound. A root of another type fails with
            // ClassCastException.
            return new LargeImageSecondBinding((ConstraintLayout) rootView, singleImageNoBorder);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
