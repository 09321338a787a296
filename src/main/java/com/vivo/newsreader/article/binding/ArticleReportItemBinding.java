/*
 * Binds one row of the report reason list: a reason text and a selection icon inside a
 * RelativeLayout, each found by ID and checked for null before the binding is built.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

public final class ArticleReportItemBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final TextView reason;
    public final ImageView selectIcon;

    private ArticleReportItemBinding(RelativeLayout rootView, TextView reason, ImageView selectIcon) {
        this.rootView = rootView;
        this.reason = reason;
        this.selectIcon = selectIcon;
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ArticleReportItemBinding bind(View rootView) {
        // The labels keep the Iterm spelling of their IDs, so an error message reads
        // articleReportItermReason or articleReportItermSelect, matching
        // article_report_iterm_reason and article_report_iterm_select.
        String str = "articleReportItermReason";
        TextView textView = (TextView) rootView.findViewById(ArticleResources.id.article_report_iterm_reason);
        if (textView != null) {
            str = "articleReportItermSelect";
            ImageView imageView = (ImageView) rootView.findViewById(ArticleResources.id.article_report_iterm_select);
            if (imageView != null) {
                return new ArticleReportItemBinding((RelativeLayout) rootView, textView, imageView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
