/*
 * Binds a FlipView page made of a large graphic item, a single image without border, a gap view
 * and a top spacer. bind looks up the two item containers and hands each to its nested bind. It
 * then checks gapTwo and topEmpty in that order. The first absent id is reported through a
 * NullPointerException carrying its recorded name. The page is cast to FlipView only once all four
 * are found.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * View binding for a {@link FlipView} page with a large graphic item and a single image without border.
 */
public final class LargeGraphicOneFlipBinding implements ViewBinding {
    /**
     * The page passed to bind, returned unchanged by getRoot.
     */
    @NonNull
    private final FlipView root;

    @NonNull
    public final ArticleGraphicLargeBinding largeOneGraphic;

    @NonNull
    public final SingleImageNoBorderBinding singleImageNoBorder;

    @NonNull
    public final View gapTwo;

    @NonNull
    public final View topEmpty;

    private LargeGraphicOneFlipBinding(@NonNull FlipView root,
            @NonNull ArticleGraphicLargeBinding largeOneGraphic,
            @NonNull SingleImageNoBorderBinding singleImageNoBorder, @NonNull View gapTwo,
            @NonNull View topEmpty) {
        this.root = root;
        this.largeOneGraphic = largeOneGraphic;
        this.singleImageNoBorder = singleImageNoBorder;
        this.gapTwo = gapTwo;
        this.topEmpty = topEmpty;
    }

    @Override
    @NonNull
    public FlipView getRoot() {
        return root;
    }

    @NonNull
    public static LargeGraphicOneFlipBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        // Every break is preceded by setting missingId, so the throw at the end always has the
        // name of the failed lookup.
        missingId: {
            missingId = "articleGraphicLargeOneClFlip";
            View article_graphic_large_one_cl_flip = rootView.findViewById(R.id.article_graphic_large_one_cl_flip);
            if (article_graphic_large_one_cl_flip == null) {
                break missingId;
            }
            ArticleGraphicLargeBinding largeOneGraphic = ArticleGraphicLargeBinding.bind(article_graphic_large_one_cl_flip);

            // SingleImageNoBorderBinding.bind needs this container to be a ConstraintLayout with
            // its six views, from the image to the mask. It throws its own NullPointerException
            // naming any that is absent, and that exception is not caught here.
            missingId = "articleLargeSingleImageNoBorderClFlip";
            View article_large_single_image_no_border_cl_flip = rootView.findViewById(R.id.article_large_single_image_no_border_cl_flip);
            if (article_large_single_image_no_border_cl_flip == null) {
                break missingId;
            }
            SingleImageNoBorderBinding singleImageNoBorder = SingleImageNoBorderBinding.bind(article_large_single_image_no_border_cl_flip);

            // This page checks gap_two where the bordered large page checks gap_one.
            missingId = "gapTwo";
            View gapTwo = rootView.findViewById(R.id.gap_two);
            if (gapTwo == null) {
                break missingId;
            }

            missingId = "topEmpty";
            View topEmpty = rootView.findViewById(R.id.top_empty);
            if (topEmpty == null) {
                break missingId;
            }

            // Casting to FlipView happens after all lookups. A root of another type therefore
            // fails with ClassCastException, not with the missing-view message.
            return new LargeGraphicOneFlipBinding((FlipView) rootView, largeOneGraphic,
                    singleImageNoBorder, gapTwo, topEmpty);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
