/*
 * Binds a layout whose only required child is the bottom space view, checking it under the same ID
 * and label that ArticlePainTextBinding uses for its bottomSpace.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

public final class ArticlePainTextBottomBinding implements ViewBinding {
    public final View bottomSpace;
    private final ConstraintLayout rootView;

    private ArticlePainTextBottomBinding(ConstraintLayout rootView, View bottomSpace) {
        this.rootView = rootView;
        this.bottomSpace = bottomSpace;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * The root is cast to ConstraintLayout only when the space view is found; otherwise the
     * exception reports articlePainTextBottomSpace.
     */
    public static ArticlePainTextBottomBinding bind(View rootView) {
        String str = "articlePainTextBottomSpace";
        View findViewById = rootView.findViewById(ArticleResources.id.article_pain_text_bottom_space);
        if (findViewById != null) {
            return new ArticlePainTextBottomBinding((ConstraintLayout) rootView, findViewById);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
