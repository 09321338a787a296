/*
 * Binds a one-slot operation block with a ConstraintLayout root: a bottom image, two TextViews and
 * an UnderLineTextView title. ArticleOperationFirstBinding reaches it through its bind method.
 * bind checks four ids in order, casting each to its widget type, and returns the holder only if
 * all are found. Otherwise it throws a NullPointerException naming the first missing view.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.widget.common.UnderLineTextView;

public final class ArticleOperationOneBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView bottomPic;
    public final TextView tvHot;
    public final TextView tvSource;
    /**
     * This is declared as UnderLineTextView, not TextView, so the lookup's cast requires that
     * exact widget class in the layout.
     */
    public final UnderLineTextView tvTitle;

    private ArticleOperationOneBinding(ConstraintLayout rootView, ImageView bottomPic, TextView tvHot, TextView tvSource, UnderLineTextView tvTitle) {
        this.rootView = rootView;
        this.bottomPic = bottomPic;
        this.tvHot = tvHot;
        this.tvSource = tvSource;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * A view of the wrong class at any id throws ClassCastException from its cast, before the null
     * check that follows.
     */
    public static ArticleOperationOneBinding bind(View view) {
        String str;
        ImageView imageView = (ImageView) view.findViewById(ArticleResources.id.article_operation_one_bottom_pic);
        if (imageView != null) {
            TextView textView = (TextView) view.findViewById(ArticleResources.id.article_operation_one_tv_hot);
            if (textView != null) {
                TextView textView2 = (TextView) view.findViewById(ArticleResources.id.article_operation_one_tv_source);
                if (textView2 != null) {
                    UnderLineTextView underLineTextView = (UnderLineTextView) view.findViewById(ArticleResources.id.article_operation_one_tv_title);
                    if (underLineTextView != null) {
                        // tvHot and tvSource are both TextView, so keeping textView before
                        // textView2 is what keeps the two fields correct.
                        return new ArticleOperationOneBinding((ConstraintLayout) view, imageView, textView, textView2, underLineTextView);
                    }
                    str = "articleOperationOneTvTitle";
                } else {
                    str = "articleOperationOneTvSource";
                }
            } else {
                str = "articleOperationOneTvHot";
            }
        } else {
            str = "articleOperationOneBottomPic";
        }
        // For example, if the title view is missing, the message ends in
        // "articleOperationOneTvTitle".
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
