/*
 * Binds a FlipView root holding two ArticleGraphicLargeBinding children, an
 * ArticlePainTextFmBinding child, three split lines and a top_empty view. bind resolves seven IDs
 * in a fixed order and hands each container child straight to its nested bind, so if a nested bind
 * throws, the call ends before later IDs are checked. The first ID not found is named in a
 * NullPointerException. The root is cast and the object built only after all seven succeed.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class ArticlePainTextLargeStyleItemFlipBinding implements ViewBinding {
    private final FlipView rootView;
    public final ArticleGraphicLargeBinding graphicLargeOne;
    public final ArticleGraphicLargeBinding graphicLargeTwo;
    /**
     * Bound from article_pain_text_fm_flip; the missing-view name for it is articlePainTextFmFlip.
     */
    public final ArticlePainTextFmBinding painTextFm;
    /**
     * All three split lines use ArticlePainTextBottomBinding here, with no
     * ArticlePainTextSpaceBinding split line.
     */
    public final ArticlePainTextBottomBinding splitLineOne;
    public final ArticlePainTextBottomBinding splitLineThree;
    public final ArticlePainTextBottomBinding splitLineTwo;
    public final View topEmpty;

    /**
     * Called only by bind with every child present, so none of the fields is null.
     */
    private ArticlePainTextLargeStyleItemFlipBinding(FlipView rootView, ArticleGraphicLargeBinding articleGraphicLargeClOneFlip, ArticleGraphicLargeBinding articleGraphicLargeClTwoFlip,
            ArticlePainTextFmBinding articlePainTextFmFlip, ArticlePainTextBottomBinding splitLineOne, ArticlePainTextBottomBinding splitLineThree, ArticlePainTextBottomBinding splitLineTwo,
            View topEmpty) {
        this.rootView = rootView;
        this.graphicLargeOne = articleGraphicLargeClOneFlip;
        this.graphicLargeTwo = articleGraphicLargeClTwoFlip;
        this.painTextFm = articlePainTextFmFlip;
        this.splitLineOne = splitLineOne;
        this.splitLineThree = splitLineThree;
        this.splitLineTwo = splitLineTwo;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    public static ArticlePainTextLargeStyleItemFlipBinding bind(View view) {
        String missingId;
        View articleGraphicLargeClOneFlip = view.findViewById(R.id.article_graphic_large_cl_one_flip);
        if (articleGraphicLargeClOneFlip != null) {
            // graphicLargeOne and graphicLargeTwo each come from their own child ID,
            // article_graphic_large_cl_one_flip and article_graphic_large_cl_two_flip, bound
            // separately with ArticleGraphicLargeBinding.
            ArticleGraphicLargeBinding articleGraphicLargeClOneFlip1 = ArticleGraphicLargeBinding.bind(articleGraphicLargeClOneFlip);
            View articleGraphicLargeClTwoFlip = view.findViewById(R.id.article_graphic_large_cl_two_flip);
            if (articleGraphicLargeClTwoFlip != null) {
                ArticleGraphicLargeBinding articleGraphicLargeClTwoFlip1 = ArticleGraphicLargeBinding.bind(articleGraphicLargeClTwoFlip);
                View articlePainTextFmFlip1 = view.findViewById(R.id.article_pain_text_fm_flip);
                if (articlePainTextFmFlip1 != null) {
                    ArticlePainTextFmBinding articlePainTextFmFlip = ArticlePainTextFmBinding.bind(articlePainTextFmFlip1);
                    // Split lines are checked in the order one, three, two; if only split_line_two
                    // and split_line_three are missing, the message names splitLineThree.
                    View splitLineOne1 = view.findViewById(R.id.split_line_one);
                    if (splitLineOne1 != null) {
                        ArticlePainTextBottomBinding splitLineOne2 = ArticlePainTextBottomBinding.bind(splitLineOne1);
                        View splitLineThree1 = view.findViewById(R.id.split_line_three);
                        if (splitLineThree1 != null) {
                            ArticlePainTextBottomBinding splitLineThree2 = ArticlePainTextBottomBinding.bind(splitLineThree1);
                            View splitLineTwo1 = view.findViewById(R.id.split_line_two);
                            if (splitLineTwo1 != null) {
                                ArticlePainTextBottomBinding splitLineTwo2 = ArticlePainTextBottomBinding.bind(splitLineTwo1);
                                View topEmpty1 = view.findViewById(R.id.top_empty);
                                if (topEmpty1 != null) {
                                    // The FlipView cast sits after all seven lookups, so a root of
                                    // another type fails with ClassCastException only here.
                                    return new ArticlePainTextLargeStyleItemFlipBinding((FlipView) view, articleGraphicLargeClOneFlip1, articleGraphicLargeClTwoFlip1, articlePainTextFmFlip, splitLineOne2, splitLineThree2, splitLineTwo2, topEmpty1);
                                }
                                missingId = "topEmpty";
                            } else {
                                missingId = "splitLineTwo";
                            }
                        } else {
                            missingId = "splitLineThree";
                        }
                    } else {
                        missingId = "splitLineOne";
                    }
                } else {
                    missingId = "articlePainTextFmFlip";
                }
            } else {
                missingId = "articleGraphicLargeClTwoFlip";
            }
        } else {
            missingId = "articleGraphicLargeClOneFlip";
        }
        // Checking stops at the first failure, so a layout missing both
        // article_graphic_large_cl_one_flip and article_graphic_large_cl_two_flip reports only
        // articleGraphicLargeClOneFlip.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
