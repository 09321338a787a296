/*
 * Binds a FlipView page that combines a small-graphic block, the operation block and two empty
 * spacer views. bind finds each block's container and delegates its inner lookups, so ids such as
 * article_title are resolved only within the operation block's subtree. The first missing required
 * view aborts with a NullPointerException naming it, and getRoot returns the FlipView.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * Small graphic page with the operation block under it. The small block uses ArticleGraphicSmallStyleItemBinding.
 */
public final class SmallGraphicOperationBinding implements ViewBinding {
    public final View middleEmpty;
    public final OperationFifthBinding operationFifthLayout;
    private final FlipView rootView;
    public final ArticleGraphicSmallStyleItemBinding smallGraphicLayout;
    public final View topEmpty;

    private SmallGraphicOperationBinding(FlipView rootView, ArticleGraphicSmallStyleItemBinding smallGraphicLayout, OperationFifthBinding operationFifthLayout, View middleEmpty, View topEmpty) {
        this.rootView = rootView;
        this.smallGraphicLayout = smallGraphicLayout;
        this.operationFifthLayout = operationFifthLayout;
        this.middleEmpty = middleEmpty;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * Order: small-graphic block, operation block, middleEmpty, topEmpty. The first null decides
     * the message, e.g. middleEmpty and topEmpty both missing reports "middleEmpty".
     */
    public static SmallGraphicOperationBinding bind(View view) {
        String missingId;
        View smallGraphicView = view.findViewById(R.id.article_article_graphic_small_layout);
        if (smallGraphicView != null) {
            ArticleGraphicSmallStyleItemBinding smallGraphicLayout = ArticleGraphicSmallStyleItemBinding.bind(smallGraphicView);
            View operationFifthView = view.findViewById(R.id.article_operation_fifth_layout);
            if (operationFifthView != null) {
                // OperationFifthBinding.bind runs before middleEmpty is checked and requires
                // article_image, article_title and source_author inside the container. A missing
                // one of those is reported under its own name first.
                OperationFifthBinding operationFifthLayout = OperationFifthBinding.bind(operationFifthView);
                View middleEmpty = view.findViewById(R.id.middle_empty);
                if (middleEmpty != null) {
                    View topEmpty = view.findViewById(R.id.top_empty);
                    if (topEmpty != null) {
                        // The cast to FlipView comes last; a wrong root type throws
                        // ClassCastException only when all four lookups succeed.
                        return new SmallGraphicOperationBinding((FlipView) view, smallGraphicLayout, operationFifthLayout, middleEmpty, topEmpty);
                    }
                    missingId = "topEmpty";
                } else {
                    missingId = "middleEmpty";
                }
            } else {
                missingId = "articleOperationFifthLayout";
            }
        } else {
            // The doubled "article" in the name matches the resource id
            // R.id.article_article_graphic_small_layout, which is shared with SmallGraphicBinding.
            missingId = "articleArticleGraphicSmallLayout";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
