/*
 * Binds a FlipView page made of a medium graphic item, a single image without border, a gap view,
 * one divider and a top spacer. bind finds the item, image and divider containers and gives each
 * to its nested bind. It checks gapTwo and topEmpty as plain views. The first absent id ends the
 * search and is named in a NullPointerException. The page is cast to FlipView only after all five
 * are found.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * View binding for a {@link FlipView} page with a medium graphic item and a single image without border.
 */
public final class MediumGraphicNoBorderFlipBinding implements ViewBinding {
    /**
     * The page given to bind, returned by getRoot.
     */
    @NonNull
    private final FlipView root;

    @NonNull
    public final ArticleGraphicMediumBinding mediumGraphic;

    @NonNull
    public final SingleImageNoBorderBinding singleImageNoBorder;

    @NonNull
    public final View gapTwo;

    /**
     * Here splitLineOne is bound with ArticlePainTextSpaceBinding, as on the bordered medium page,
     * not with the bottom binding used on the four-item page.
     */
    @NonNull
    public final ArticlePainTextSpaceBinding splitLineOne;

    @NonNull
    public final View topEmpty;

    private MediumGraphicNoBorderFlipBinding(@NonNull FlipView root,
            @NonNull ArticleGraphicMediumBinding mediumGraphic,
            @NonNull SingleImageNoBorderBinding singleImageNoBorder, @NonNull View gapTwo,
            @NonNull ArticlePainTextSpaceBinding splitLineOne, @NonNull View topEmpty) {
        this.root = root;
        this.mediumGraphic = mediumGraphic;
        this.singleImageNoBorder = singleImageNoBorder;
        this.gapTwo = gapTwo;
        this.splitLineOne = splitLineOne;
        this.topEmpty = topEmpty;
    }

    @Override
    @NonNull
    public FlipView getRoot() {
        return root;
    }

    @NonNull
    public static MediumGraphicNoBorderFlipBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        // Each break follows an assignment, so missingId is always set when the throw runs.
        missingId: {
            missingId = "articleGraphicMediumClFlip";
            View article_graphic_medium_cl_flip = rootView.findViewById(R.id.article_graphic_medium_cl_flip);
            if (article_graphic_medium_cl_flip == null) {
                break missingId;
            }
            ArticleGraphicMediumBinding mediumGraphic = ArticleGraphicMediumBinding.bind(article_graphic_medium_cl_flip);

            // SingleImageNoBorderBinding.bind needs this container to be a ConstraintLayout
            // holding its six views. It throws its own NullPointerException if any is absent, and
            // that exception propagates through here.
            missingId = "articleLargeSingleImageNoBorderClFlip";
            View article_large_single_image_no_border_cl_flip = rootView.findViewById(R.id.article_large_single_image_no_border_cl_flip);
            if (article_large_single_image_no_border_cl_flip == null) {
                break missingId;
            }
            SingleImageNoBorderBinding singleImageNoBorder = SingleImageNoBorderBinding.bind(article_large_single_image_no_border_cl_flip);

            // The no-border pages use gap_two where the bordered medium page uses gap_one.
            missingId = "gapTwo";
            View gapTwo = rootView.findViewById(R.id.gap_two);
            if (gapTwo == null) {
                break missingId;
            }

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

            // The cast to FlipView runs last. A root of another type fails with ClassCastException
            // only after every lookup has passed.
            return new MediumGraphicNoBorderFlipBinding((FlipView) rootView, mediumGraphic,
                    singleImageNoBorder, gapTwo, splitLineOne, topEmpty);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
