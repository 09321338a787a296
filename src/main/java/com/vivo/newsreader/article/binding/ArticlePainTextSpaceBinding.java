/*
 * Same structure as ArticlePainTextBottomBinding: the single required child is looked up under
 * article_pain_text_bottom_space, so both classes accept any ConstraintLayout root containing that
 * ID.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

public final class ArticlePainTextSpaceBinding implements ViewBinding {
    public final View bottomSpace;
    private final ConstraintLayout rootView;

    private ArticlePainTextSpaceBinding(ConstraintLayout rootView, View bottomSpace) {
        this.rootView = rootView;
        this.bottomSpace = bottomSpace;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * With one lookup, str never changes. A null result throws before the root cast, so a wrong
     * root type is detected only when the child exists.
     */
    public static ArticlePainTextSpaceBinding bind(View rootView) {
        String str = "articlePainTextBottomSpace";
        View findViewById = rootView.findViewById(ArticleResources.id.article_pain_text_bottom_space);
        if (findViewById != null) {
            return new ArticlePainTextSpaceBinding((ConstraintLayout) rootView, findViewById);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
