/*
 * Binds a FlipView page that pairs the large-graphic block with the operation block and two
 * spacers. bind resolves each container and then delegates its inner lookups to
 * ArticleGraphicLargeBinding and OperationFifthBinding, so those inner ids are searched only
 * within their own subtree. Any missing required view stops binding with a NullPointerException
 * that names it, and getRoot returns the FlipView.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class LargeGraphicOperationBinding implements ViewBinding {
    public final ArticleGraphicLargeBinding graphicLargeLayout;
    public final View gapOne;
    public final OperationFifthBinding operationFifthLayout;
    private final FlipView rootView;
    public final View topEmpty;

    private LargeGraphicOperationBinding(FlipView rootView, ArticleGraphicLargeBinding graphicLargeLayout, OperationFifthBinding operationFifthLayout, View gapOne, View topEmpty) {
        this.rootView = rootView;
        this.graphicLargeLayout = graphicLargeLayout;
        this.operationFifthLayout = operationFifthLayout;
        this.gapOne = gapOne;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * Order is graphic block, operation block, gapOne, topEmpty. The first null found decides the
     * message, e.g. missing gapOne and topEmpty together reports "gapOne".
     */
    public static LargeGraphicOperationBinding bind(View view) {
        String missingId;
        View graphicLargeView = view.findViewById(R.id.article_graphic_large_layout);
        if (graphicLargeView != null) {
            ArticleGraphicLargeBinding graphicLargeLayout = ArticleGraphicLargeBinding.bind(graphicLargeView);
            View operationFifthView = view.findViewById(R.id.article_operation_fifth_layout);
            if (operationFifthView != null) {
                // OperationFifthBinding.bind requires article_image, article_title and
                // source_author inside this container but not standard_view. One of its missing
                // required children is reported under the inner name, before gapOne is looked at.
                OperationFifthBinding operationFifthLayout = OperationFifthBinding.bind(operationFifthView);
                View gapOne = view.findViewById(R.id.gap_one);
                if (gapOne != null) {
                    View topEmpty = view.findViewById(R.id.top_empty);
                    if (topEmpty != null) {
                        // The FlipView cast runs after all lookups, so a wrong root type surfaces
                        // as ClassCastException only on an otherwise complete layout.
                        return new LargeGraphicOperationBinding((FlipView) view, graphicLargeLayout, operationFifthLayout, gapOne, topEmpty);
                    }
                    missingId = "topEmpty";
                } else {
                    missingId = "gapOne";
                }
            } else {
                missingId = "articleOperationFifthLayout";
            }
        } else {
            missingId = "articleGraphicLargeLayout";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
