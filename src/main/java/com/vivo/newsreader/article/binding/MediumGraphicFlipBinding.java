/*
 * Binds a FlipView page made of a medium graphic item, a bordered single image, a gap view, one
 * divider and a top spacer. bind finds the item, image and divider containers and passes each to
 * its own nested bind. It also checks the two plain views. Lookups go in a fixed order, and the
 * first absent id is named in a NullPointerException. The page is cast to FlipView only after all
 * five views are found.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * View binding for a {@link FlipView} page with a medium graphic item and a bordered single image.
 */
public final class MediumGraphicFlipBinding implements ViewBinding {
    /**
     * The page passed to bind, exposed through getRoot.
     */
    @NonNull
    private final FlipView root;

    @NonNull
    public final ArticleGraphicMediumBinding mediumGraphic;

    @NonNull
    public final SingleImageBorderBinding singleImageBorder;

    @NonNull
    public final View gapOne;

    /**
     * Here splitLineOne is bound with ArticlePainTextSpaceBinding. The four-item page binds an id
     * of the same name with ArticlePainTextBottomBinding instead.
     */
    @NonNull
    public final ArticlePainTextSpaceBinding splitLineOne;

    @NonNull
    public final View topEmpty;

    private MediumGraphicFlipBinding(@NonNull FlipView root,
            @NonNull ArticleGraphicMediumBinding mediumGraphic,
            @NonNull SingleImageBorderBinding singleImageBorder, @NonNull View gapOne,
            @NonNull ArticlePainTextSpaceBinding splitLineOne, @NonNull View topEmpty) {
        this.root = root;
        this.mediumGraphic = mediumGraphic;
        this.singleImageBorder = singleImageBorder;
        this.gapOne = gapOne;
        this.splitLineOne = splitLineOne;
        this.topEmpty = topEmpty;
    }

    @Override
    @NonNull
    public FlipView getRoot() {
        return root;
    }

    @NonNull
    public static MediumGraphicFlipBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        // An assignment comes before each break, so the throw below always names the failed
        // lookup.
        missingId: {
            missingId = "articleGraphicMediumClFlip";
            View article_graphic_medium_cl_flip = rootView.findViewById(R.id.article_graphic_medium_cl_flip);
            if (article_graphic_medium_cl_flip == null) {
                break missingId;
            }
            ArticleGraphicMediumBinding mediumGraphic = ArticleGraphicMediumBinding.bind(article_graphic_medium_cl_flip);

            // Same container id as the large and small bordered pages.
            // SingleImageBorderBinding.bind needs it to be a ConstraintLayout with all six
            // bordered-image views, and its own exception is not caught here.
            missingId = "articleLargeSingleImageWithBorderClFlip";
            View article_large_single_image_with_border_cl_flip = rootView.findViewById(R.id.article_large_single_image_with_border_cl_flip);
            if (article_large_single_image_with_border_cl_flip == null) {
                break missingId;
            }
            SingleImageBorderBinding singleImageBorder = SingleImageBorderBinding.bind(article_large_single_image_with_border_cl_flip);

            missingId = "gapOne";
            View gapOne = rootView.findViewById(R.id.gap_one);
            if (gapOne == null) {
                break missingId;
            }

            // The divider is checked after gapOne, so a page missing both reports gapOne.
            missingId = "splitLineOne";
            View split_line_one = rootView.findViewById(R.id.split_line_one);
            if (split_line_one == null) {
                break missingId;
            }
            ArticlePainTextSpaceBinding splitLineOne = ArticlePainTextSpaceBinding.bind(split_line_one);

            missingId = "topEmpty";
            View topEmpty = rootView.findViewById(R.id.top_empty);
            if (topEmpty == null) {
                break missingId;
            }

            // The FlipView cast comes after all lookups. A wrong root type is reported as
            // ClassCastException, not as a missing view.
            return new MediumGraphicFlipBinding((FlipView) rootView, mediumGraphic,
                    singleImageBorder, gapOne, splitLineOne, topEmpty);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
