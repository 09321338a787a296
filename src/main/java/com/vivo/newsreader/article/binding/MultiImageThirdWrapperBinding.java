/*
 * Binds a ConstraintLayout whose one required child is the three-image block. bind finds that
 * child and delegates to MultiImageThirdBinding.bind, so inner failures surface under the inner
 * view's name.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;

public final class MultiImageThirdWrapperBinding implements ViewBinding {
    public final MultiImageThirdBinding multiImageThird;
    private final ConstraintLayout rootView;

    private MultiImageThirdWrapperBinding(ConstraintLayout rootView, MultiImageThirdBinding multiImageThird) {
        this.rootView = rootView;
        this.multiImageThird = multiImageThird;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static MultiImageThirdWrapperBinding bind(View view) {
        View multiImageThirdView = view.findViewById(R.id.article_multi_image_third_layout);
        if (multiImageThirdView != null) {
            // Arguments are evaluated left to right, so the ConstraintLayout cast runs before the
            // nested bind. A wrong root type throws ClassCastException before any inner lookup is
            // tried.
            return new MultiImageThirdWrapperBinding((ConstraintLayout) view, MultiImageThirdBinding.bind(multiImageThirdView));
        }
        // Only this one top-level id is checked, so the message is fixed: "Missing required view
        // with ID: articleOperationFifthLayout" cannot appear here, only
        // "articleMultiImageThirdLayout".
        throw new NullPointerException("Missing required view with ID: ".concat("articleMultiImageThirdLayout"));
    }
}
