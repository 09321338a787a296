/*
 * Binds a ConstraintLayout root and nine required children: two plain Views, an inner
 * ConstraintLayout, a FrameLayout, three ImageViews and two TextViews. bind looks up each ID in a
 * fixed order, casting typed children as it goes, and throws NullPointerException naming the first
 * ID it cannot find. The object is built and the root cast only after all nine are found, so a
 * constructed instance never holds a null field.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;

public final class ArticlePainTextFlBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * painTextBottomSpace and painTextTopSpace are kept as plain Views, so no cast is applied and
     * any view type with those IDs is accepted.
     */
    public final View painTextBottomSpace;
    public final ConstraintLayout painTextCl;
    public final FrameLayout painTextFl;
    public final ImageView painTextIvBg;
    public final ImageView painTextIvFirstMark;
    public final ImageView painTextIvLastMark;
    public final View painTextTopSpace;
    public final TextView painTextTvSource;
    public final TextView painTextTvTitle;

    /**
     * Each argument maps to the field of the same name without the article prefix; only bind calls
     * this.
     */
    private ArticlePainTextFlBinding(ConstraintLayout rootView, View articlePainTextBottomSpace, ConstraintLayout articlePainTextCl, FrameLayout articlePainTextFl,
            ImageView articlePainTextIvBg, ImageView articlePainTextIvFirstMark, ImageView articlePainTextIvLastMark, View articlePainTextTopSpace, TextView articlePainTextTvSource,
            TextView articlePainTextTvTitle) {
        this.rootView = rootView;
        this.painTextBottomSpace = articlePainTextBottomSpace;
        this.painTextCl = articlePainTextCl;
        this.painTextFl = articlePainTextFl;
        this.painTextIvBg = articlePainTextIvBg;
        this.painTextIvFirstMark = articlePainTextIvFirstMark;
        this.painTextIvLastMark = articlePainTextIvLastMark;
        this.painTextTopSpace = articlePainTextTopSpace;
        this.painTextTvSource = articlePainTextTvSource;
        this.painTextTvTitle = articlePainTextTvTitle;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ArticlePainTextFlBinding bind(View view) {
        String missingId;
        View articlePainTextBottomSpace = view.findViewById(R.id.article_pain_text_bottom_space);
        if (articlePainTextBottomSpace != null) {
            // Each typed lookup casts before the null check. An absent ID yields null and reaches
            // the error path, but a view of the wrong type with that ID throws ClassCastException
            // here.
            ConstraintLayout articlePainTextCl = (ConstraintLayout) view.findViewById(R.id.article_pain_text_cl);
            if (articlePainTextCl != null) {
                FrameLayout articlePainTextFl = (FrameLayout) view.findViewById(R.id.article_pain_text_fl);
                if (articlePainTextFl != null) {
                    // The three ImageViews are checked in the order bg, first mark, last mark;
                    // with only the last mark missing, the message names
                    // articlePainTextIvLastMark.
                    ImageView articlePainTextIvBg = (ImageView) view.findViewById(R.id.article_pain_text_iv_bg);
                    if (articlePainTextIvBg != null) {
                        ImageView articlePainTextIvFirstMark = (ImageView) view.findViewById(R.id.article_pain_text_iv_first_mark);
                        if (articlePainTextIvFirstMark != null) {
                            ImageView articlePainTextIvLastMark = (ImageView) view.findViewById(R.id.article_pain_text_iv_last_mark);
                            if (articlePainTextIvLastMark != null) {
                                // The top space is checked after the images even though the bottom
                                // space comes first, and that order decides which name a failure
                                // reports.
                                View articlePainTextTopSpace = view.findViewById(R.id.article_pain_text_top_space);
                                if (articlePainTextTopSpace != null) {
                                    TextView articlePainTextTvSource = (TextView) view.findViewById(R.id.article_pain_text_tv_source);
                                    if (articlePainTextTvSource != null) {
                                        TextView articlePainTextTvTitle = (TextView) view.findViewById(R.id.article_pain_text_tv_title);
                                        if (articlePainTextTvTitle != null) {
                                            // The root cast to ConstraintLayout runs only after
                                            // all nine lookups, so a wrong root type shows up as
                                            // ClassCastException rather than a missing ID.
                                            return new ArticlePainTextFlBinding((ConstraintLayout) view, articlePainTextBottomSpace, articlePainTextCl, articlePainTextFl, articlePainTextIvBg, articlePainTextIvFirstMark, articlePainTextIvLastMark, articlePainTextTopSpace, articlePainTextTvSource, articlePainTextTvTitle);
                                        }
                                        missingId = "articlePainTextTvTitle";
                                    } else {
                                        missingId = "articlePainTextTvSource";
                                    }
                                } else {
                                    missingId = "articlePainTextTopSpace";
                                }
                            } else {
                                missingId = "articlePainTextIvLastMark";
                            }
                        } else {
                            missingId = "articlePainTextIvFirstMark";
                        }
                    } else {
                        missingId = "articlePainTextIvBg";
                    }
                } else {
                    missingId = "articlePainTextFl";
                }
            } else {
                missingId = "articlePainTextCl";
            }
        } else {
            missingId = "articlePainTextBottomSpace";
        }
        // Only one name is reported: if both article_pain_text_bottom_space and
        // article_pain_text_tv_title are absent, the message is Missing required view with ID:
        // articlePainTextBottomSpace.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
