/*
 * Binds a flip page with a FlipView root: two small-style graphic cards, a four-slot operation
 * block, two gaps and a top spacer. bind resolves each id in order and binds the card and
 * operation containers through their own bind methods as it goes. It creates the holder only if
 * all six lookups succeed, and otherwise throws a NullPointerException naming the first view it
 * could not find.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * Uses the same container ids as ArticleGraphicFlipBinding but binds both cards with
 * ArticleGraphicSmallStyleItemBinding. The view passed in must come from a layout whose card containers suit that
 * binding.
 */
public final class ArticleGraphicNarrowFlipBinding implements ViewBinding {
    /**
     * Set by casting the view given to bind, so bind needs the root view itself, not a parent of
     * it.
     */
    private final FlipView rootView;
    public final ArticleGraphicSmallStyleItemBinding graphicOne;
    public final ArticleGraphicSmallStyleItemBinding graphicTwo;
    public final ArticleOperationFourBinding operationFour;
    public final View gapThree;
    public final View gapTwo;
    public final View topEmpty;

    /**
     * Arguments are positional. The two ArticleGraphicSmallStyleItemBinding values, and gapThree, gapTwo and
     * topEmpty, share types, so swapping any of them still compiles but binds the wrong view.
     */
    private ArticleGraphicNarrowFlipBinding(FlipView rootView, ArticleGraphicSmallStyleItemBinding graphicOne, ArticleGraphicSmallStyleItemBinding graphicTwo, ArticleOperationFourBinding operationFour, View gapThree, View gapTwo, View topEmpty) {
        this.rootView = rootView;
        this.graphicOne = graphicOne;
        this.graphicTwo = graphicTwo;
        this.operationFour = operationFour;
        this.gapThree = gapThree;
        this.gapTwo = gapTwo;
        this.topEmpty = topEmpty;
    }

    @Override
    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * The lookup order fixes which missing view gets reported. Nested card binding happens right
     * after each card container is found, before the operation block is searched.
     */
    public static ArticleGraphicNarrowFlipBinding bind(View view) {
        String str;
        // A null here ends the method without binding anything, and the message names
        // "articleGraphicClOneFlip".
        View findViewById = view.findViewById(ArticleResources.id.article_graphic_cl_one_flip);
        if (findViewById != null) {
            ArticleGraphicSmallStyleItemBinding bind = ArticleGraphicSmallStyleItemBinding.bind(findViewById);
            View findViewById2 = view.findViewById(ArticleResources.id.article_graphic_cl_two_flip);
            if (findViewById2 != null) {
                ArticleGraphicSmallStyleItemBinding bind2 = ArticleGraphicSmallStyleItemBinding.bind(findViewById2);
                View findViewById3 = view.findViewById(ArticleResources.id.article_operation_four_cl);
                if (findViewById3 != null) {
                    ArticleOperationFourBinding bind3 = ArticleOperationFourBinding.bind(findViewById3);
                    View findViewById4 = view.findViewById(ArticleResources.id.gap_three);
                    if (findViewById4 != null) {
                        View findViewById5 = view.findViewById(ArticleResources.id.gap_two);
                        if (findViewById5 != null) {
                            View findViewById6 = view.findViewById(ArticleResources.id.top_empty);
                            if (findViewById6 != null) {
                                // findViewById4 to findViewById6 are gap_three, gap_two and
                                // top_empty, in the order the constructor expects.
                                return new ArticleGraphicNarrowFlipBinding((FlipView) view, bind, bind2, bind3, findViewById4, findViewById5, findViewById6);
                            }
                            str = "topEmpty";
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
        // str is set on exactly one branch per failure. For example, if gap_two is absent after
        // gap_three is found, the message ends in "gapTwo".
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
