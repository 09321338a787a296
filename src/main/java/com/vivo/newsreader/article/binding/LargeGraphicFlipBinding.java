/*
 * Binds a FlipView page made of a large graphic item, a bordered single image, a gap view and a
 * top spacer. bind finds the two item containers by id and passes each to its own nested bind. It
 * then checks the two plain views. The first absent id stops the search and is named in a
 * NullPointerException. The page is cast to FlipView only after all four views are found.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * View binding for a {@link FlipView} page with a large graphic item and a bordered single image.
 */
public final class LargeGraphicFlipBinding implements ViewBinding {
    /**
     * The page given to bind. It is exposed through getRoot and is the view that all four lookups
     * search.
     */
    @NonNull
    private final FlipView root;

    @NonNull
    public final ArticleGraphicLargeBinding largeGraphic;

    @NonNull
    public final SingleImageBorderBinding singleImageBorder;

    @NonNull
    public final View gapOne;

    @NonNull
    public final View topEmpty;

    private LargeGraphicFlipBinding(@NonNull FlipView root,
            @NonNull ArticleGraphicLargeBinding largeGraphic,
            @NonNull SingleImageBorderBinding singleImageBorder, @NonNull View gapOne,
            @NonNull View topEmpty) {
        this.root = root;
        this.largeGraphic = largeGraphic;
        this.singleImageBorder = singleImageBorder;
        this.gapOne = gapOne;
        this.topEmpty = topEmpty;
    }

    @Override
    @NonNull
    public FlipView getRoot() {
        return root;
    }

    @NonNull
    public static LargeGraphicFlipBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        // An assignment comes before each break, so missingId is always set when the throw is
        // reached.
        missingId: {
            missingId = "articleGraphicLargeClFlip";
            View article_graphic_large_cl_flip = rootView.findViewById(R.id.article_graphic_large_cl_flip);
            if (article_graphic_large_cl_flip == null) {
                break missingId;
            }
            ArticleGraphicLargeBinding largeGraphic = ArticleGraphicLargeBinding.bind(article_graphic_large_cl_flip);

            // The medium and small bordered pages use this same container id.
            // SingleImageBorderBinding.bind then needs it to be a ConstraintLayout holding the six
            // bordered-image views, and throws its own NullPointerException if one is absent.
            missingId = "articleLargeSingleImageWithBorderClFlip";
            View article_large_single_image_with_border_cl_flip = rootView.findViewById(R.id.article_large_single_image_with_border_cl_flip);
            if (article_large_single_image_with_border_cl_flip == null) {
                break missingId;
            }
            SingleImageBorderBinding singleImageBorder = SingleImageBorderBinding.bind(article_large_single_image_with_border_cl_flip);

            // Plain views are checked after both nested bindings. If the image container and
            // gapOne are both absent, the image container is the one reported.
            missingId = "gapOne";
            View gapOne = rootView.findViewById(R.id.gap_one);
            if (gapOne == null) {
                break missingId;
            }

            missingId = "topEmpty";
            View topEmpty = rootView.findViewById(R.id.top_empty);
            if (topEmpty == null) {
                break missingId;
            }

            // The FlipView cast happens only after every lookup succeeds, so a wrong root type
            // shows up as ClassCastException.
            return new LargeGraphicFlipBinding((FlipView) rootView, largeGraphic, singleImageBorder,
                    gapOne, topEmpty);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
