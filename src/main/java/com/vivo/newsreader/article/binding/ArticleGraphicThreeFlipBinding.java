/*
 * Binds a FlipView root holding two ArticleGraphicSmallStyleItemBinding children, one
 * ArticlePainTextBinding child, two gaps and a top_empty view into typed fields. bind resolves six
 * IDs in a fixed order, building nested bindings as it goes, and throws NullPointerException
 * naming the first one it cannot find. The root cast and construction happen only after all six
 * succeed.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

public final class ArticleGraphicThreeFlipBinding implements ViewBinding {
    private final FlipView rootView;
    /**
     * graphicOne and graphicThree wrap article_graphic_cl_one_flip and
     * article_graphic_cl_three_flip; there is no graphicTwo field.
     */
    public final ArticleGraphicSmallStyleItemBinding graphicOne;
    public final ArticleGraphicSmallStyleItemBinding graphicThree;
    /**
     * Wraps article_graphic_fl_two_flip through ArticlePainTextBinding rather than a graphic
     * binding type.
     */
    public final ArticlePainTextBinding graphicFl;
    public final View gapOne;
    public final View gapTwo;
    public final View topEmpty;

    /**
     * Reached only from bind once all six views are found, so none of the fields is null.
     */
    private ArticleGraphicThreeFlipBinding(FlipView rootView, ArticleGraphicSmallStyleItemBinding articleGraphicClOneFlip, ArticleGraphicSmallStyleItemBinding articleGraphicClThreeFlip,
            ArticlePainTextBinding articleGraphicFlTwoFlip, View gapOne, View gapTwo, View topEmpty) {
        this.rootView = rootView;
        this.graphicOne = articleGraphicClOneFlip;
        this.graphicThree = articleGraphicClThreeFlip;
        this.graphicFl = articleGraphicFlTwoFlip;
        this.gapOne = gapOne;
        this.gapTwo = gapTwo;
        this.topEmpty = topEmpty;
    }

    public FlipView getRoot() {
        return this.rootView;
    }

    public static ArticleGraphicThreeFlipBinding bind(View view) {
        // missingId gets the Java-style name of the absent view; for example, a missing
        // article_graphic_fl_two_flip is reported as articleGraphicFlTwoFlip.
        String missingId;
        View articleGraphicClOneFlip = view.findViewById(R.id.article_graphic_cl_one_flip);
        if (articleGraphicClOneFlip != null) {
            // Both small graphics use ArticleGraphicSmallStyleItemBinding bound from their own roots, which keeps
            // their inner lookups apart.
            ArticleGraphicSmallStyleItemBinding articleGraphicClOneFlip1 = ArticleGraphicSmallStyleItemBinding.bind(articleGraphicClOneFlip);
            View articleGraphicClThreeFlip = view.findViewById(R.id.article_graphic_cl_three_flip);
            if (articleGraphicClThreeFlip != null) {
                ArticleGraphicSmallStyleItemBinding articleGraphicClThreeFlip1 = ArticleGraphicSmallStyleItemBinding.bind(articleGraphicClThreeFlip);
                View articleGraphicFlTwoFlip1 = view.findViewById(R.id.article_graphic_fl_two_flip);
                if (articleGraphicFlTwoFlip1 != null) {
                    ArticlePainTextBinding articleGraphicFlTwoFlip = ArticlePainTextBinding.bind(articleGraphicFlTwoFlip1);
                    View gapOne = view.findViewById(R.id.gap_one);
                    if (gapOne != null) {
                        View gapTwo = view.findViewById(R.id.gap_two);
                        if (gapTwo != null) {
                            View topEmpty1 = view.findViewById(R.id.top_empty);
                            if (topEmpty1 != null) {
                                // The FlipView cast happens last, so a root of another type clears
                                // every lookup and then throws ClassCastException.
                                return new ArticleGraphicThreeFlipBinding((FlipView) view, articleGraphicClOneFlip1, articleGraphicClThreeFlip1, articleGraphicFlTwoFlip, gapOne, gapTwo, topEmpty1);
                            }
                            missingId = "topEmpty";
                        } else {
                            missingId = "gapTwo";
                        }
                    } else {
                        missingId = "gapOne";
                    }
                } else {
                    missingId = "articleGraphicFlTwoFlip";
                }
            } else {
                missingId = "articleGraphicClThreeFlip";
            }
        } else {
            missingId = "articleGraphicClOneFlip";
        }
        // With gap_two and top_empty both missing, only gapTwo is named, because the chain stops
        // at the first failure.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
