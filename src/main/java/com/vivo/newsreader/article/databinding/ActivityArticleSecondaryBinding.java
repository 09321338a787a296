/*
 * Maps the inflated secondary list layout to typed fields. bind looks up five children by ID,
 * casts each one, and hands them with the root to the private constructor. getRoot then returns
 * that root. A view that is not found throws NullPointerException naming it, and nothing after it
 * is searched.
 */
package com.vivo.newsreader.article.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.common.utils.animation.ArticleDetailAnimView;

/**
 * Binding for the secondary (topic) list page: its title bar, the list, its loading view and the shared-element shot and mask.
 */
public final class ActivityArticleSecondaryBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final View articleListLoading;
  public final RecyclerView articleSecondaryRecyclerview;
  public final ImageView imageMask;
  public final ArticleDetailAnimView imageShot;
  public final VToolbar titleBar;

  private ActivityArticleSecondaryBinding(ConstraintLayout rootView, View articleListLoading, RecyclerView articleSecondaryRecyclerview, ImageView imageMask, ArticleDetailAnimView imageShot, VToolbar titleBar) {
    this.rootView = rootView;
    this.articleListLoading = articleListLoading;
    this.articleSecondaryRecyclerview = articleSecondaryRecyclerview;
    this.imageMask = imageMask;
    this.imageShot = imageShot;
    this.titleBar = titleBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an inflated activity_article_secondary view. Only the first missing ID in field order is reported.
   */
  public static ActivityArticleSecondaryBinding bind(View rootView) {
    // missingId is set just before each lookup, so a failed check leaves the name of the view just
    // searched; a null imageMask, for example, leaves "imageMask".
    String missingId = "articleListLoading";
    // articleListLoading stays a plain View, so any view class under this ID is accepted.
    View articleListLoading = rootView.findViewById(ArticleResources.id.article_list_loading);
    if (articleListLoading != null) {
      missingId = "articleSecondaryRecyclerview";
      // A view of another class under a matching ID throws ClassCastException here rather than the
      // missing-view error.
      RecyclerView articleSecondaryRecyclerview = (RecyclerView) rootView.findViewById(ArticleResources.id.article_secondary_recyclerview);
      if (articleSecondaryRecyclerview != null) {
        missingId = "imageMask";
        ImageView imageMask = (ImageView) rootView.findViewById(ArticleResources.id.image_mask);
        if (imageMask != null) {
          missingId = "imageShot";
          ArticleDetailAnimView imageShot = (ArticleDetailAnimView) rootView.findViewById(ArticleResources.id.image_shot);
          if (imageShot != null) {
            missingId = "titleBar";
            VToolbar titleBar = (VToolbar) rootView.findViewById(ArticleResources.id.title_bar);
            if (titleBar != null) {
              // The root is cast only after all five children are found, so a root that is not a
              // ConstraintLayout fails last, with ClassCastException.
              return new ActivityArticleSecondaryBinding((ConstraintLayout) rootView, articleListLoading, articleSecondaryRecyclerview, imageMask, imageShot, titleBar);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
