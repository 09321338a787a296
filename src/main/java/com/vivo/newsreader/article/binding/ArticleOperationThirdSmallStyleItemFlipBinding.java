/*
 * Binds a FlipView root holding one ArticleGraphicSmallStyleItemBinding child, one
 * ArticleOperationThreeBinding child, a gap and a top_empty view. bind checks the four IDs in a
 * fixed order and throws NullPointerException naming the first one it cannot find. The root cast
 * and construction follow only when all four resolve.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class ArticleOperationThirdSmallStyleItemFlipBinding implements ViewBinding {
    private final FlipView rootView;
    public final ArticleGraphicSmallStyleItemBinding graphicSmall;
    /**
     * The only gap is gapTwo, from gap_two; there is no gapOne field.
     */
    public final View gapTwo;
    public final ArticleOperationThreeBinding operationThree;
    public final View topEmpty;

    /**
     * Called only from bind with all four children found, so none of the fields is null.
     */
    private ArticleOperationThirdSmallStyleItemFlipBinding(FlipView rootView, ArticleGraphicSmallStyleItemBinding articleGraphicSmallClFlip, ArticleOperationThreeBinding articleOperationThirdClFlip,
            View gapTwo, View topEmpty) {
        this.rootView = rootView;
        this.graphicSmall = articleGraphicSmallClFlip;
        this.operationThree = articleOperationThirdClFlip;
        this.gapTwo = gapTwo;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    public static ArticleOperationThirdSmallStyleItemFlipBinding bind(View view) {
        String missingId;
        View articleGraphicSmallClFlip = view.findViewById(R.id.article_graphic_small_cl_flip);
        if (articleGraphicSmallClFlip != null) {
            ArticleGraphicSmallStyleItemBinding articleGraphicSmallClFlip1 = ArticleGraphicSmallStyleItemBinding.bind(articleGraphicSmallClFlip);
            View articleOperationThirdClFlip = view.findViewById(R.id.article_operation_third_cl_flip);
            if (articleOperationThirdClFlip != null) {
                ArticleOperationThreeBinding articleOperationThirdClFlip1 = ArticleOperationThreeBinding.bind(articleOperationThirdClFlip);
                // A missing gap_two is reported as gapTwo even when top_empty is also absent,
                // since checking stops at the first failure.
                View gapTwo = view.findViewById(R.id.gap_two);
                if (gapTwo != null) {
                    View topEmpty = view.findViewById(R.id.top_empty);
                    if (topEmpty != null) {
                        // The FlipView cast comes last, so a root of another type fails with
                        // ClassCastException only after every lookup succeeds.
                        return new ArticleOperationThirdSmallStyleItemFlipBinding((FlipView) view, articleGraphicSmallClFlip1, articleOperationThirdClFlip1, gapTwo, topEmpty);
                    }
                    missingId = "topEmpty";
                } else {
                    missingId = "gapTwo";
                }
            } else {
                missingId = "articleOperationThirdClFlip";
            }
        } else {
            missingId = "articleGraphicSmallClFlip";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
