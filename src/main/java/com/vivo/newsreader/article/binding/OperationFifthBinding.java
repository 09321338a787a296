/*
 * Binds an operation block whose root is a ConstraintLayout: an image, a title, a source line and
 * a standard view. Several page bindings and OperationFifthWrapperBinding find the block's
 * container and call bind on it, so lookups are limited to that subtree. Three children are
 * required, and the first missing one aborts with a NullPointerException naming it.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;

public final class OperationFifthBinding implements ViewBinding {
    public final ImageView articleImage;
    public final TextView articleTitle;
    private final ConstraintLayout rootView;
    public final TextView sourceAuthor;
    /**
     * The only field bind does not null-check, so code reading it must handle a missing view.
     */
    public final View standardView;

    private OperationFifthBinding(ConstraintLayout rootView, ImageView articleImage, TextView articleTitle, TextView sourceAuthor, View standardView) {
        this.rootView = rootView;
        this.articleImage = articleImage;
        this.articleTitle = articleTitle;
        this.sourceAuthor = sourceAuthor;
        this.standardView = standardView;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Required order: articleImage, articleTitle, sourceAuthor. With title and source both absent,
     * the message names "articleTitle".
     */
    public static OperationFifthBinding bind(View view) {
        String missingId;
        ImageView articleImage = (ImageView) view.findViewById(R.id.article_image);
        if (articleImage != null) {
            TextView articleTitle = (TextView) view.findViewById(R.id.article_title);
            if (articleTitle != null) {
                TextView sourceAuthor = (TextView) view.findViewById(R.id.source_author);
                if (sourceAuthor != null) {
                    // standard_view is optional and may be null
                    View standardView = view.findViewById(R.id.standard_view);
                    // The ConstraintLayout cast happens after the three required lookups, so a
                    // wrong root type throws ClassCastException only when they all succeed.
                    return new OperationFifthBinding((ConstraintLayout) view, articleImage, articleTitle, sourceAuthor, standardView);
                }
                missingId = "sourceAuthor";
            } else {
                missingId = "articleTitle";
            }
        } else {
            missingId = "articleImage";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
