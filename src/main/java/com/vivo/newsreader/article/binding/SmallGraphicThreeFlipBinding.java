/*
 * Binds a FlipView page made of three small graphic items, two gap views and a top spacer. bind
 * finds each item container by id and passes it to ArticleGraphicSmallStyleItemBinding.bind, whose
 * five child lookups must all succeed. It then checks the three plain views. The first absent id
 * ends the labelled block and is named in a NullPointerException. The page is cast to FlipView
 * only after all six views are found.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * View binding for a {@link FlipView} page with three small graphic items.
 */
public final class SmallGraphicThreeFlipBinding implements ViewBinding {
    /**
     * The root is the flip page. The three items are bound as ArticleGraphicSmallStyleItemBinding, not as the
     * medium bindings used on the four-item page.
     */
    @NonNull
    private final FlipView root;

    /**
     * Fields are declared one, three, two, which is also the order of the constructor parameters
     * and of the lookups in bind.
     */
    @NonNull
    public final ArticleGraphicSmallStyleItemBinding oneGraphic;

    @NonNull
    public final ArticleGraphicSmallStyleItemBinding threeGraphic;

    @NonNull
    public final ArticleGraphicSmallStyleItemBinding twoGraphic;

    /**
     * Plain spacer views, checked after all three items, first gapOne and then gapTwo.
     */
    @NonNull
    public final View gapOne;

    @NonNull
    public final View gapTwo;

    @NonNull
    public final View topEmpty;

    /**
     * Arguments are taken one, three, two. A caller building this by hand would have to keep that
     * order, but only bind calls this private constructor.
     */
    private SmallGraphicThreeFlipBinding(@NonNull FlipView root,
            @NonNull ArticleGraphicSmallStyleItemBinding oneGraphic, @NonNull ArticleGraphicSmallStyleItemBinding threeGraphic,
            @NonNull ArticleGraphicSmallStyleItemBinding twoGraphic, @NonNull View gapOne, @NonNull View gapTwo,
            @NonNull View topEmpty) {
        this.root = root;
        this.oneGraphic = oneGraphic;
        this.threeGraphic = threeGraphic;
        this.twoGraphic = twoGraphic;
        this.gapOne = gapOne;
        this.gapTwo = gapTwo;
        this.topEmpty = topEmpty;
    }

    @Override
    @NonNull
    public FlipView getRoot() {
        return root;
    }

    /**
     * Uses the same article_graphic_cl_*_flip ids as the four-item page, but each child here must
     * be a ConstraintLayout holding the small-item views, because ArticleGraphicSmallStyleItemBinding.bind
     * requires them.
     */
    @NonNull
    public static SmallGraphicThreeFlipBinding bind(@NonNull View rootView) {
        // Each lookup records its name so a missing view can be reported.
        String missingId;
        // An assignment comes before each break, so the throw always has the name of the failed
        // lookup.
        missingId: {
            missingId = "articleGraphicClOneFlip";
            View article_graphic_cl_one_flip = rootView.findViewById(R.id.article_graphic_cl_one_flip);
            if (article_graphic_cl_one_flip == null) {
                break missingId;
            }
            ArticleGraphicSmallStyleItemBinding oneGraphic = ArticleGraphicSmallStyleItemBinding.bind(article_graphic_cl_one_flip);

            // Item three is checked before item two. If both are absent, the message names
            // articleGraphicClThreeFlip.
            missingId = "articleGraphicClThreeFlip";
            View article_graphic_cl_three_flip = rootView.findViewById(R.id.article_graphic_cl_three_flip);
            if (article_graphic_cl_three_flip == null) {
                break missingId;
            }
            // Any NullPointerException from this nested bind names a small-item view such as
            // articleGraphicSmallTvTitle, not this container. It leaves this method uncaught.
            ArticleGraphicSmallStyleItemBinding threeGraphic = ArticleGraphicSmallStyleItemBinding.bind(article_graphic_cl_three_flip);

            missingId = "articleGraphicClTwoFlip";
            View article_graphic_cl_two_flip = rootView.findViewById(R.id.article_graphic_cl_two_flip);
            if (article_graphic_cl_two_flip == null) {
                break missingId;
            }
            ArticleGraphicSmallStyleItemBinding twoGraphic = ArticleGraphicSmallStyleItemBinding.bind(article_graphic_cl_two_flip);

            // The gaps are checked only after all three items are bound. If item one is absent, no
            // gap lookup runs.
            missingId = "gapOne";
            View gapOne = rootView.findViewById(R.id.gap_one);
            if (gapOne == null) {
                break missingId;
            }

            missingId = "gapTwo";
            View gapTwo = rootView.findViewById(R.id.gap_two);
            if (gapTwo == null) {
                break missingId;
            }

            // topEmpty is checked last and is reported only when the three items and both gaps
            // exist.
            missingId = "topEmpty";
            View topEmpty = rootView.findViewById(R.id.top_empty);
            if (topEmpty == null) {
                break missingId;
            }

            // Constructor arguments match the one, three, two lookup order. The FlipView cast runs
            // after every lookup, so a wrong root type gives ClassCastException.
            return new SmallGraphicThreeFlipBinding((FlipView) rootView, oneGraphic, threeGraphic,
                    twoGraphic, gapOne, gapTwo, topEmpty);
        }
        // Reached only through a break. For example, a page without the second gap throws with the
        // message Missing required view with ID: gapTwo.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
