/*
 * Wraps a header row holding a refresh image and a text button, both found by bind under a
 * LinearLayout root.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.subscribe.SubscribeIds;

public final class ArticleHeaderBinding implements ViewBinding {
    public final ImageView articleHeaderRefreshIv;
    public final TextView articleHeaderTvBtn;
    private final LinearLayout rootView;

    private ArticleHeaderBinding(LinearLayout rootView, ImageView articleHeaderRefreshIv, TextView articleHeaderTvBtn) {
        this.rootView = rootView;
        this.articleHeaderRefreshIv = articleHeaderRefreshIv;
        this.articleHeaderTvBtn = articleHeaderTvBtn;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * The refresh image is looked up before the button, so when both are absent only
     * articleHeaderRefreshIv appears in the exception text. The caller never receives a partly
     * filled binding.
     */
    public static ArticleHeaderBinding bind(View view) {
        String missingId;
        ImageView articleHeaderRefreshIv = (ImageView) view.findViewById(SubscribeIds.Id.article_header_refresh_iv);
        if (articleHeaderRefreshIv != null) {
            TextView articleHeaderTvBtn = (TextView) view.findViewById(SubscribeIds.Id.article_header_tv_btn);
            if (articleHeaderTvBtn != null) {
                // The root is cast only after both lookups succeed.
                return new ArticleHeaderBinding((LinearLayout) view, articleHeaderRefreshIv, articleHeaderTvBtn);
            }
            missingId = "articleHeaderTvBtn";
        } else {
            missingId = "articleHeaderRefreshIv";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
