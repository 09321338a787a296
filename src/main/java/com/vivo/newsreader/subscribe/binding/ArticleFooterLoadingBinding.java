/*
 * Binds the two children of a loading footer, an image and a tip text, to typed fields under a
 * FrameLayout root.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.subscribe.SubscribeIds;

public final class ArticleFooterLoadingBinding implements ViewBinding {
    public final ImageView articleFooterLoadingIv;
    public final TextView articleFooterLoadingTvTip;
    private final FrameLayout rootView;

    private ArticleFooterLoadingBinding(FrameLayout rootView, ImageView articleFooterLoadingIv, TextView articleFooterLoadingTvTip) {
        this.rootView = rootView;
        this.articleFooterLoadingIv = articleFooterLoadingIv;
        this.articleFooterLoadingTvTip = articleFooterLoadingTvTip;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Checks the image first, then the tip, and the first one not found aborts with a
     * NullPointerException naming that field. For example, "Missing required view with ID:
     * articleFooterLoadingIv" is thrown when the image is absent, even if the tip is missing too.
     */
    public static ArticleFooterLoadingBinding bind(View view) {
        String missingId;
        ImageView articleFooterLoadingIv = (ImageView) view.findViewById(SubscribeIds.Id.article_footer_loading_iv);
        if (articleFooterLoadingIv != null) {
            TextView articleFooterLoadingTvTip = (TextView) view.findViewById(SubscribeIds.Id.article_footer_loading_tv_tip);
            if (articleFooterLoadingTvTip != null) {
                // The view must itself be a FrameLayout; otherwise this cast throws
                // ClassCastException after both children were found.
                return new ArticleFooterLoadingBinding((FrameLayout) view, articleFooterLoadingIv, articleFooterLoadingTvTip);
            }
            missingId = "articleFooterLoadingTvTip";
        } else {
            missingId = "articleFooterLoadingIv";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
