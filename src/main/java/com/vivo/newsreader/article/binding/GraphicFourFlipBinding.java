/*
 * Binds a FlipView page that holds four medium graphic items, four divider lines and a top spacer.
 * For each item and divider, bind finds a container by id in the page and passes it to that part's
 * own bind. Lookups run in a fixed order: items four, one, three, two, then dividers four, one,
 * three, two, then the spacer. The first absent id ends the labelled block and is named in a
 * NullPointerException. The page is cast to FlipView only after all nine views are found.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * View binding for a {@link FlipView} page with four medium graphic items and their split lines.
 */
public final class GraphicFourFlipBinding implements ViewBinding {
    /**
     * The page passed to bind, returned by getRoot; the nested bindings below hold children found
     * inside it.
     */
    @NonNull
    private final FlipView root;

    @NonNull
    public final ArticleGraphicMediumBinding fourFlip;

    @NonNull
    public final ArticleGraphicMediumBinding oneFlip;

    @NonNull
    public final ArticleGraphicMediumBinding threeFlip;

    @NonNull
    public final ArticleGraphicMediumBinding twoFlip;

    /**
     * The fourth divider goes through the space binding, while dividers one to three go through
     * the bottom binding, so its layout is bound with a different class.
     */
    @NonNull
    public final ArticlePainTextSpaceBinding splitLineFour;

    @NonNull
    public final ArticlePainTextBottomBinding splitLineOne;

    @NonNull
    public final ArticlePainTextBottomBinding splitLineThree;

    @NonNull
    public final ArticlePainTextBottomBinding splitLineTwo;

    @NonNull
    public final View topEmpty;

    private GraphicFourFlipBinding(@NonNull FlipView root,
            @NonNull ArticleGraphicMediumBinding fourFlip,
            @NonNull ArticleGraphicMediumBinding oneFlip,
            @NonNull ArticleGraphicMediumBinding threeFlip,
            @NonNull ArticleGraphicMediumBinding twoFlip,
            @NonNull ArticlePainTextSpaceBinding splitLineFour,
            @NonNull ArticlePainTextBottomBinding splitLineOne,
            @NonNull ArticlePainTextBottomBinding splitLineThree,
            @NonNull ArticlePainTextBottomBinding splitLineTwo, @NonNull View topEmpty) {
        this.root = root;
        this.fourFlip = fourFlip;
        this.oneFlip = oneFlip;
        this.threeFlip = threeFlip;
        this.twoFlip = twoFlip;
        this.splitLineFour = splitLineFour;
        this.splitLineOne = splitLineOne;
        this.splitLineThree = splitLineThree;
        this.splitLineTwo = splitLineTwo;
        this.topEmpty = topEmpty;
    }

    @Override
    @NonNull
    public FlipView getRoot() {
        return root;
    }

    @NonNull
    public static GraphicFourFlipBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        // Each break follows an assignment to missingId, so the throw below always has a name.
        // Nothing in the block catches exceptions.
        missingId: {
            missingId = "articleGraphicClFourFlip";
            View article_graphic_cl_four_flip = rootView.findViewById(R.id.article_graphic_cl_four_flip);
            if (article_graphic_cl_four_flip == null) {
                break missingId;
            }
            // The nested bind runs as soon as its container is found. Whatever it throws is not
            // caught here and leaves this method as is. Later containers are then never looked up.
            ArticleGraphicMediumBinding fourFlip = ArticleGraphicMediumBinding.bind(article_graphic_cl_four_flip);

            missingId = "articleGraphicClOneFlip";
            View article_graphic_cl_one_flip = rootView.findViewById(R.id.article_graphic_cl_one_flip);
            if (article_graphic_cl_one_flip == null) {
                break missingId;
            }
            ArticleGraphicMediumBinding oneFlip = ArticleGraphicMediumBinding.bind(article_graphic_cl_one_flip);

            missingId = "articleGraphicClThreeFlip";
            View article_graphic_cl_three_flip = rootView.findViewById(R.id.article_graphic_cl_three_flip);
            if (article_graphic_cl_three_flip == null) {
                break missingId;
            }
            ArticleGraphicMediumBinding threeFlip = ArticleGraphicMediumBinding.bind(article_graphic_cl_three_flip);

            missingId = "articleGraphicClTwoFlip";
            View article_graphic_cl_two_flip = rootView.findViewById(R.id.article_graphic_cl_two_flip);
            if (article_graphic_cl_two_flip == null) {
                break missingId;
            }
            ArticleGraphicMediumBinding twoFlip = ArticleGraphicMediumBinding.bind(article_graphic_cl_two_flip);

            // Dividers are checked only after all four items. If item two and divider four are
            // both absent, the message names articleGraphicClTwoFlip.
            missingId = "splitLineFour";
            View split_line_four = rootView.findViewById(R.id.split_line_four);
            if (split_line_four == null) {
                break missingId;
            }
            ArticlePainTextSpaceBinding splitLineFour = ArticlePainTextSpaceBinding.bind(split_line_four);

            missingId = "splitLineOne";
            View split_line_one = rootView.findViewById(R.id.split_line_one);
            if (split_line_one == null) {
                break missingId;
            }
            ArticlePainTextBottomBinding splitLineOne = ArticlePainTextBottomBinding.bind(split_line_one);

            missingId = "splitLineThree";
            View split_line_three = rootView.findViewById(R.id.split_line_three);
            if (split_line_three == null) {
                break missingId;
            }
            ArticlePainTextBottomBinding splitLineThree = ArticlePainTextBottomBinding.bind(split_line_three);

            missingId = "splitLineTwo";
            View split_line_two = rootView.findViewById(R.id.split_line_two);
            if (split_line_two == null) {
                break missingId;
            }
            ArticlePainTextBottomBinding splitLineTwo = ArticlePainTextBottomBinding.bind(split_line_two);

            // topEmpty is a plain View with no nested binding. It is checked last, so it is
            // reported only when all eight bound children exist.
            missingId = "topEmpty";
            View topEmpty = rootView.findViewById(R.id.top_empty);
            if (topEmpty == null) {
                break missingId;
            }

            // Constructor arguments follow the lookup order. The cast to FlipView fails with
            // ClassCastException if the page is some other view type, and only after every lookup
            // has succeeded.
            return new GraphicFourFlipBinding((FlipView) rootView, fourFlip, oneFlip, threeFlip, twoFlip, splitLineFour, splitLineOne, splitLineThree, splitLineTwo, topEmpty);
        }
        // Reached only through a break. The fixed prefix is joined with the recorded name, for
        // example Missing required view with ID: splitLineTwo.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
