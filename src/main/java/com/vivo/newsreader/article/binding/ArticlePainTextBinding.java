/*
 * Gives typed access to the plain-text article card layout: top and bottom space views, an inner
 * ConstraintLayout, a FrameLayout, a background image, first and last mark images, and source and
 * title text. bind resolves all nine children from the root before constructing, so a returned
 * binding has no null fields. The root itself is also typed ConstraintLayout.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

public final class ArticlePainTextBinding implements ViewBinding {
    /**
     * Returned by getRoot. contentLayout is a separate lookup by ID and is not taken from this
     * field.
     */
    private final ConstraintLayout rootView;
    /**
     * Kept as a plain View, so only View methods are available on it without a cast; the same
     * holds for topSpace.
     */
    public final View bottomSpace;
    public final ConstraintLayout contentLayout;
    public final FrameLayout frameLayout;
    public final ImageView ivBg;
    public final ImageView ivFirstMark;
    public final ImageView ivLastMark;
    public final View topSpace;
    public final TextView tvSource;
    public final TextView tvTitle;

    /**
     * Parameters follow the alphabetical order of the IDs bind looks up. The ImageView and
     * TextView arguments share types, so swapping ivFirstMark with ivLastMark, or tvSource with
     * tvTitle, would still compile.
     */
    private ArticlePainTextBinding(ConstraintLayout rootView, View bottomSpace, ConstraintLayout contentLayout, FrameLayout frameLayout, ImageView ivBg, ImageView ivFirstMark, ImageView ivLastMark, View topSpace, TextView tvSource, TextView tvTitle) {
        this.rootView = rootView;
        this.bottomSpace = bottomSpace;
        this.contentLayout = contentLayout;
        this.frameLayout = frameLayout;
        this.ivBg = ivBg;
        this.ivFirstMark = ivFirstMark;
        this.ivLastMark = ivLastMark;
        this.topSpace = topSpace;
        this.tvSource = tvSource;
        this.tvTitle = tvTitle;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookups run in the same order as the constructor parameters. If both mark images are
     * missing, only articlePainTextIvFirstMark is reported, because that check fails first and
     * ends the walk.
     */
    public static ArticlePainTextBinding bind(View rootView) {
        String str = "articlePainTextBottomSpace";
        View findViewById = rootView.findViewById(ArticleResources.id.article_pain_text_bottom_space);
        if (findViewById != null) {
            str = "articlePainTextCl";
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView.findViewById(ArticleResources.id.article_pain_text_cl);
            if (constraintLayout != null) {
                str = "articlePainTextFl";
                FrameLayout frameLayout = (FrameLayout) rootView.findViewById(ArticleResources.id.article_pain_text_fl);
                if (frameLayout != null) {
                    str = "articlePainTextIvBg";
                    ImageView imageView = (ImageView) rootView.findViewById(ArticleResources.id.article_pain_text_iv_bg);
                    if (imageView != null) {
                        str = "articlePainTextIvFirstMark";
                        ImageView imageView2 = (ImageView) rootView.findViewById(ArticleResources.id.article_pain_text_iv_first_mark);
                        if (imageView2 != null) {
                            str = "articlePainTextIvLastMark";
                            ImageView imageView3 = (ImageView) rootView.findViewById(ArticleResources.id.article_pain_text_iv_last_mark);
                            if (imageView3 != null) {
                                str = "articlePainTextTopSpace";
                                View findViewById2 = rootView.findViewById(ArticleResources.id.article_pain_text_top_space);
                                if (findViewById2 != null) {
                                    str = "articlePainTextTvSource";
                                    TextView textView = (TextView) rootView.findViewById(ArticleResources.id.article_pain_text_tv_source);
                                    if (textView != null) {
                                        str = "articlePainTextTvTitle";
                                        TextView textView2 = (TextView) rootView.findViewById(ArticleResources.id.article_pain_text_tv_title);
                                        if (textView2 != null) {
                                            // Casting rootView here means a root of another type
                                            // raises ClassCastException rather than the
                                            // missing-view exception, and only once all nine
                                            // children exist.
                                            return new ArticlePainTextBinding((ConstraintLayout) rootView, findViewById, constraintLayout, frameLayout, imageView, imageView2, imageView3, findViewById2, textView, textView2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
