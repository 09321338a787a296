/*
 * Collects the picture, date, title and a FrameLayout container of an article item, under a
 * LinearLayout root, so callers can fill them through typed fields. bind performs every lookup
 * before construction, and the private constructor only stores the references.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.subscribe.SubscribeIds;

public final class ArticleGraphicBinding implements ViewBinding {
    public final ImageView articleGraphicIvPic;
    public final TextView articleGraphicTvDate;
    public final TextView articleGraphicTvTitle;
    /**
     * Uses the same article_pain_text_fl id that ArticlePainTextBinding looks up; each binding
     * resolves it only within its own root.
     */
    public final FrameLayout articlePainTextFl;
    private final LinearLayout rootView;

    private ArticleGraphicBinding(LinearLayout rootView, ImageView articleGraphicIvPic, TextView articleGraphicTvDate, TextView articleGraphicTvTitle, FrameLayout articlePainTextFl) {
        this.rootView = rootView;
        this.articleGraphicIvPic = articleGraphicIvPic;
        this.articleGraphicTvDate = articleGraphicTvDate;
        this.articleGraphicTvTitle = articleGraphicTvTitle;
        this.articlePainTextFl = articlePainTextFl;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Order is picture, date, title, container, and the message names the earliest missing one, so
     * a layout lacking both date and container reports articleGraphicTvDate.
     */
    public static ArticleGraphicBinding bind(View view) {
        String missingId;
        ImageView articleGraphicIvPic = (ImageView) view.findViewById(SubscribeIds.Id.article_graphic_iv_pic);
        if (articleGraphicIvPic != null) {
            TextView articleGraphicTvDate = (TextView) view.findViewById(SubscribeIds.Id.article_graphic_tv_date);
            if (articleGraphicTvDate != null) {
                TextView articleGraphicTvTitle = (TextView) view.findViewById(SubscribeIds.Id.article_graphic_tv_title);
                if (articleGraphicTvTitle != null) {
                    FrameLayout articlePainTextFl = (FrameLayout) view.findViewById(SubscribeIds.Id.article_pain_text_fl);
                    if (articlePainTextFl != null) {
                        // The root cast to LinearLayout comes last, so a wrong root type shows up
                        // as ClassCastException only when all four children exist.
                        return new ArticleGraphicBinding((LinearLayout) view, articleGraphicIvPic, articleGraphicTvDate, articleGraphicTvTitle, articlePainTextFl);
                    }
                    missingId = "articlePainTextFl";
                } else {
                    missingId = "articleGraphicTvTitle";
                }
            } else {
                missingId = "articleGraphicTvDate";
            }
        } else {
            missingId = "articleGraphicIvPic";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
