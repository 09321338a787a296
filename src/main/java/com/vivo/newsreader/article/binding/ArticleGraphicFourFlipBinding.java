/*
 * Binds a FlipView root to typed fields: three ArticleGraphicMediumBinding children, one
 * ArticlePainTextFlBinding child, two gaps, four split lines and a top_empty view. bind checks the
 * required IDs one at a time in a fixed order. Each container child is passed at once to its own
 * nested bind before the next lookup runs. Only when every ID is found is the root cast to
 * FlipView and the object built. The first ID found missing ends the chain and is named in a
 * NullPointerException.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class ArticleGraphicFourFlipBinding implements ViewBinding {
    private final FlipView rootView;
    /**
     * Bound from article_graphic_cl_four_flip. graphicThree and graphicMediumOne come from
     * article_graphic_cl_three_flip and article_graphic_medium_cl_one_flip, and each gets its own
     * ArticleGraphicMediumBinding rooted at that child.
     */
    public final ArticleGraphicMediumBinding graphicFour;
    public final ArticleGraphicMediumBinding graphicThree;
    public final ArticleGraphicMediumBinding graphicMediumOne;
    /**
     * Bound from article_pain_fl_two_flip, the only child here that is bound as
     * ArticlePainTextFlBinding.
     */
    public final ArticlePainTextFlBinding painTextFl;
    public final View gapOne;
    public final View gapTwo;
    /**
     * splitLineFour uses ArticlePainTextSpaceBinding while the other three split lines use
     * ArticlePainTextBottomBinding, so the four are not interchangeable.
     */
    public final ArticlePainTextSpaceBinding splitLineFour;
    public final ArticlePainTextBottomBinding splitLineOne;
    public final ArticlePainTextBottomBinding splitLineThree;
    public final ArticlePainTextBottomBinding splitLineTwo;
    public final View topEmpty;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so no field is ever null.
     */
    private ArticleGraphicFourFlipBinding(FlipView rootView, ArticleGraphicMediumBinding articleGraphicClFourFlip, ArticleGraphicMediumBinding articleGraphicClThreeFlip,
            ArticleGraphicMediumBinding articleGraphicMediumClOneFlip, ArticlePainTextFlBinding articlePainFlTwoFlip, View gapOne, View gapTwo, ArticlePainTextSpaceBinding splitLineFour,
            ArticlePainTextBottomBinding splitLineOne, ArticlePainTextBottomBinding splitLineThree, ArticlePainTextBottomBinding splitLineTwo, View topEmpty) {
        this.rootView = rootView;
        this.graphicFour = articleGraphicClFourFlip;
        this.graphicThree = articleGraphicClThreeFlip;
        this.graphicMediumOne = articleGraphicMediumClOneFlip;
        this.painTextFl = articlePainFlTwoFlip;
        this.gapOne = gapOne;
        this.gapTwo = gapTwo;
        this.splitLineFour = splitLineFour;
        this.splitLineOne = splitLineOne;
        this.splitLineThree = splitLineThree;
        this.splitLineTwo = splitLineTwo;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    public static ArticleGraphicFourFlipBinding bind(View view) {
        // missingId holds the Java-style name of the first absent view, which differs from the
        // resource ID: a missing article_pain_fl_two_flip is reported as articlePainFlTwoFlip.
        String missingId;
        // findViewById searches view and everything beneath it and returns the first match, so
        // each ID must be unique in this tree or the wrong child may be bound.
        View articleGraphicClFourFlip = view.findViewById(R.id.article_graphic_cl_four_flip);
        if (articleGraphicClFourFlip != null) {
            // The nested binding is built right away, before later IDs are checked, so if its own
            // bind throws, that exception surfaces before any missing ID further down the chain is
            // reported.
            ArticleGraphicMediumBinding articleGraphicClFourFlip1 = ArticleGraphicMediumBinding.bind(articleGraphicClFourFlip);
            View articleGraphicClThreeFlip = view.findViewById(R.id.article_graphic_cl_three_flip);
            if (articleGraphicClThreeFlip != null) {
                ArticleGraphicMediumBinding articleGraphicClThreeFlip1 = ArticleGraphicMediumBinding.bind(articleGraphicClThreeFlip);
                View articleGraphicMediumClOneFlip = view.findViewById(R.id.article_graphic_medium_cl_one_flip);
                if (articleGraphicMediumClOneFlip != null) {
                    ArticleGraphicMediumBinding articleGraphicMediumClOneFlip1 = ArticleGraphicMediumBinding.bind(articleGraphicMediumClOneFlip);
                    View articlePainFlTwoFlip1 = view.findViewById(R.id.article_pain_fl_two_flip);
                    if (articlePainFlTwoFlip1 != null) {
                        ArticlePainTextFlBinding articlePainFlTwoFlip = ArticlePainTextFlBinding.bind(articlePainFlTwoFlip1);
                        View gapOne = view.findViewById(R.id.gap_one);
                        if (gapOne != null) {
                            View gapTwo = view.findViewById(R.id.gap_two);
                            if (gapTwo != null) {
                                View splitLineFour1 = view.findViewById(R.id.split_line_four);
                                if (splitLineFour1 != null) {
                                    ArticlePainTextSpaceBinding splitLineFour2 = ArticlePainTextSpaceBinding.bind(splitLineFour1);
                                    // The split lines are checked in the order one, three, two;
                                    // with both split_line_two and split_line_three missing, the
                                    // message names splitLineThree.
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
                                                    // The cast to FlipView runs only here, after every
                                                    // lookup, so a root of another type passes every
                                                    // check and then fails with ClassCastException.
                                                    return new ArticleGraphicFourFlipBinding((FlipView) view, articleGraphicClFourFlip1, articleGraphicClThreeFlip1, articleGraphicMediumClOneFlip1, articlePainFlTwoFlip, gapOne, gapTwo, splitLineFour2, splitLineOne2, splitLineThree2, splitLineTwo2, topEmpty1);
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
                                    missingId = "splitLineFour";
                                }
                            } else {
                                missingId = "gapTwo";
                            }
                        } else {
                            missingId = "gapOne";
                        }
                    } else {
                        missingId = "articlePainFlTwoFlip";
                    }
                } else {
                    missingId = "articleGraphicMediumClOneFlip";
                }
            } else {
                missingId = "articleGraphicClThreeFlip";
            }
        } else {
            missingId = "articleGraphicClFourFlip";
        }
        // Only the first missing view is reported: if gap_one and top_empty are both absent, the
        // message reads Missing required view with ID: gapOne.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
