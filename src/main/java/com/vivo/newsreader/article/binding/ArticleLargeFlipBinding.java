/*
 * Binds a FlipView root holding one ArticleGraphicLargeBinding child, one
 * ArticleOperationThreeBinding child, a gap, a split line and a top_empty view. bind checks five
 * IDs in a fixed order, binding container children as they are found, and throws
 * NullPointerException naming the first absent one. Only then is the root cast and the object
 * built.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class ArticleLargeFlipBinding implements ViewBinding {
    private final FlipView rootView;
    public final ArticleGraphicLargeBinding graphicLarge;
    public final View gapOne;
    /**
     * The field says Three but the ID is article_operation_third_cl_flip, and a missing view is
     * reported as articleOperationThirdClFlip.
     */
    public final ArticleOperationThreeBinding operationThree;
    public final ArticlePainTextSpaceBinding splitLineOne;
    public final View topEmpty;

    /**
     * Called only by bind with all five children present, so none of the fields is null.
     */
    private ArticleLargeFlipBinding(FlipView rootView, ArticleGraphicLargeBinding articleGraphicLargeClFlip, ArticleOperationThreeBinding articleOperationThirdClFlip,
            View gapOne, ArticlePainTextSpaceBinding splitLineOne, View topEmpty) {
        this.rootView = rootView;
        this.graphicLarge = articleGraphicLargeClFlip;
        this.operationThree = articleOperationThirdClFlip;
        this.gapOne = gapOne;
        this.splitLineOne = splitLineOne;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    public static ArticleLargeFlipBinding bind(View view) {
        String missingId;
        View articleGraphicLargeClFlip = view.findViewById(R.id.article_graphic_large_cl_flip);
        if (articleGraphicLargeClFlip != null) {
            ArticleGraphicLargeBinding articleGraphicLargeClFlip1 = ArticleGraphicLargeBinding.bind(articleGraphicLargeClFlip);
            View articleOperationThirdClFlip = view.findViewById(R.id.article_operation_third_cl_flip);
            if (articleOperationThirdClFlip != null) {
                ArticleOperationThreeBinding articleOperationThirdClFlip1 = ArticleOperationThreeBinding.bind(articleOperationThirdClFlip);
                View gapOne = view.findViewById(R.id.gap_one);
                if (gapOne != null) {
                    // The local is named splitLine, but the error name is splitLineOne, matching
                    // the field.
                    View splitLine = view.findViewById(R.id.split_line_one);
                    if (splitLine != null) {
                        ArticlePainTextSpaceBinding splitLineOne = ArticlePainTextSpaceBinding.bind(splitLine);
                        View topEmpty = view.findViewById(R.id.top_empty);
                        if (topEmpty != null) {
                            // The cast to FlipView comes after every lookup, so a root of another
                            // type throws ClassCastException here instead of a
                            // NullPointerException.
                            return new ArticleLargeFlipBinding((FlipView) view, articleGraphicLargeClFlip1, articleOperationThirdClFlip1, gapOne, splitLineOne, topEmpty);
                        }
                        missingId = "topEmpty";
                    } else {
                        missingId = "splitLineOne";
                    }
                } else {
                    missingId = "gapOne";
                }
            } else {
                missingId = "articleOperationThirdClFlip";
            }
        } else {
            missingId = "articleGraphicLargeClFlip";
        }
        // If article_graphic_large_cl_flip is absent, the message is Missing required view with
        // ID: articleGraphicLargeClFlip, and no later ID is checked.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
