/*
 * Binds the largest FlipView page here: two medium-graphic blocks, an operation block, two split
 * lines and four spacers. bind checks nine ids in a fixed order and binds each container as soon
 * as it is found, delegating its inner lookups to that block's binding class. The first missing
 * view ends the process with a NullPointerException that names it. Otherwise every field is set,
 * and getRoot returns the FlipView.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class MediumGraphicClFlipBinding implements ViewBinding {
    /**
     * Both medium-graphic fields share one binding type but come from different containers,
     * article_graphic_medium_cl_one_flip and article_graphic_medium_cl_two_flip. Each bind call
     * searches only its own subtree, so identical child ids inside the two blocks resolve to
     * different views.
     */
    public final ArticleGraphicMediumBinding graphicMediumClOneFlip;
    public final ArticleGraphicMediumBinding graphicMediumClTwoFlip;
    public final View gapFour;
    public final View gapThree;
    public final View gapTwo;
    public final ArticleOperationOneBinding operationOneClFlip;
    private final FlipView rootView;
    public final ArticlePainTextSpaceBinding splitLineFour;
    public final ArticlePainTextSpaceBinding splitLineOne;
    public final View topEmpty;

    /**
     * Parameter order differs from field declaration order; in particular gaps arrive as four,
     * three, two and split lines as four, one, so keep the bind call and this signature aligned
     * when editing.
     */
    private MediumGraphicClFlipBinding(FlipView rootView, ArticleGraphicMediumBinding graphicMediumClOneFlip, ArticleGraphicMediumBinding graphicMediumClTwoFlip, ArticleOperationOneBinding operationOneClFlip, View gapFour, View gapThree, View gapTwo, ArticlePainTextSpaceBinding splitLineFour, ArticlePainTextSpaceBinding splitLineOne, View topEmpty) {
        this.rootView = rootView;
        this.graphicMediumClOneFlip = graphicMediumClOneFlip;
        this.graphicMediumClTwoFlip = graphicMediumClTwoFlip;
        this.operationOneClFlip = operationOneClFlip;
        this.gapFour = gapFour;
        this.gapThree = gapThree;
        this.gapTwo = gapTwo;
        this.splitLineFour = splitLineFour;
        this.splitLineOne = splitLineOne;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * Lookups run: block one, block two, operation block, gapFour, gapThree, gapTwo, split line
     * four, split line one, topEmpty. Only the first absent id is reported; with gapTwo and
     * split_line_four both missing, the message names "gapTwo".
     */
    public static MediumGraphicClFlipBinding bind(View view) {
        String missingId;
        View graphicMediumOneView = view.findViewById(R.id.article_graphic_medium_cl_one_flip);
        if (graphicMediumOneView != null) {
            // Block one is fully bound before block two is even looked up, so a missing child
            // inside block one is reported ahead of a missing block two.
            ArticleGraphicMediumBinding graphicMediumClOneFlip = ArticleGraphicMediumBinding.bind(graphicMediumOneView);
            View graphicMediumTwoView = view.findViewById(R.id.article_graphic_medium_cl_two_flip);
            if (graphicMediumTwoView != null) {
                ArticleGraphicMediumBinding graphicMediumClTwoFlip = ArticleGraphicMediumBinding.bind(graphicMediumTwoView);
                View operationOneView = view.findViewById(R.id.article_operation_one_cl_flip);
                if (operationOneView != null) {
                    ArticleOperationOneBinding operationOneClFlip = ArticleOperationOneBinding.bind(operationOneView);
                    View gapFour = view.findViewById(R.id.gap_four);
                    if (gapFour != null) {
                        View gapThree = view.findViewById(R.id.gap_three);
                        if (gapThree != null) {
                            View gapTwo = view.findViewById(R.id.gap_two);
                            if (gapTwo != null) {
                                // The four-numbered split line is checked before the one-numbered
                                // one, so if both are absent the message names "splitLineFour".
                                View splitLineFourView = view.findViewById(R.id.split_line_four);
                                if (splitLineFourView != null) {
                                    ArticlePainTextSpaceBinding splitLineFour = ArticlePainTextSpaceBinding.bind(splitLineFourView);
                                    View splitLineOneView = view.findViewById(R.id.split_line_one);
                                    if (splitLineOneView != null) {
                                        ArticlePainTextSpaceBinding splitLineOne = ArticlePainTextSpaceBinding.bind(splitLineOneView);
                                        View topEmpty = view.findViewById(R.id.top_empty);
                                        if (topEmpty != null) {
                                            // The root is cast to FlipView only after all nine
                                            // lookups pass; a root of another type throws
                                            // ClassCastException here.
                                            return new MediumGraphicClFlipBinding((FlipView) view, graphicMediumClOneFlip, graphicMediumClTwoFlip, operationOneClFlip, gapFour, gapThree, gapTwo, splitLineFour, splitLineOne, topEmpty);
                                        }
                                        missingId = "topEmpty";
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
                            missingId = "gapThree";
                        }
                    } else {
                        missingId = "gapFour";
                    }
                } else {
                    missingId = "articleOperationOneClFlip";
                }
            } else {
                missingId = "articleGraphicMediumClTwoFlip";
            }
        } else {
            missingId = "articleGraphicMediumClOneFlip";
        }
        // The reported name is camelCase; for example, an absent
        // R.id.article_graphic_medium_cl_two_flip gives "Missing required view with ID:
        // articleGraphicMediumClTwoFlip".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
