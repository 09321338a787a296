/*
 * Binds a FlipView page made of a small graphic item, a bordered single image and two spacer
 * views. bind finds the item and image containers and passes each to its nested bind. It then
 * checks middleEmpty and topEmpty. The first absent id stops the search and is named in a
 * NullPointerException. The page is cast to FlipView only once all four views are found.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * View binding for a {@link FlipView} page with a small graphic item and a bordered single image.
 */
public final class SmallGraphicBorderFlipBinding implements ViewBinding {
    /**
     * The page given to bind and returned by getRoot.
     */
    @NonNull
    private final FlipView root;

    @NonNull
    public final ArticleGraphicSmallStyleItemBinding smallGraphic;

    @NonNull
    public final SingleImageBorderBinding singleImageBorder;

    /**
     * Plain spacer view. This page checks middle_empty where the large and medium bordered pages
     * check gap_one.
     */
    @NonNull
    public final View middleEmpty;

    @NonNull
    public final View topEmpty;

    private SmallGraphicBorderFlipBinding(@NonNull FlipView root,
            @NonNull ArticleGraphicSmallStyleItemBinding smallGraphic,
            @NonNull SingleImageBorderBinding singleImageBorder, @NonNull View middleEmpty,
            @NonNull View topEmpty) {
        this.root = root;
        this.smallGraphic = smallGraphic;
        this.singleImageBorder = singleImageBorder;
        this.middleEmpty = middleEmpty;
        this.topEmpty = topEmpty;
    }

    @Override
    @NonNull
    public FlipView getRoot() {
        return root;
    }

    /**
     * The small item is bound through ArticleGraphicSmallStyleItemBinding, so the article_graphic_small_cl_flip
     * child must be a ConstraintLayout with all five small-item views.
     */
    @NonNull
    public static SmallGraphicBorderFlipBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        // An assignment comes before each break, so missingId is always set at the throw.
        missingId: {
            missingId = "articleGraphicSmallClFlip";
            View article_graphic_small_cl_flip = rootView.findViewById(R.id.article_graphic_small_cl_flip);
            if (article_graphic_small_cl_flip == null) {
                break missingId;
            }
            // If a small-item view is absent, this nested call throws its own NullPointerException
            // naming that inner view, and it is not caught here.
            ArticleGraphicSmallStyleItemBinding smallGraphic = ArticleGraphicSmallStyleItemBinding.bind(article_graphic_small_cl_flip);

            // Same container id as the large and medium bordered pages.
            // SingleImageBorderBinding.bind needs a ConstraintLayout with its six views there.
            missingId = "articleLargeSingleImageWithBorderClFlip";
            View article_large_single_image_with_border_cl_flip = rootView.findViewById(R.id.article_large_single_image_with_border_cl_flip);
            if (article_large_single_image_with_border_cl_flip == null) {
                break missingId;
            }
            SingleImageBorderBinding singleImageBorder = SingleImageBorderBinding.bind(article_large_single_image_with_border_cl_flip);

            missingId = "middleEmpty";
            View middleEmpty = rootView.findViewById(R.id.middle_empty);
            if (middleEmpty == null) {
                break missingId;
            }

            missingId = "topEmpty";
            View topEmpty = rootView.findViewById(R.id.top_empty);
            if (topEmpty == null) {
                break missingId;
            }

            // The FlipView cast runs after every lookup, so a wrong root type gives
            // ClassCastException, not the missing-view message.
            return new SmallGraphicBorderFlipBinding((FlipView) rootView, smallGraphic,
                    singleImageBorder, middleEmpty, topEmpty);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
