/*
 * Binds a FlipView page made of a small graphic item, a single image without border, a gap view
 * and a top spacer. bind finds the two containers and hands each to its nested bind. It then
 * checks gapTwo and topEmpty in that order. The first absent id is named in a
 * NullPointerException. The page is cast to FlipView only after all four views are found.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * View binding for a {@link FlipView} page with a small graphic item and a single image without border.
 */
public final class SmallGraphicNoBorderFlipBinding implements ViewBinding {
    /**
     * The page passed to bind, exposed through getRoot.
     */
    @NonNull
    private final FlipView root;

    @NonNull
    public final ArticleGraphicSmallStyleItemBinding smallGraphic;

    @NonNull
    public final SingleImageNoBorderBinding singleImageNoBorder;

    @NonNull
    public final View gapTwo;

    @NonNull
    public final View topEmpty;

    private SmallGraphicNoBorderFlipBinding(@NonNull FlipView root,
            @NonNull ArticleGraphicSmallStyleItemBinding smallGraphic,
            @NonNull SingleImageNoBorderBinding singleImageNoBorder, @NonNull View gapTwo,
            @NonNull View topEmpty) {
        this.root = root;
        this.smallGraphic = smallGraphic;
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
    public static SmallGraphicNoBorderFlipBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        // Every break follows an assignment, so missingId always names the failed lookup.
        missingId: {
            // The container id here is article_article_graphic_small_cl_flip, while the bordered
            // small page searches article_graphic_small_cl_flip. The two page layouts therefore
            // name this child differently.
            missingId = "articleArticleGraphicSmallClFlip";
            View article_article_graphic_small_cl_flip = rootView.findViewById(R.id.article_article_graphic_small_cl_flip);
            if (article_article_graphic_small_cl_flip == null) {
                break missingId;
            }
            // ArticleGraphicSmallStyleItemBinding.bind requires the child to be a ConstraintLayout with all five
            // small-item views.
            ArticleGraphicSmallStyleItemBinding smallGraphic = ArticleGraphicSmallStyleItemBinding.bind(article_article_graphic_small_cl_flip);

            // SingleImageNoBorderBinding.bind needs this container to be a ConstraintLayout with
            // its six views. Its own NullPointerException for an absent inner view propagates
            // through here.
            missingId = "articleLargeSingleImageNoBorderClFlip";
            View article_large_single_image_no_border_cl_flip = rootView.findViewById(R.id.article_large_single_image_no_border_cl_flip);
            if (article_large_single_image_no_border_cl_flip == null) {
                break missingId;
            }
            SingleImageNoBorderBinding singleImageNoBorder = SingleImageNoBorderBinding.bind(article_large_single_image_no_border_cl_flip);

            // Checked after both nested bindings. If the image container and gapTwo are both
            // absent, the image container is the one reported.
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

            // The cast comes last, so a root that is not a FlipView fails with ClassCastException
            // after all lookups pass.
            return new SmallGraphicNoBorderFlipBinding((FlipView) rootView, smallGraphic,
                    singleImageNoBorder, gapTwo, topEmpty);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
