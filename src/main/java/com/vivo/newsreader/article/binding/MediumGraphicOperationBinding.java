/*
 * Binds a FlipView page that pairs the medium-graphic block with the operation block, a split line
 * and two spacers. bind locates each container and delegates its inner lookups to the matching
 * binding class, so shared child ids such as article_title are resolved only within their own
 * block. A missing required view aborts with a NullPointerException naming it, and getRoot returns
 * the FlipView.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class MediumGraphicOperationBinding implements ViewBinding {
    public final ArticleGraphicMediumBinding graphicMediumLayout;
    public final View gapTwo;
    public final OperationFifthBinding operationFifthLayout;
    private final FlipView rootView;
    public final ArticlePainTextSpaceBinding splitLineOne;
    public final View topEmpty;

    private MediumGraphicOperationBinding(FlipView rootView, ArticleGraphicMediumBinding graphicMediumLayout, OperationFifthBinding operationFifthLayout, View gapTwo, ArticlePainTextSpaceBinding splitLineOne, View topEmpty) {
        this.rootView = rootView;
        this.graphicMediumLayout = graphicMediumLayout;
        this.operationFifthLayout = operationFifthLayout;
        this.gapTwo = gapTwo;
        this.splitLineOne = splitLineOne;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * Order: medium-graphic block, operation block, gapTwo, split line, topEmpty. The first null
     * wins, e.g. gapTwo and topEmpty both missing reports "gapTwo".
     */
    public static MediumGraphicOperationBinding bind(View view) {
        String missingId;
        View graphicMediumView = view.findViewById(R.id.article_graphic_medium_layout);
        if (graphicMediumView != null) {
            ArticleGraphicMediumBinding graphicMediumLayout = ArticleGraphicMediumBinding.bind(graphicMediumView);
            View operationFifthView = view.findViewById(R.id.article_operation_fifth_layout);
            if (operationFifthView != null) {
                // Runs before gapTwo is checked, so an operation block lacking article_image fails
                // with "articleImage" even if page-level spacers are also missing.
                OperationFifthBinding operationFifthLayout = OperationFifthBinding.bind(operationFifthView);
                View gapTwo = view.findViewById(R.id.gap_two);
                if (gapTwo != null) {
                    View splitLineOneView = view.findViewById(R.id.split_line_one);
                    if (splitLineOneView != null) {
                        ArticlePainTextSpaceBinding splitLineOne = ArticlePainTextSpaceBinding.bind(splitLineOneView);
                        View topEmpty = view.findViewById(R.id.top_empty);
                        if (topEmpty != null) {
                            // The FlipView cast comes after every lookup; a non-FlipView root
                            // throws ClassCastException only on an otherwise complete layout.
                            return new MediumGraphicOperationBinding((FlipView) view, graphicMediumLayout, operationFifthLayout, gapTwo, splitLineOne, topEmpty);
                        }
                        missingId = "topEmpty";
                    } else {
                        missingId = "splitLineOne";
                    }
                } else {
                    missingId = "gapTwo";
                }
            } else {
                missingId = "articleOperationFifthLayout";
            }
        } else {
            missingId = "articleGraphicMediumLayout";
        }
        // The message carries the camelCase branch name, e.g. "Missing required view with ID:
        // articleOperationFifthLayout", not the resource id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
