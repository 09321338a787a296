/*
 * Binds the smallest flip page: a FlipView root with one small-style graphic card, a two-slot
 * operation block, a gap and a top spacer. bind checks the four ids in order and binds the two
 * nested containers as it finds them. It returns the holder only when all four are present, and
 * otherwise throws a NullPointerException naming the first missing view.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.flipview.FlipView;

public final class ArticleGraphicSmallFlipBinding implements ViewBinding {
    private final FlipView rootView;
    public final ArticleGraphicSmallStyleItemBinding graphicSmall;
    public final ArticleOperationTwoBinding operationTwo;
    public final View gapOne;
    public final View topEmpty;

    private ArticleGraphicSmallFlipBinding(FlipView rootView, ArticleGraphicSmallStyleItemBinding graphicSmall, ArticleOperationTwoBinding operationTwo, View gapOne, View topEmpty) {
        this.rootView = rootView;
        this.graphicSmall = graphicSmall;
        this.operationTwo = operationTwo;
        this.gapOne = gapOne;
        this.topEmpty = topEmpty;
    }

    @Override
    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * The view must be the FlipView root, because it is cast, not searched for.
     */
    public static ArticleGraphicSmallFlipBinding bind(View view) {
        String str;
        View findViewById = view.findViewById(ArticleResources.id.article_graphic_small_cl_flip);
        if (findViewById != null) {
            ArticleGraphicSmallStyleItemBinding bind = ArticleGraphicSmallStyleItemBinding.bind(findViewById);
            View findViewById2 = view.findViewById(ArticleResources.id.article_operation_two_cl_flip);
            if (findViewById2 != null) {
                ArticleOperationTwoBinding bind2 = ArticleOperationTwoBinding.bind(findViewById2);
                View findViewById3 = view.findViewById(ArticleResources.id.gap_one);
                if (findViewById3 != null) {
                    View findViewById4 = view.findViewById(ArticleResources.id.top_empty);
                    if (findViewById4 != null) {
                        // findViewById3 is gap_one and findViewById4 is top_empty. Both are plain
                        // Views, so keeping this order is what keeps the fields correct.
                        return new ArticleGraphicSmallFlipBinding((FlipView) view, bind, bind2, findViewById3, findViewById4);
                    }
                    str = "topEmpty";
                } else {
                    str = "gapOne";
                }
            } else {
                str = "articleOperationTwoClFlip";
            }
        } else {
            str = "articleGraphicSmallClFlip";
        }
        // For example, if the operation container is missing, the message ends in
        // "articleOperationTwoClFlip", and gap_one and top_empty are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
