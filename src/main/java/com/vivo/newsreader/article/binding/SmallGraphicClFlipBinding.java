/*
 * Binds a FlipView page that pairs a small-graphic block with an operation block and two spacers.
 * bind finds each container by id and delegates its inner lookups to that block's binding class,
 * so children are resolved only within their own block. The first missing required view aborts
 * with a NullPointerException naming it, and getRoot returns the FlipView.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class SmallGraphicClFlipBinding implements ViewBinding {
    public final ArticleGraphicSmallStyleItemBinding graphicSmallClFlip;
    public final View gapOne;
    public final ArticleOperationOneBinding operationOneClFlip;
    private final FlipView rootView;
    public final View topEmpty;

    private SmallGraphicClFlipBinding(FlipView rootView, ArticleGraphicSmallStyleItemBinding graphicSmallClFlip, ArticleOperationOneBinding operationOneClFlip, View gapOne, View topEmpty) {
        this.rootView = rootView;
        this.graphicSmallClFlip = graphicSmallClFlip;
        this.operationOneClFlip = operationOneClFlip;
        this.gapOne = gapOne;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * Order: small-graphic block, operation block, gapOne, topEmpty. Nested binds run right after
     * their containers are found, so their failures precede later checks; gapOne and topEmpty both
     * missing reports "gapOne".
     */
    public static SmallGraphicClFlipBinding bind(View view) {
        String missingId;
        // This container is reported as "articleGraphicSmallClFlip", while the field is named
        // graphicSmallClFlip.
        View graphicSmallView = view.findViewById(R.id.article_graphic_small_cl_flip);
        if (graphicSmallView != null) {
            ArticleGraphicSmallStyleItemBinding graphicSmallClFlip = ArticleGraphicSmallStyleItemBinding.bind(graphicSmallView);
            View operationOneView = view.findViewById(R.id.article_operation_one_cl_flip);
            if (operationOneView != null) {
                ArticleOperationOneBinding operationOneClFlip = ArticleOperationOneBinding.bind(operationOneView);
                View gapOne = view.findViewById(R.id.gap_one);
                if (gapOne != null) {
                    View topEmpty = view.findViewById(R.id.top_empty);
                    if (topEmpty != null) {
                        // The FlipView cast runs only after every lookup succeeds; a root of
                        // another type throws ClassCastException here.
                        return new SmallGraphicClFlipBinding((FlipView) view, graphicSmallClFlip, operationOneClFlip, gapOne, topEmpty);
                    }
                    missingId = "topEmpty";
                } else {
                    missingId = "gapOne";
                }
            } else {
                missingId = "articleOperationOneClFlip";
            }
        } else {
            missingId = "articleGraphicSmallClFlip";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
