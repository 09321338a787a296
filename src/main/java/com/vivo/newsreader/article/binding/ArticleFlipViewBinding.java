/*
 * Binds the flip page layout, whose root is a FlipView, to typed references for an author
 * recommendation block, two large graphic blocks, a gap view and two split-line blocks. Each block
 * is not kept as a raw view. Instead bind hands every found container to the nested binding
 * class's own bind, so the block's children are resolved as well. A container missing here throws
 * with this file's label, while failures inside a block come from that nested bind.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.flipview.FlipView;

public final class ArticleFlipViewBinding implements ViewBinding {
    public final ArticleAuthorRecommendBinding authorRecommend;
    public final ArticleGraphicLargeBinding graphicOne;
    public final ArticleGraphicLargeBinding graphicTwo;
    /**
     * The only plain View here: it is looked up and null-checked but not passed to a nested bind.
     */
    public final View gapOne;
    private final FlipView rootView;
    public final ArticleAuthorBinding splitLineOne;
    public final ArticleAuthorBinding splitLineTwo;

    private ArticleFlipViewBinding(FlipView rootView, ArticleAuthorRecommendBinding authorRecommend, ArticleGraphicLargeBinding graphicOne, ArticleGraphicLargeBinding graphicTwo, View gapOne, ArticleAuthorBinding splitLineOne, ArticleAuthorBinding splitLineTwo) {
        this.rootView = rootView;
        this.authorRecommend = authorRecommend;
        this.graphicOne = graphicOne;
        this.graphicTwo = graphicTwo;
        this.gapOne = gapOne;
        this.splitLineOne = splitLineOne;
        this.splitLineTwo = splitLineTwo;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * Each container is bound right after it is found and before the next lookup, so a missing
     * child inside an earlier block is reported even if a later container is also absent.
     */
    public static ArticleFlipViewBinding bind(View rootView) {
        String str = "articleAuthorRecommend";
        View findViewById = rootView.findViewById(ArticleResources.id.article_author_recommend);
        if (findViewById != null) {
            // ArticleAuthorRecommendBinding.bind throws its own NullPointerException, labelled for
            // example articleAuthorRecommendHeader, when the block lacks one of its children, and
            // it casts the block root to RelativeLayout.
            ArticleAuthorRecommendBinding bind = ArticleAuthorRecommendBinding.bind(findViewById);
            str = "articleGraphicOne";
            View findViewById2 = rootView.findViewById(ArticleResources.id.article_graphic_one);
            if (findViewById2 != null) {
                ArticleGraphicLargeBinding bind2 = ArticleGraphicLargeBinding.bind(findViewById2);
                str = "articleGraphicTwo";
                View findViewById3 = rootView.findViewById(ArticleResources.id.article_graphic_two);
                if (findViewById3 != null) {
                    ArticleGraphicLargeBinding bind3 = ArticleGraphicLargeBinding.bind(findViewById3);
                    str = "gapOne";
                    View findViewById4 = rootView.findViewById(ArticleResources.id.gap_one);
                    if (findViewById4 != null) {
                        str = "splitLineOne";
                        View findViewById5 = rootView.findViewById(ArticleResources.id.split_line_one);
                        if (findViewById5 != null) {
                            ArticleAuthorBinding bind4 = ArticleAuthorBinding.bind(findViewById5);
                            str = "splitLineTwo";
                            View findViewById6 = rootView.findViewById(ArticleResources.id.split_line_two);
                            if (findViewById6 != null) {
                                // splitLineTwo is bound inline as the last argument. The root is
                                // cast to FlipView only after all six containers and the nested
                                // bindings of the five blocks succeeded.
                                return new ArticleFlipViewBinding((FlipView) rootView, bind, bind2, bind3, findViewById4, bind4, ArticleAuthorBinding.bind(findViewById6));
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
