/*
 * Binds a FlipView page built from a small-graphic block, a three-image block and two empty spacer
 * views. bind finds each block's container, hands it to the block's own binding so inner ids are
 * searched only inside it, then checks the spacers. The first missing required view aborts with a
 * NullPointerException naming it, and getRoot returns the FlipView.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * FlipView page with a small graphic block above a three-image block. The small block is bound by
 * ArticleGraphicSmallStyleItemBinding.
 */
public final class SmallGraphicBinding implements ViewBinding {
    /**
     * middleEmpty and topEmpty are plain Views; bind only requires that they exist and does
     * nothing else with them.
     */
    public final View middleEmpty;
    public final MultiImageThirdBinding multiImageThirdLayout;
    private final FlipView rootView;
    public final ArticleGraphicSmallStyleItemBinding smallGraphicLayout;
    public final View topEmpty;

    private SmallGraphicBinding(FlipView rootView, ArticleGraphicSmallStyleItemBinding smallGraphicLayout, MultiImageThirdBinding multiImageThirdLayout, View middleEmpty, View topEmpty) {
        this.rootView = rootView;
        this.smallGraphicLayout = smallGraphicLayout;
        this.multiImageThirdLayout = multiImageThirdLayout;
        this.middleEmpty = middleEmpty;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * Order: small-graphic block, three-image block, middleEmpty, topEmpty. Each nested bind runs
     * as soon as its container is found, so its own failures come before later page-level checks.
     */
    public static SmallGraphicBinding bind(View view) {
        String missingId;
        // The resource name repeats "article", and so does the reported name
        // "articleArticleGraphicSmallLayout"; search for it as it stands.
        View smallGraphicView = view.findViewById(R.id.article_article_graphic_small_layout);
        if (smallGraphicView != null) {
            ArticleGraphicSmallStyleItemBinding smallGraphicLayout = ArticleGraphicSmallStyleItemBinding.bind(smallGraphicView);
            View multiImageThirdView = view.findViewById(R.id.article_multi_image_third_layout);
            if (multiImageThirdView != null) {
                MultiImageThirdBinding multiImageThirdLayout = MultiImageThirdBinding.bind(multiImageThirdView);
                View middleEmpty = view.findViewById(R.id.middle_empty);
                if (middleEmpty != null) {
                    View topEmpty = view.findViewById(R.id.top_empty);
                    if (topEmpty != null) {
                        // The FlipView cast comes last; a non-FlipView root throws
                        // ClassCastException only after all four lookups pass.
                        return new SmallGraphicBinding((FlipView) view, smallGraphicLayout, multiImageThirdLayout, middleEmpty, topEmpty);
                    }
                    missingId = "topEmpty";
                } else {
                    missingId = "middleEmpty";
                }
            } else {
                missingId = "articleMultiImageThirdLayout";
            }
        } else {
            missingId = "articleArticleGraphicSmallLayout";
        }
        // For example, with R.id.middle_empty absent the message is "Missing required view with
        // ID: middleEmpty".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
