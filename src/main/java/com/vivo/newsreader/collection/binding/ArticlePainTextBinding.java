/*
 * Holds typed references to the seven child views of a ConstraintLayout root, so callers reach
 * them without repeated lookups. The constructor is private, so the static bind method is the only
 * way to build an instance. bind looks up each child by its resource ID in a fixed order and stops
 * at the first one it cannot find, throwing with that field's name. Otherwise it passes all the
 * views to the constructor. MarkDetailBinding reuses this class for one of its included sections.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;

public final class ArticlePainTextBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot; it is typed as ConstraintLayout because bind casts
     * the given view to that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout articlePainTextCl;

    @NonNull
    public final FrameLayout articlePainTextFl;

    @NonNull
    public final ImageView articlePainTextIvBg;

    @NonNull
    public final ImageView articlePainTextIvFirstMark;

    @NonNull
    public final ImageView articlePainTextIvLastMark;

    @NonNull
    public final TextView articlePainTextTvSource;

    @NonNull
    public final TextView articlePainTextTvTitle;

    /**
     * Private so that every instance comes from bind, which has already checked that none of the
     * arguments is null.
     */
    private ArticlePainTextBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout articlePainTextCl, @NonNull FrameLayout articlePainTextFl,
            @NonNull ImageView articlePainTextIvBg, @NonNull ImageView articlePainTextIvFirstMark,
            @NonNull ImageView articlePainTextIvLastMark,
            @NonNull TextView articlePainTextTvSource,
            @NonNull TextView articlePainTextTvTitle) {
        this.rootView = rootView;
        this.articlePainTextCl = articlePainTextCl;
        this.articlePainTextFl = articlePainTextFl;
        this.articlePainTextIvBg = articlePainTextIvBg;
        this.articlePainTextIvFirstMark = articlePainTextIvFirstMark;
        this.articlePainTextIvLastMark = articlePainTextIvLastMark;
        this.articlePainTextTvSource = articlePainTextTvSource;
        this.articlePainTextTvTitle = articlePainTextTvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Expects rootView to be the ConstraintLayout at the top of this layout; findViewById searches
     * rootView and its descendants, so each child may sit at any depth below it.
     */
    @NonNull
    public static ArticlePainTextBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            // The name is assigned before each lookup, so when a break runs, missingId already
            // holds the name of the view just found absent.
            missingId = "articlePainTextCl";
            ConstraintLayout articlePainTextCl = rootView.findViewById(CollectionTypes.id.article_pain_text_cl);
            if (articlePainTextCl == null) {
                break missingId;
            }

            missingId = "articlePainTextFl";
            FrameLayout articlePainTextFl = rootView.findViewById(CollectionTypes.id.article_pain_text_fl);
            if (articlePainTextFl == null) {
                break missingId;
            }

            missingId = "articlePainTextIvBg";
            ImageView articlePainTextIvBg = rootView.findViewById(CollectionTypes.id.article_pain_text_iv_bg);
            if (articlePainTextIvBg == null) {
                break missingId;
            }

            missingId = "articlePainTextIvFirstMark";
            ImageView articlePainTextIvFirstMark = rootView.findViewById(CollectionTypes.id.article_pain_text_iv_first_mark);
            if (articlePainTextIvFirstMark == null) {
                break missingId;
            }

            missingId = "articlePainTextIvLastMark";
            ImageView articlePainTextIvLastMark = rootView.findViewById(CollectionTypes.id.article_pain_text_iv_last_mark);
            if (articlePainTextIvLastMark == null) {
                break missingId;
            }

            missingId = "articlePainTextTvSource";
            TextView articlePainTextTvSource = rootView.findViewById(CollectionTypes.id.article_pain_text_tv_source);
            if (articlePainTextTvSource == null) {
                break missingId;
            }

            missingId = "articlePainTextTvTitle";
            TextView articlePainTextTvTitle = rootView.findViewById(CollectionTypes.id.article_pain_text_tv_title);
            if (articlePainTextTvTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when
            // all seven children were found.
            return new ArticlePainTextBinding((ConstraintLayout) rootView, articlePainTextCl,
                    articlePainTextFl, articlePainTextIvBg, articlePainTextIvFirstMark,
                    articlePainTextIvLastMark, articlePainTextTvSource, articlePainTextTvTitle);
        }
        // Reached only through a break. For example, if every lookup succeeds up to
        // articlePainTextIvLastMark and that one returns null, the message ends with
        // articlePainTextIvLastMark and no later views are searched.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
