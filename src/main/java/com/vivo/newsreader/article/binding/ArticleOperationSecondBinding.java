/*
 * Wraps a ConstraintLayout root around one nested ArticleOperationTwoBinding, found through the
 * article_operation_second_layout id. bind throws a NullPointerException naming that id when the
 * container is missing.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

public final class ArticleOperationSecondBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ArticleOperationTwoBinding operationTwo;

    private ArticleOperationSecondBinding(ConstraintLayout rootView, ArticleOperationTwoBinding operationTwo) {
        this.rootView = rootView;
        this.operationTwo = operationTwo;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ArticleOperationSecondBinding bind(View view) {
        // The container found here is passed to ArticleOperationTwoBinding.bind, which casts it to
        // FrameLayout, so the container must be that type.
        View findViewById = view.findViewById(ArticleResources.id.article_operation_second_layout);
        if (findViewById != null) {
            return new ArticleOperationSecondBinding((ConstraintLayout) view, ArticleOperationTwoBinding.bind(findViewById));
        }
        // Only the missing container is reported here. Missing children inside it are left to the
        // nested bind method.
        throw new NullPointerException("Missing required view with ID: ".concat("articleOperationSecondLayout"));
    }
}
