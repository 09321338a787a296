/*
 * Binds a FlipView page made of a large-graphic block, an operation block, a split line and two
 * spacers. Three of these are containers that bind hands to their own binding classes, so callers
 * reach their inner views through nested objects. The lookups run in a fixed order, and the first
 * missing id aborts with a NullPointerException. getRoot returns the FlipView that was passed in.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class LargeGraphicClFlipBinding implements ViewBinding {
    public final ArticleGraphicLargeBinding graphicLargeLayout;
    public final View gapOne;
    public final ArticleOperationOneBinding operationOneClFlip;
    private final FlipView rootView;
    /**
     * A nested ArticlePainTextSpaceBinding rather than a plain View, so the split line's root and
     * any children are reached through that object.
     */
    public final ArticlePainTextSpaceBinding splitLineOne;
    public final View topEmpty;

    private LargeGraphicClFlipBinding(FlipView rootView, ArticleGraphicLargeBinding graphicLargeLayout, ArticleOperationOneBinding operationOneClFlip, View gapOne, ArticlePainTextSpaceBinding splitLineOne, View topEmpty) {
        this.rootView = rootView;
        this.graphicLargeLayout = graphicLargeLayout;
        this.operationOneClFlip = operationOneClFlip;
        this.gapOne = gapOne;
        this.splitLineOne = splitLineOne;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * Lookup order is graphic block, operation block, gapOne, split line, topEmpty. Each nested
     * bind runs right after its container is found, so an error raised inside a nested binding
     * happens before any later id is checked.
     */
    public static LargeGraphicClFlipBinding bind(View view) {
        String missingId;
        // On failure this container is reported as "articleGraphicLargeClFlip", which matches
        // neither the field name graphicLargeLayout nor the resource name exactly, so search by
        // resource id when tracing the message.
        View graphicLargeView = view.findViewById(R.id.article_graphic_large_cl_flip);
        if (graphicLargeView != null) {
            ArticleGraphicLargeBinding graphicLargeLayout = ArticleGraphicLargeBinding.bind(graphicLargeView);
            View operationOneView = view.findViewById(R.id.article_operation_one_cl_flip);
            if (operationOneView != null) {
                ArticleOperationOneBinding operationOneClFlip = ArticleOperationOneBinding.bind(operationOneView);
                View gapOne = view.findViewById(R.id.gap_one);
                if (gapOne != null) {
                    View splitLineOneView = view.findViewById(R.id.split_line_one);
                    if (splitLineOneView != null) {
                        ArticlePainTextSpaceBinding splitLineOne = ArticlePainTextSpaceBinding.bind(splitLineOneView);
                        View topEmpty = view.findViewById(R.id.top_empty);
                        if (topEmpty != null) {
                            // The FlipView cast comes last; a non-FlipView root throws
                            // ClassCastException only after all six lookups pass.
                            return new LargeGraphicClFlipBinding((FlipView) view, graphicLargeLayout, operationOneClFlip, gapOne, splitLineOne, topEmpty);
                        }
                        missingId = "topEmpty";
                    } else {
                        missingId = "splitLineOne";
                    }
                } else {
                    missingId = "gapOne";
                }
            } else {
                missingId = "articleOperationOneClFlip";
            }
        } else {
            missingId = "articleGraphicLargeClFlip";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
