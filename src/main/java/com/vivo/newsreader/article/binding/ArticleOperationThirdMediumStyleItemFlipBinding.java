/*
 * Binds a FlipView root holding two ArticleGraphicMediumBinding children, one
 * ArticleOperationThreeBinding child, three gaps, a split line and a top_empty view. bind resolves
 * eight IDs in a fixed order. Each container child is passed at once to its own nested bind, while
 * the gaps and top_empty stay plain Views. The first ID that cannot be found stops the chain and
 * is named in a NullPointerException. The root is cast to FlipView and the object built only after
 * all eight succeed.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class ArticleOperationThirdMediumStyleItemFlipBinding implements ViewBinding {
    private final FlipView rootView;
    public final ArticleGraphicMediumBinding graphicMediumOne;
    public final ArticleGraphicMediumBinding graphicMediumTwo;
    public final ArticleOperationThreeBinding operationThree;
    /**
     * There is no gapOne here; the gaps are gapTwo, gapThree and gapFour, from gap_two, gap_three
     * and gap_four.
     */
    public final View gapFour;
    public final View gapThree;
    public final View gapTwo;
    public final ArticlePainTextSpaceBinding splitLineOne;
    public final View topEmpty;

    /**
     * Only bind constructs this, once all eight children resolve, so no field is null.
     */
    private ArticleOperationThirdMediumStyleItemFlipBinding(FlipView rootView, ArticleGraphicMediumBinding articleGraphicMediumClOneFlip, ArticleGraphicMediumBinding articleGraphicMediumClTwoFlip,
            ArticleOperationThreeBinding articleOperationThirdClFlip, View gapFour, View gapThree, View gapTwo, ArticlePainTextSpaceBinding splitLineOne, View topEmpty) {
        this.rootView = rootView;
        this.graphicMediumOne = articleGraphicMediumClOneFlip;
        this.graphicMediumTwo = articleGraphicMediumClTwoFlip;
        this.operationThree = articleOperationThirdClFlip;
        this.gapFour = gapFour;
        this.gapThree = gapThree;
        this.gapTwo = gapTwo;
        this.splitLineOne = splitLineOne;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    public static ArticleOperationThirdMediumStyleItemFlipBinding bind(View view) {
        String missingId;
        View articleGraphicMediumClOneFlip = view.findViewById(R.id.article_graphic_medium_cl_one_flip);
        if (articleGraphicMediumClOneFlip != null) {
            ArticleGraphicMediumBinding articleGraphicMediumClOneFlip1 = ArticleGraphicMediumBinding.bind(articleGraphicMediumClOneFlip);
            // The local is named articleGraphicMediumClTwo without the Flip suffix, but the ID and
            // the error name both end in Flip.
            View articleGraphicMediumClTwo = view.findViewById(R.id.article_graphic_medium_cl_two_flip);
            if (articleGraphicMediumClTwo != null) {
                ArticleGraphicMediumBinding articleGraphicMediumClTwoFlip = ArticleGraphicMediumBinding.bind(articleGraphicMediumClTwo);
                View articleOperationThirdClFlip = view.findViewById(R.id.article_operation_third_cl_flip);
                if (articleOperationThirdClFlip != null) {
                    ArticleOperationThreeBinding articleOperationThirdClFlip1 = ArticleOperationThreeBinding.bind(articleOperationThirdClFlip);
                    // Gaps are checked in the order four, three, two; if gap_three and gap_two are
                    // both missing, the message names gapThree.
                    View gapFour = view.findViewById(R.id.gap_four);
                    if (gapFour != null) {
                        View gapThree = view.findViewById(R.id.gap_three);
                        if (gapThree != null) {
                            View gapTwo = view.findViewById(R.id.gap_two);
                            if (gapTwo != null) {
                                // split_line_one is bound as ArticlePainTextSpaceBinding, as in
                                // ArticleLargeFlipBinding.
                                View splitLine = view.findViewById(R.id.split_line_one);
                                if (splitLine != null) {
                                    ArticlePainTextSpaceBinding splitLineOne = ArticlePainTextSpaceBinding.bind(splitLine);
                                    View topEmpty = view.findViewById(R.id.top_empty);
                                    if (topEmpty != null) {
                                        // The FlipView cast runs only after all eight lookups, so
                                        // a wrong root type then fails with ClassCastException.
                                        return new ArticleOperationThirdMediumStyleItemFlipBinding((FlipView) view, articleGraphicMediumClOneFlip1, articleGraphicMediumClTwoFlip, articleOperationThirdClFlip1, gapFour, gapThree, gapTwo, splitLineOne, topEmpty);
                                    }
                                    missingId = "topEmpty";
                                } else {
                                    missingId = "splitLineOne";
                                }
                            } else {
                                missingId = "gapTwo";
                            }
                        } else {
                            missingId = "gapThree";
                        }
                    } else {
                        missingId = "gapFour";
                    }
                } else {
                    missingId = "articleOperationThirdClFlip";
                }
            } else {
                missingId = "articleGraphicMediumClTwoFlip";
            }
        } else {
            missingId = "articleGraphicMediumClOneFlip";
        }
        // The message carries one name only: the first ID missing in check order, such as
        // articleGraphicMediumClOneFlip when the chain fails at its start.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
