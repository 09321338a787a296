/*
 * Binds a flip page with a FlipView root holding one large graphic card, a two-slot operation
 * block, a gap view, a split-line block and a top spacer. bind looks up the children in a fixed
 * order and binds three of them through their own nested bind methods. It constructs the holder
 * only when every id resolves; otherwise it throws a NullPointerException naming the first missing
 * view.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.flipview.FlipView;

public final class ArticleGraphicLargeFlipBinding implements ViewBinding {
    private final FlipView rootView;
    public final ArticleGraphicLargeBinding graphicLarge;
    public final ArticleOperationTwoBinding operationTwo;
    public final View gapOne;
    /**
     * Unlike gapOne and topEmpty, this is a nested binding built from the split_line_one
     * container, not the raw View.
     */
    public final ArticlePainTextSpaceBinding splitLineOne;
    public final View topEmpty;

    private ArticleGraphicLargeFlipBinding(FlipView rootView, ArticleGraphicLargeBinding graphicLarge, ArticleOperationTwoBinding operationTwo, View gapOne, ArticlePainTextSpaceBinding splitLineOne, View topEmpty) {
        this.rootView = rootView;
        this.graphicLarge = graphicLarge;
        this.operationTwo = operationTwo;
        this.gapOne = gapOne;
        this.splitLineOne = splitLineOne;
        this.topEmpty = topEmpty;
    }

    @Override
    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * The view must be the FlipView root itself, because it is cast directly when the holder is
     * built.
     */
    public static ArticleGraphicLargeFlipBinding bind(View view) {
        String str;
        View findViewById = view.findViewById(ArticleResources.id.article_graphic_large_cl_flip);
        if (findViewById != null) {
            ArticleGraphicLargeBinding bind = ArticleGraphicLargeBinding.bind(findViewById);
            View findViewById2 = view.findViewById(ArticleResources.id.article_operation_two_cl_flip);
            if (findViewById2 != null) {
                ArticleOperationTwoBinding bind2 = ArticleOperationTwoBinding.bind(findViewById2);
                View findViewById3 = view.findViewById(ArticleResources.id.gap_one);
                if (findViewById3 != null) {
                    View findViewById4 = view.findViewById(ArticleResources.id.split_line_one);
                    if (findViewById4 != null) {
                        ArticlePainTextSpaceBinding bind3 = ArticlePainTextSpaceBinding.bind(findViewById4);
                        View findViewById5 = view.findViewById(ArticleResources.id.top_empty);
                        if (findViewById5 != null) {
                            // Arguments are positional: the gap View comes before the split-line
                            // binding, matching the constructor's parameter order.
                            return new ArticleGraphicLargeFlipBinding((FlipView) view, bind, bind2, findViewById3, bind3, findViewById5);
                        }
                        str = "topEmpty";
                    } else {
                        str = "splitLineOne";
                    }
                } else {
                    str = "gapOne";
                }
            } else {
                str = "articleOperationTwoClFlip";
            }
        } else {
            str = "articleGraphicLargeClFlip";
        }
        // Only the first missing id is reported. For example, if both gap_one and top_empty are
        // absent, the message names "gapOne", because the checks stop there.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
