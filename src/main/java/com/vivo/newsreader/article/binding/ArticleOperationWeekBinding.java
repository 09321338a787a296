/*
 * Wraps a ConstraintLayout root around one nested ArticleOperationFourBinding, found through the
 * article_operation_week_layout id. bind throws a NullPointerException naming that id if the
 * container is absent.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

public final class ArticleOperationWeekBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ArticleOperationFourBinding operationFour;

    private ArticleOperationWeekBinding(ConstraintLayout rootView, ArticleOperationFourBinding operationFour) {
        this.rootView = rootView;
        this.operationFour = operationFour;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ArticleOperationWeekBinding bind(View view) {
        // The found container is handed to ArticleOperationFourBinding.bind, which casts it to
        // ConstraintLayout, so the container must be that type.
        View findViewById = view.findViewById(ArticleResources.id.article_operation_week_layout);
        if (findViewById != null) {
            return new ArticleOperationWeekBinding((ConstraintLayout) view, ArticleOperationFourBinding.bind(findViewById));
        }
        // Only this container's absence is reported here. Failures inside the nested block come
        // from its own bind method.
        throw new NullPointerException("Missing required view with ID: ".concat("articleOperationWeekLayout"));
    }
}
