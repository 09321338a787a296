/*
 * Binds a FlipView page built from a large-graphic block, a three-image block and two spacer
 * views. bind finds each block's container by id and passes it to that block's own binding, so the
 * block's children are looked up only inside its own subtree. The spacers are checked afterwards.
 * The result exposes the nested bindings as public fields, and getRoot returns the FlipView.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class LargeGraphicBinding implements ViewBinding {
    public final ArticleGraphicLargeBinding graphicLargeLayout;
    public final View gapOne;
    public final MultiImageThirdBinding multiImageThirdLayout;
    private final FlipView rootView;
    public final View topEmpty;

    private LargeGraphicBinding(FlipView rootView, ArticleGraphicLargeBinding graphicLargeLayout, MultiImageThirdBinding multiImageThirdLayout, View gapOne, View topEmpty) {
        this.rootView = rootView;
        this.graphicLargeLayout = graphicLargeLayout;
        this.multiImageThirdLayout = multiImageThirdLayout;
        this.gapOne = gapOne;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * Each nested binding is built as soon as its container is found, before gapOne and topEmpty
     * are checked. MultiImageThirdBinding.bind throws on its own missing children, so a page whose
     * three-image block lacks article_title fails with "articleTitle" even when gapOne is also
     * missing.
     */
    public static LargeGraphicBinding bind(View view) {
        String missingId;
        View graphicLargeView = view.findViewById(R.id.article_graphic_large_layout);
        if (graphicLargeView != null) {
            ArticleGraphicLargeBinding graphicLargeLayout = ArticleGraphicLargeBinding.bind(graphicLargeView);
            View multiImageThirdView = view.findViewById(R.id.article_multi_image_third_layout);
            if (multiImageThirdView != null) {
                MultiImageThirdBinding multiImageThirdLayout = MultiImageThirdBinding.bind(multiImageThirdView);
                View gapOne = view.findViewById(R.id.gap_one);
                if (gapOne != null) {
                    View topEmpty = view.findViewById(R.id.top_empty);
                    if (topEmpty != null) {
                        // The root is cast to FlipView only after every lookup succeeds; a root of
                        // any other type throws ClassCastException here.
                        return new LargeGraphicBinding((FlipView) view, graphicLargeLayout, multiImageThirdLayout, gapOne, topEmpty);
                    }
                    missingId = "topEmpty";
                } else {
                    missingId = "gapOne";
                }
            } else {
                missingId = "articleMultiImageThirdLayout";
            }
        } else {
            missingId = "articleGraphicLargeLayout";
        }
        // The reported name is camelCase; for example, an absent R.id.top_empty yields "Missing
        // required view with ID: topEmpty".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
