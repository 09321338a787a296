/*
 * Collects typed references to the views of a detail layout whose root is a ConstraintLayout, so
 * callers read fields instead of calling findViewById themselves. The constructor is private, so
 * the static bind method is the only way to get an instance. It takes an already inflated root,
 * looks up five required children in a fixed order and either returns a binding with every field
 * set or throws. getRoot hands back the same root view that was passed to bind.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.newsreader.article.R;
import com.vivo.newsreader.common.utils.animation.ArticleDetailAnimView;

public final class ArticleDetailBinding implements ViewBinding {
    public final ImageView articleListLoading;
    public final RecyclerView articleSecondaryRecyclerview;
    public final ImageView imageMask;
    public final ArticleDetailAnimView imageShot;
    /**
     * Kept private and reachable only through getRoot, so callers cannot replace the root after
     * binding.
     */
    private final ConstraintLayout rootView;
    public final VToolbar titleBar;

    private ArticleDetailBinding(ConstraintLayout rootView, ImageView articleListLoading, RecyclerView articleSecondaryRecyclerview, ImageView imageMask, ArticleDetailAnimView imageShot, VToolbar titleBar) {
        this.rootView = rootView;
        this.articleListLoading = articleListLoading;
        this.articleSecondaryRecyclerview = articleSecondaryRecyclerview;
        this.imageMask = imageMask;
        this.imageShot = imageShot;
        this.titleBar = titleBar;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Each findViewById searches the given view and its descendants. The checks run
     * articleListLoading, articleSecondaryRecyclerview, imageMask, imageShot, titleBar, and the
     * first null ends the chain. For example, if imageMask and titleBar are both absent, only
     * "imageMask" is reported.
     */
    public static ArticleDetailBinding bind(View view) {
        String missingId;
        ImageView articleListLoading = (ImageView) view.findViewById(R.id.article_list_loading);
        if (articleListLoading != null) {
            RecyclerView articleSecondaryRecyclerview = (RecyclerView) view.findViewById(R.id.article_secondary_recyclerview);
            if (articleSecondaryRecyclerview != null) {
                ImageView imageMask = (ImageView) view.findViewById(R.id.image_mask);
                if (imageMask != null) {
                    ArticleDetailAnimView imageShot = (ArticleDetailAnimView) view.findViewById(R.id.image_shot);
                    if (imageShot != null) {
                        VToolbar titleBar = (VToolbar) view.findViewById(R.id.title_bar);
                        if (titleBar != null) {
                            // The cast to ConstraintLayout runs only after all five children are
                            // found, so a root of another type fails here with ClassCastException
                            // rather than with the NullPointerException below.
                            return new ArticleDetailBinding((ConstraintLayout) view, articleListLoading, articleSecondaryRecyclerview, imageMask, imageShot, titleBar);
                        }
                        missingId = "titleBar";
                    } else {
                        missingId = "imageShot";
                    }
                } else {
                    missingId = "imageMask";
                }
            } else {
                missingId = "articleSecondaryRecyclerview";
            }
        } else {
            missingId = "articleListLoading";
        }
        // Reached only after a lookup returned null. The message uses the camelCase name set in
        // that branch, e.g. "Missing required view with ID: titleBar", not the resource id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
