/*
 * Gives typed access to a text-only article item under a LinearLayout root: a ConstraintLayout
 * content area, a FrameLayout, first and last marker images, a date and a title. bind resolves the
 * six children in a fixed order and only then builds the instance through the private constructor,
 * so every public field is non-null once a binding exists. Callers reach the root through getRoot
 * and the children through the fields.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.subscribe.SubscribeIds;

public final class ArticlePainTextBinding implements ViewBinding {
    public final ConstraintLayout articlePainTextContent;
    public final FrameLayout articlePainTextFl;
    public final ImageView articlePainTextIvFirstMark;
    public final ImageView articlePainTextIvLastMark;
    public final TextView articlePainTextTvDate;
    public final TextView articlePainTextTvTitle;
    /**
     * Returned by getRoot as a LinearLayout; this is the view handed to bind, not one of its
     * children.
     */
    private final LinearLayout rootView;

    private ArticlePainTextBinding(LinearLayout rootView, ConstraintLayout articlePainTextContent, FrameLayout articlePainTextFl, ImageView articlePainTextIvFirstMark, ImageView articlePainTextIvLastMark, TextView articlePainTextTvDate, TextView articlePainTextTvTitle) {
        this.rootView = rootView;
        this.articlePainTextContent = articlePainTextContent;
        this.articlePainTextFl = articlePainTextFl;
        this.articlePainTextIvFirstMark = articlePainTextIvFirstMark;
        this.articlePainTextIvLastMark = articlePainTextIvLastMark;
        this.articlePainTextTvDate = articlePainTextTvDate;
        this.articlePainTextTvTitle = articlePainTextTvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Each lookup searches the whole subtree below the view, so the markers and texts may sit
     * inside articlePainTextContent or articlePainTextFl. A missing content area is reported
     * before anything else is examined. If articlePainTextContent and articlePainTextTvTitle are
     * both absent, the message is "Missing required view with ID: articlePainTextContent".
     */
    public static ArticlePainTextBinding bind(View view) {
        String missingId;
        ConstraintLayout articlePainTextContent = (ConstraintLayout) view.findViewById(SubscribeIds.Id.article_pain_text_content);
        if (articlePainTextContent != null) {
            FrameLayout articlePainTextFl = (FrameLayout) view.findViewById(SubscribeIds.Id.article_pain_text_fl);
            if (articlePainTextFl != null) {
                ImageView articlePainTextIvFirstMark = (ImageView) view.findViewById(SubscribeIds.Id.article_pain_text_iv_first_mark);
                if (articlePainTextIvFirstMark != null) {
                    ImageView articlePainTextIvLastMark = (ImageView) view.findViewById(SubscribeIds.Id.article_pain_text_iv_last_mark);
                    if (articlePainTextIvLastMark != null) {
                        TextView articlePainTextTvDate = (TextView) view.findViewById(SubscribeIds.Id.article_pain_text_tv_date);
                        if (articlePainTextTvDate != null) {
                            TextView articlePainTextTvTitle = (TextView) view.findViewById(SubscribeIds.Id.article_pain_text_tv_title);
                            if (articlePainTextTvTitle != null) {
                                // Reached only with six non-null children; the root cast can still
                                // throw ClassCastException if the view is not a LinearLayout.
                                return new ArticlePainTextBinding((LinearLayout) view, articlePainTextContent, articlePainTextFl, articlePainTextIvFirstMark, articlePainTextIvLastMark, articlePainTextTvDate, articlePainTextTvTitle);
                            }
                            missingId = "articlePainTextTvTitle";
                        } else {
                            missingId = "articlePainTextTvDate";
                        }
                    } else {
                        missingId = "articlePainTextIvLastMark";
                    }
                } else {
                    missingId = "articlePainTextIvFirstMark";
                }
            } else {
                missingId = "articlePainTextFl";
            }
        } else {
            missingId = "articlePainTextContent";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
