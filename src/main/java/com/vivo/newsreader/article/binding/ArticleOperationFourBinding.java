/*
 * Binds a four-slot operation block with a ConstraintLayout root: several TextViews, two
 * ImageViews, two ImageFilterViews and an inner ConstraintLayout. ArticleGraphicFlipBinding,
 * ArticleGraphicNarrowFlipBinding, ArticleGraphicSplitLineFlipBinding and
 * ArticleOperationWeekBinding all reuse it through its bind method. bind looks up eleven ids in a
 * fixed order, casting each result to its widget type. It constructs the holder only if none is
 * null, and otherwise throws a NullPointerException naming the first missing view.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

public final class ArticleOperationFourBinding implements ViewBinding {
    /**
     * Comes from casting the view given to bind, so the container passed in by the parent bindings
     * must be a ConstraintLayout.
     */
    private final ConstraintLayout rootView;
    public final TextView bLetter;
    public final ConstraintLayout bestLayout;
    /**
     * bgPic and redBg are ImageFilterView from the constraintlayout utils package, not plain
     * ImageView like leftPic and rightPic.
     */
    public final ImageFilterView bgPic;
    public final TextView estLetter;
    public final ImageView leftPic;
    public final TextView ofLetter;
    public final ImageFilterView redBg;
    public final ImageView rightPic;
    public final TextView select;
    public final TextView week;
    public final TextView year;

    /**
     * Seven of the parameters are TextView, in the order bLetter, estLetter, ofLetter, select,
     * week, year, with the other types placed between them. Two pairs share a type as well: the
     * ImageFilterView pair bgPic and redBg, and the ImageView pair leftPic and rightPic. Swapping
     * two arguments of the same type compiles but binds the wrong widget.
     */
    private ArticleOperationFourBinding(ConstraintLayout rootView, TextView bLetter, ConstraintLayout bestLayout, ImageFilterView bgPic, TextView estLetter, ImageView leftPic, TextView ofLetter, ImageFilterView redBg, ImageView rightPic, TextView select, TextView week, TextView year) {
        this.rootView = rootView;
        this.bLetter = bLetter;
        this.bestLayout = bestLayout;
        this.bgPic = bgPic;
        this.estLetter = estLetter;
        this.leftPic = leftPic;
        this.ofLetter = ofLetter;
        this.redBg = redBg;
        this.rightPic = rightPic;
        this.select = select;
        this.week = week;
        this.year = year;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Each lookup is cast right away. A null result casts without error and is caught by the
     * following check, but a view of the wrong class throws ClassCastException at that step,
     * before the remaining ids are examined.
     */
    public static ArticleOperationFourBinding bind(View view) {
        String str;
        TextView textView = (TextView) view.findViewById(ArticleResources.id.article_operation_four_b_letter);
        if (textView != null) {
            // The inner layout is bound as a plain ConstraintLayout, so its own children are not
            // exposed through this holder.
            ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(ArticleResources.id.article_operation_four_best_layout);
            if (constraintLayout != null) {
                ImageFilterView imageFilterView = (ImageFilterView) view.findViewById(ArticleResources.id.article_operation_four_bg_pic);
                if (imageFilterView != null) {
                    TextView textView2 = (TextView) view.findViewById(ArticleResources.id.article_operation_four_est_letter);
                    if (textView2 != null) {
                        ImageView imageView = (ImageView) view.findViewById(ArticleResources.id.article_operation_four_left_pic);
                        if (imageView != null) {
                            TextView textView3 = (TextView) view.findViewById(ArticleResources.id.article_operation_four_of_letter);
                            if (textView3 != null) {
                                ImageFilterView imageFilterView2 = (ImageFilterView) view.findViewById(ArticleResources.id.article_operation_four_red_bg);
                                if (imageFilterView2 != null) {
                                    ImageView imageView2 = (ImageView) view.findViewById(ArticleResources.id.article_operation_four_right_pic);
                                    if (imageView2 != null) {
                                        TextView textView4 = (TextView) view.findViewById(ArticleResources.id.article_operation_four_select);
                                        if (textView4 != null) {
                                            TextView textView5 = (TextView) view.findViewById(ArticleResources.id.article_operation_four_week);
                                            if (textView5 != null) {
                                                TextView textView6 = (TextView) view.findViewById(ArticleResources.id.article_operation_four_year);
                                                if (textView6 != null) {
                                                    // The argument order follows the alphabetical order
                                                    // of the lookups and the constructor's parameters,
                                                    // from bLetter through year.
                                                    return new ArticleOperationFourBinding((ConstraintLayout) view, textView, constraintLayout, imageFilterView, textView2, imageView, textView3, imageFilterView2, imageView2, textView4, textView5, textView6);
                                                }
                                                str = "articleOperationFourYear";
                                            } else {
                                                str = "articleOperationFourWeek";
                                            }
                                        } else {
                                            str = "articleOperationFourSelect";
                                        }
                                    } else {
                                        str = "articleOperationFourRightPic";
                                    }
                                } else {
                                    str = "articleOperationFourRedBg";
                                }
                            } else {
                                str = "articleOperationFourOfLetter";
                            }
                        } else {
                            str = "articleOperationFourLeftPic";
                        }
                    } else {
                        str = "articleOperationFourEstLetter";
                    }
                } else {
                    str = "articleOperationFourBgPic";
                }
            } else {
                str = "articleOperationFourBestLayout";
            }
        } else {
            str = "articleOperationFourBLetter";
        }
        // Only reached after a null lookup. For example, if article_operation_four_red_bg is
        // absent, the message ends in "articleOperationFourRedBg", and the right picture, select,
        // week and year are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
