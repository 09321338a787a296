/*
 * Binds a RelativeLayout-rooted navigation screen: an animation FrameLayout, a CustomTabLayout, a
 * ViewPager2, a continue-reading label and an included title bar bound through
 * ArticleTitleBarBinding. bind looks up each child by ID in that order and casts it. It returns a
 * new binding only when all are present, and otherwise throws a NullPointerException naming the
 * first one missing.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.widget.common.ContinueRreadingLabelView;
import com.vivo.newsreader.widget.common.CustomTabLayout;

/**
 * Use the static factory method {@link #bind(View)} to bind an already inflated view.
 */
public final class ArticleNavigationBinding implements ViewBinding {
  private final RelativeLayout root;

  public final FrameLayout animationLayout;

  public final CustomTabLayout articleHorizontalNavigation;

  /**
   * Found by article_viewpaper. The error message uses the same spelling, articleViewpaper.
   */
  public final ViewPager2 articleViewpaper;

  /**
   * Uses continue_reading_lable_view, not the detail_ prefixed ID that ArticleDetailActivityBinding looks
   * up.
   */
  public final ContinueRreadingLabelView continueReadingLableView;

  /**
   * A nested binding rather than a view. The title bar view itself comes from the root of this
   * binding.
   */
  public final ArticleTitleBarBinding titlebarLayout;

  /**
   * All parameters differ in type except the root and animationLayout, which are a RelativeLayout
   * and a FrameLayout, so misordered arguments mostly fail to compile.
   */
  private ArticleNavigationBinding(RelativeLayout root, FrameLayout animationLayout,
      CustomTabLayout articleHorizontalNavigation, ViewPager2 articleViewpaper,
      ContinueRreadingLabelView continueReadingLableView,
      ArticleTitleBarBinding titlebarLayout) {
    this.root = root;
    this.animationLayout = animationLayout;
    this.articleHorizontalNavigation = articleHorizontalNavigation;
    this.articleViewpaper = articleViewpaper;
    this.continueReadingLableView = continueReadingLableView;
    this.titlebarLayout = titlebarLayout;
  }

  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Binds the given {@code View}.
   *
   * @param view The inflated view to bind.
   * @return a new instance of the {@link ArticleNavigationBinding} class.
   * @throws NullPointerException if {@code view} is {@code null} or a required child view is missing.
   */
  public static ArticleNavigationBinding bind(View view) {
    // A null argument throws here, before any other lookup. A view of another class under this ID
    // throws ClassCastException.
    FrameLayout animationLayout = (FrameLayout) view.findViewById(ArticleResources.id.animation_layout);
    String missingId;
    if (animationLayout != null) {
      CustomTabLayout articleHorizontalNavigation = (CustomTabLayout) view.findViewById(ArticleResources.id.article_horizontal_navigation);
      if (articleHorizontalNavigation != null) {
        ViewPager2 articleViewpaper = (ViewPager2) view.findViewById(ArticleResources.id.article_viewpaper);
        if (articleViewpaper != null) {
          ContinueRreadingLabelView continueReadingLableView = (ContinueRreadingLabelView) view.findViewById(ArticleResources.id.continue_reading_lable_view);
          if (continueReadingLableView != null) {
            View titlebarLayout = view.findViewById(ArticleResources.id.titlebar_layout);
            if (titlebarLayout != null) {
              // Bound as soon as it is found. A title bar include lacking one of its own children
              // throws from ArticleTitleBarBinding.bind instead of reaching the message below.
              ArticleTitleBarBinding binding_titlebarLayout = ArticleTitleBarBinding.bind(titlebarLayout);
              // The root cast comes after all lookups, so a root that is not a RelativeLayout
              // throws ClassCastException even when every child exists.
              return new ArticleNavigationBinding((RelativeLayout) view, animationLayout,
                  articleHorizontalNavigation, articleViewpaper, continueReadingLableView,
                  binding_titlebarLayout);
            }
            missingId = "titlebarLayout";
          }
          else {
            missingId = "continueReadingLableView";
          }
        }
        else {
          missingId = "articleViewpaper";
        }
      }
      else {
        missingId = "articleHorizontalNavigation";
      }
    }
    else {
      missingId = "animationLayout";
    }
    // Example: if article_viewpaper is absent, the lookups stop there and the message reads
    // "Missing required view with ID: articleViewpaper". The label and title bar are never
    // searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
