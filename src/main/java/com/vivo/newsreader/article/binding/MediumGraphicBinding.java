/*
 * Binds a FlipView page built from a medium-graphic block, a three-image block, a split line and a
 * spacer pair. bind finds each container by id and hands it to the matching binding, so inner ids
 * such as the three-image block's title are searched only under that container. The first absent
 * required view aborts binding with a NullPointerException naming it, and getRoot returns the
 * FlipView.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class MediumGraphicBinding implements ViewBinding {
    public final ArticleGraphicMediumBinding graphicMediumLayout;
    public final View gapTwo;
    public final MultiImageThirdBinding multiImageThirdLayout;
    private final FlipView rootView;
    /**
     * Bound through ArticlePainTextSpaceBinding, so the split line is used via its binding object
     * rather than as a bare View.
     */
    public final ArticlePainTextSpaceBinding splitLineOne;
    public final View topEmpty;

    private MediumGraphicBinding(FlipView rootView, ArticleGraphicMediumBinding graphicMediumLayout, MultiImageThirdBinding multiImageThirdLayout, View gapTwo, ArticlePainTextSpaceBinding splitLineOne, View topEmpty) {
        this.rootView = rootView;
        this.graphicMediumLayout = graphicMediumLayout;
        this.multiImageThirdLayout = multiImageThirdLayout;
        this.gapTwo = gapTwo;
        this.splitLineOne = splitLineOne;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    /**
     * Lookup order: medium-graphic block, three-image block, gapTwo, split line, topEmpty. Nested
     * binds run immediately after their containers are found, so their own failures come before
     * any later top-level check.
     */
    public static MediumGraphicBinding bind(View view) {
        String missingId;
        View graphicMediumView = view.findViewById(R.id.article_graphic_medium_layout);
        if (graphicMediumView != null) {
            ArticleGraphicMediumBinding graphicMediumLayout = ArticleGraphicMediumBinding.bind(graphicMediumView);
            View multiImageThirdView = view.findViewById(R.id.article_multi_image_third_layout);
            if (multiImageThirdView != null) {
                // MultiImageThirdBinding.bind needs all seven of its children; if it lacks any one
                // of them, the exception names that child, e.g. "underline", not this page's
                // container.
                MultiImageThirdBinding multiImageThirdLayout = MultiImageThirdBinding.bind(multiImageThirdView);
                View gapTwo = view.findViewById(R.id.gap_two);
                if (gapTwo != null) {
                    View splitLineOneView = view.findViewById(R.id.split_line_one);
                    if (splitLineOneView != null) {
                        ArticlePainTextSpaceBinding splitLineOne = ArticlePainTextSpaceBinding.bind(splitLineOneView);
                        View topEmpty = view.findViewById(R.id.top_empty);
                        if (topEmpty != null) {
                            // Cast to FlipView happens last, so a wrong root type throws
                            // ClassCastException only when every lookup has succeeded.
                            return new MediumGraphicBinding((FlipView) view, graphicMediumLayout, multiImageThirdLayout, gapTwo, splitLineOne, topEmpty);
                        }
                        missingId = "topEmpty";
                    } else {
                        missingId = "splitLineOne";
                    }
                } else {
                    missingId = "gapTwo";
                }
            } else {
                missingId = "articleMultiImageThirdLayout";
            }
        } else {
            missingId = "articleGraphicMediumLayout";
        }
        // The camelCase name comes from whichever branch ran, e.g. "Missing required view with ID:
        // splitLineOne" when R.id.split_line_one is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
