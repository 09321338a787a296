/*
 * Binds a flip page with a FlipView root: two medium graphic cards, a four-slot operation block,
 * two gaps, two split-line blocks and a top spacer. It looks up the same card and operation ids as
 * ArticleGraphicFlipBinding, but binds the cards with ArticleGraphicMediumBinding and also
 * requires split_line_one and split_line_two. bind resolves eight ids in order and binds five
 * nested containers as each is found. It builds the holder only if all eight resolve, and
 * otherwise throws a NullPointerException naming the first missing one.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.flipview.FlipView;

public final class ArticleGraphicSplitLineFlipBinding implements ViewBinding {
    private final FlipView rootView;
    public final ArticleGraphicMediumBinding graphicOne;
    public final ArticleGraphicMediumBinding graphicTwo;
    public final ArticleOperationFourBinding operationFour;
    public final View gapThree;
    public final View gapTwo;
    /**
     * Both split lines share one binding type, so their order in the constructor call is the only
     * thing that keeps splitLineOne and splitLineTwo distinct.
     */
    public final ArticlePainTextSpaceBinding splitLineOne;
    public final ArticlePainTextSpaceBinding splitLineTwo;
    public final View topEmpty;

    private ArticleGraphicSplitLineFlipBinding(FlipView rootView, ArticleGraphicMediumBinding graphicOne, ArticleGraphicMediumBinding graphicTwo, ArticleOperationFourBinding operationFour, View gapThree, View gapTwo, ArticlePainTextSpaceBinding splitLineOne, ArticlePainTextSpaceBinding splitLineTwo, View topEmpty) {
        this.rootView = rootView;
        this.graphicOne = graphicOne;
        this.graphicTwo = graphicTwo;
        this.operationFour = operationFour;
        this.gapThree = gapThree;
        this.gapTwo = gapTwo;
        this.splitLineOne = splitLineOne;
        this.splitLineTwo = splitLineTwo;
        this.topEmpty = topEmpty;
    }

    @Override
    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * The same view ids are bound with a different card type here than in
     * ArticleGraphicFlipBinding, so which binding class a caller picks depends on which layout the
     * view came from.
     */
    public static ArticleGraphicSplitLineFlipBinding bind(View view) {
        String str;
        View findViewById = view.findViewById(ArticleResources.id.article_graphic_cl_one_flip);
        if (findViewById != null) {
            ArticleGraphicMediumBinding bind = ArticleGraphicMediumBinding.bind(findViewById);
            View findViewById2 = view.findViewById(ArticleResources.id.article_graphic_cl_two_flip);
            if (findViewById2 != null) {
                ArticleGraphicMediumBinding bind2 = ArticleGraphicMediumBinding.bind(findViewById2);
                View findViewById3 = view.findViewById(ArticleResources.id.article_operation_four_cl);
                if (findViewById3 != null) {
                    ArticleOperationFourBinding bind3 = ArticleOperationFourBinding.bind(findViewById3);
                    View findViewById4 = view.findViewById(ArticleResources.id.gap_three);
                    if (findViewById4 != null) {
                        View findViewById5 = view.findViewById(ArticleResources.id.gap_two);
                        if (findViewById5 != null) {
                            // The split lines are checked after both gaps, so a layout missing
                            // gap_two reports "gapTwo" even if the split lines are also missing.
                            View findViewById6 = view.findViewById(ArticleResources.id.split_line_one);
                            if (findViewById6 != null) {
                                ArticlePainTextSpaceBinding bind4 = ArticlePainTextSpaceBinding.bind(findViewById6);
                                View findViewById7 = view.findViewById(ArticleResources.id.split_line_two);
                                if (findViewById7 != null) {
                                    ArticlePainTextSpaceBinding bind5 = ArticlePainTextSpaceBinding.bind(findViewById7);
                                    View findViewById8 = view.findViewById(ArticleResources.id.top_empty);
                                    if (findViewById8 != null) {
                                        // Two positional pairs have matching types: findViewById4
                                        // and findViewById5 are gap_three and gap_two, and bind4
                                        // and bind5 are split lines one and two.
                                        return new ArticleGraphicSplitLineFlipBinding((FlipView) view, bind, bind2, bind3, findViewById4, findViewById5, bind4, bind5, findViewById8);
                                    }
                                    str = "topEmpty";
                                } else {
                                    str = "splitLineTwo";
                                }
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
                    str = "articleOperationFourCl";
                }
            } else {
                str = "articleGraphicClTwoFlip";
            }
        } else {
            str = "articleGraphicClOneFlip";
        }
        // This is reached with exactly one name in str. For example, if split_line_two alone is
        // missing, the message ends in "splitLineTwo", and top_empty is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
