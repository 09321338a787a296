/*
 * Binds a flip page whose root is a FlipView: two large graphic cards, a four-slot operation
 * block, two gap views and a top spacer, each found by resource id under the given view. The
 * static bind method checks the children in a fixed order. It hands each of the three nested
 * containers to that type's own bind method as soon as the container is found, and builds the
 * immutable holder only after all six lookups succeed. The first id that cannot be found stops the
 * search with a NullPointerException naming that view.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.flipview.FlipView;

public final class ArticleGraphicFlipBinding implements ViewBinding {
    /**
     * Comes from casting the view passed to bind, so that view must really be a FlipView; any
     * other type throws ClassCastException, and only after every child lookup has succeeded.
     */
    private final FlipView rootView;
    public final ArticleGraphicLargeBinding graphicOne;
    public final ArticleGraphicLargeBinding graphicTwo;
    public final ArticleOperationFourBinding operationFour;
    public final View gapThree;
    public final View gapTwo;
    public final View topEmpty;

    private ArticleGraphicFlipBinding(FlipView rootView, ArticleGraphicLargeBinding graphicOne, ArticleGraphicLargeBinding graphicTwo, ArticleOperationFourBinding operationFour, View gapThree, View gapTwo, View topEmpty) {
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
     * Nested bind calls run as soon as their container is found, before the later siblings are
     * looked up, so the order of these steps decides which failure is reported first.
     */
    public static ArticleGraphicFlipBinding bind(View view) {
        String str;
        // findViewById searches the view and its descendants and returns null when no match
        // exists; each branch below handles that null case.
        View findViewById = view.findViewById(ArticleResources.id.article_graphic_cl_one_flip);
        if (findViewById != null) {
            ArticleGraphicLargeBinding bind = ArticleGraphicLargeBinding.bind(findViewById);
            View findViewById2 = view.findViewById(ArticleResources.id.article_graphic_cl_two_flip);
            if (findViewById2 != null) {
                ArticleGraphicLargeBinding bind2 = ArticleGraphicLargeBinding.bind(findViewById2);
                View findViewById3 = view.findViewById(ArticleResources.id.article_operation_four_cl);
                if (findViewById3 != null) {
                    ArticleOperationFourBinding bind3 = ArticleOperationFourBinding.bind(findViewById3);
                    View findViewById4 = view.findViewById(ArticleResources.id.gap_three);
                    if (findViewById4 != null) {
                        View findViewById5 = view.findViewById(ArticleResources.id.gap_two);
                        if (findViewById5 != null) {
                            View findViewById6 = view.findViewById(ArticleResources.id.top_empty);
                            if (findViewById6 != null) {
                                return new ArticleGraphicFlipBinding((FlipView) view, bind, bind2, bind3, findViewById4, findViewById5, findViewById6);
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
        // Reached only when a lookup returned null. str holds the field-style name of the first
        // missing view: for example, if both cards and the operation block are found but gap_three
        // is absent, the message ends in "gapThree" and gap_two is never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
