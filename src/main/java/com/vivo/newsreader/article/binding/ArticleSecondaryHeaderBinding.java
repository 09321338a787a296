/*
 * Binds the secondary header layout to a background image, an inner content ConstraintLayout, a
 * description, a sign view, a time and a title. bind walks the six IDs in order and builds the
 * binding only if each lookup returns a view. The first null ends the walk with a
 * NullPointerException that names that child.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

public final class ArticleSecondaryHeaderBinding implements ViewBinding {
    public final ImageView bg;
    public final ConstraintLayout contentLayout;
    public final TextView describe;
    private final ConstraintLayout rootView;
    /**
     * Typed as a plain View, so bind performs no cast on it and any view class under that ID is
     * accepted.
     */
    public final View sign;
    public final TextView time;
    public final TextView title;

    /**
     * describe, time and title are all TextView parameters, so their positions must stay aligned
     * with bind's argument list, since a swap would still compile.
     */
    private ArticleSecondaryHeaderBinding(ConstraintLayout rootView, ImageView bg, ConstraintLayout contentLayout, TextView describe, View sign, TextView time, TextView title) {
        this.rootView = rootView;
        this.bg = bg;
        this.contentLayout = contentLayout;
        this.describe = describe;
        this.sign = sign;
        this.time = time;
        this.title = title;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Children are cast as they are found, so a view of the wrong class under an expected ID
     * throws ClassCastException at that step, before later IDs are checked.
     */
    public static ArticleSecondaryHeaderBinding bind(View rootView) {
        String str = "articleSecondaryHeaderBg";
        ImageView imageView = (ImageView) rootView.findViewById(ArticleResources.id.article_secondary_header_bg);
        if (imageView != null) {
            str = "articleSecondaryHeaderCl";
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView.findViewById(ArticleResources.id.article_secondary_header_cl);
            if (constraintLayout != null) {
                str = "articleSecondaryHeaderDescribe";
                TextView textView = (TextView) rootView.findViewById(ArticleResources.id.article_secondary_header_describe);
                if (textView != null) {
                    str = "articleSecondaryHeaderSign";
                    View findViewById = rootView.findViewById(ArticleResources.id.article_secondary_header_sign);
                    if (findViewById != null) {
                        str = "articleSecondaryHeaderTime";
                        TextView textView2 = (TextView) rootView.findViewById(ArticleResources.id.article_secondary_header_time);
                        if (textView2 != null) {
                            str = "articleSecondaryHeaderTitle";
                            TextView textView3 = (TextView) rootView.findViewById(ArticleResources.id.article_secondary_header_title);
                            if (textView3 != null) {
                                return new ArticleSecondaryHeaderBinding((ConstraintLayout) rootView, imageView, constraintLayout, textView, findViewById, textView2, textView3);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
