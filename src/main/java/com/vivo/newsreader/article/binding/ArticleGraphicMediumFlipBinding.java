/*
 * Binds a flip page with a FlipView root holding two medium graphic cards, a two-slot operation
 * block, three gap views, a split-line block and a top spacer. bind walks eight lookups in a fixed
 * order and runs each nested bind as soon as its container is found. It builds the holder only if
 * all eight resolve. A missing id throws a NullPointerException with that view's field-style name,
 * and later ids are left unchecked.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.flipview.FlipView;

public final class ArticleGraphicMediumFlipBinding implements ViewBinding {
    private final FlipView rootView;
    /**
     * Both cards share the ArticleGraphicMediumBinding type, so the compiler cannot catch these
     * two being swapped.
     */
    public final ArticleGraphicMediumBinding graphicMediumOne;
    public final ArticleGraphicMediumBinding graphicMediumTwo;
    public final ArticleOperationTwoBinding operationTwo;
    public final View gapFour;
    public final View gapThree;
    public final View gapTwo;
    public final ArticlePainTextSpaceBinding splitLineOne;
    public final View topEmpty;

    /**
     * gapFour, gapThree and gapTwo are adjacent plain View parameters in that order. Any swap
     * still compiles but puts the wrong view in each field.
     */
    private ArticleGraphicMediumFlipBinding(FlipView rootView, ArticleGraphicMediumBinding graphicMediumOne, ArticleGraphicMediumBinding graphicMediumTwo, ArticleOperationTwoBinding operationTwo, View gapFour, View gapThree, View gapTwo, ArticlePainTextSpaceBinding splitLineOne, View topEmpty) {
        this.rootView = rootView;
        this.graphicMediumOne = graphicMediumOne;
        this.graphicMediumTwo = graphicMediumTwo;
        this.operationTwo = operationTwo;
        this.gapFour = gapFour;
        this.gapThree = gapThree;
        this.gapTwo = gapTwo;
        this.splitLineOne = splitLineOne;
        this.topEmpty = topEmpty;
    }

    @Override
    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * The cards use ids with a medium prefix, unlike ArticleGraphicSplitLineFlipBinding, which
     * binds the same card type to the article_graphic_cl_one_flip and article_graphic_cl_two_flip
     * ids. The layout therefore has to carry these particular ids.
     */
    public static ArticleGraphicMediumFlipBinding bind(View view) {
        String str;
        View findViewById = view.findViewById(ArticleResources.id.article_graphic_medium_cl_one_flip);
        if (findViewById != null) {
            ArticleGraphicMediumBinding bind = ArticleGraphicMediumBinding.bind(findViewById);
            View findViewById2 = view.findViewById(ArticleResources.id.article_graphic_medium_cl_two_flip);
            if (findViewById2 != null) {
                ArticleGraphicMediumBinding bind2 = ArticleGraphicMediumBinding.bind(findViewById2);
                // This id is the same one ArticleGraphicLargeFlipBinding and
                // ArticleGraphicSmallFlipBinding use for their operation block.
                View findViewById3 = view.findViewById(ArticleResources.id.article_operation_two_cl_flip);
                if (findViewById3 != null) {
                    ArticleOperationTwoBinding bind3 = ArticleOperationTwoBinding.bind(findViewById3);
                    View findViewById4 = view.findViewById(ArticleResources.id.gap_four);
                    if (findViewById4 != null) {
                        View findViewById5 = view.findViewById(ArticleResources.id.gap_three);
                        if (findViewById5 != null) {
                            View findViewById6 = view.findViewById(ArticleResources.id.gap_two);
                            if (findViewById6 != null) {
                                View findViewById7 = view.findViewById(ArticleResources.id.split_line_one);
                                if (findViewById7 != null) {
                                    ArticlePainTextSpaceBinding bind4 = ArticlePainTextSpaceBinding.bind(findViewById7);
                                    View findViewById8 = view.findViewById(ArticleResources.id.top_empty);
                                    if (findViewById8 != null) {
                                        // findViewById4, 5 and 6 are gap_four, gap_three and
                                        // gap_two in that order, which lines up with the
                                        // constructor's gapFour, gapThree, gapTwo.
                                        return new ArticleGraphicMediumFlipBinding((FlipView) view, bind, bind2, bind3, findViewById4, findViewById5, findViewById6, bind4, findViewById8);
                                    }
                                    str = "topEmpty";
                                } else {
                                    str = "splitLineOne";
                                }
                            } else {
                                str = "gapTwo";
                            }
                        } else {
                            str = "gapThree";
                        }
                    } else {
                        str = "gapFour";
                    }
                } else {
                    str = "articleOperationTwoClFlip";
                }
            } else {
                str = "articleGraphicMediumClTwoFlip";
            }
        } else {
            str = "articleGraphicMediumClOneFlip";
        }
        // Reached only on the first null lookup. For example, if split_line_one is missing, the
        // message ends in "splitLineOne", and top_empty is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
