/*
 * Binds a two-slot operation block with a FrameLayout root: three TextViews, a plain background
 * View, a RelativeLayout for the content and an underline View. ArticleGraphicLargeFlipBinding,
 * ArticleGraphicMediumFlipBinding, ArticleGraphicSmallFlipBinding and
 * ArticleOperationSecondBinding all reach it through bind. bind checks six ids in order and
 * returns the holder only if every one resolves. Otherwise it throws a NullPointerException naming
 * the first missing view.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

public final class ArticleOperationTwoBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView deep;
    public final TextView tvSource;
    public final TextView tvTitle;
    /**
     * background and deepUnderline are looked up without a cast, so any View class satisfies them.
     */
    public final View background;
    public final RelativeLayout contentLayout;
    public final View deepUnderline;

    private ArticleOperationTwoBinding(FrameLayout rootView, TextView deep, TextView tvSource, TextView tvTitle, View background, RelativeLayout contentLayout, View deepUnderline) {
        this.rootView = rootView;
        this.deep = deep;
        this.tvSource = tvSource;
        this.tvTitle = tvTitle;
        this.background = background;
        this.contentLayout = contentLayout;
        this.deepUnderline = deepUnderline;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * The view is cast to FrameLayout when the holder is built, so callers must pass the
     * FrameLayout root, not a parent of it.
     */
    public static ArticleOperationTwoBinding bind(View view) {
        String str;
        TextView textView = (TextView) view.findViewById(ArticleResources.id.article_operation_two_deep);
        if (textView != null) {
            TextView textView2 = (TextView) view.findViewById(ArticleResources.id.article_operation_two_tv_source);
            if (textView2 != null) {
                TextView textView3 = (TextView) view.findViewById(ArticleResources.id.article_operation_two_tv_title);
                if (textView3 != null) {
                    // These last three ids lack the article_operation_two prefix, so in a layout
                    // that also contains them elsewhere, findViewById returns the first match in
                    // the subtree.
                    View findViewById = view.findViewById(ArticleResources.id.background);
                    if (findViewById != null) {
                        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(ArticleResources.id.content_layout);
                        if (relativeLayout != null) {
                            View findViewById2 = view.findViewById(ArticleResources.id.deep_underline);
                            if (findViewById2 != null) {
                                // textView, textView2 and textView3 are deep, source and title in
                                // that order. All three are TextView, so the order alone decides
                                // which field gets which view.
                                return new ArticleOperationTwoBinding((FrameLayout) view, textView, textView2, textView3, findViewById, relativeLayout, findViewById2);
                            }
                            str = "deepUnderline";
                        } else {
                            str = "contentLayout";
                        }
                    } else {
                        str = "background";
                    }
                } else {
                    str = "articleOperationTwoTvTitle";
                }
            } else {
                str = "articleOperationTwoTvSource";
            }
        } else {
            str = "articleOperationTwoDeep";
        }
        // For example, if content_layout is missing, the message ends in "contentLayout", and
        // deep_underline is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
