/*
 * Wraps a ConstraintLayout root around a single nested ArticleOperationOneBinding, found through
 * the article_operation_first_layout id. bind fails fast with a NullPointerException when that
 * container is missing.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

public final class ArticleOperationFirstBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ArticleOperationOneBinding operationOne;

    private ArticleOperationFirstBinding(ConstraintLayout rootView, ArticleOperationOneBinding operationOne) {
        this.rootView = rootView;
        this.operationOne = operationOne;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ArticleOperationFirstBinding bind(View view) {
        // The root is cast directly, so the passed view must itself be the ConstraintLayout.
        View findViewById = view.findViewById(ArticleResources.id.article_operation_first_layout);
        if (findViewById != null) {
            return new ArticleOperationFirstBinding((ConstraintLayout) view, ArticleOperationOneBinding.bind(findViewById));
        }
        // This is the only failure this method raises itself. Missing views inside the nested
        // block are left to ArticleOperationOneBinding.bind.
        throw new NullPointerException("Missing required view with ID: ".concat("articleOperationFirstLayout"));
    }
}
