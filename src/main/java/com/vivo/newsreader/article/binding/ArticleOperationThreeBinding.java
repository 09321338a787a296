/*
 * Holds a ConstraintLayout root and its one required ImageView, article_operation_three_pic, for
 * typed access.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;

public final class ArticleOperationThreeBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView operationThreePic;

    private ArticleOperationThreeBinding(ConstraintLayout rootView, ImageView articleOperationThreePic) {
        this.rootView = rootView;
        this.operationThreePic = articleOperationThreePic;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ArticleOperationThreeBinding bind(View view) {
        // The cast runs before the null check. An absent view gives null, which passes the cast
        // and leads to the NullPointerException below. A non-ImageView with this ID fails at once
        // with ClassCastException.
        ImageView articleOperationThreePic = (ImageView) view.findViewById(R.id.article_operation_three_pic);
        if (articleOperationThreePic != null) {
            // The root cast to ConstraintLayout happens only after the image is found.
            return new ArticleOperationThreeBinding((ConstraintLayout) view, articleOperationThreePic);
        }
        throw new NullPointerException("Missing required view with ID: ".concat("articleOperationThreePic"));
    }
}
