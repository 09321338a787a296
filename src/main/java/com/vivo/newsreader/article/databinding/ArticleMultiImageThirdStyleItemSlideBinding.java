package com.vivo.newsreader.article.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.binding.MultiImageThirdBinding;

/**
 * Binding for the three-image list item.
 */
public final class ArticleMultiImageThirdStyleItemSlideBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final MultiImageThirdBinding articleMultiImageThirdLayout;

  private ArticleMultiImageThirdStyleItemSlideBinding(ConstraintLayout rootView, MultiImageThirdBinding articleMultiImageThirdLayout) {
    this.rootView = rootView;
    this.articleMultiImageThirdLayout = articleMultiImageThirdLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an inflated article_multi_image_third_style_item_slide view. Only the first missing ID in field order is reported.
   */
  public static ArticleMultiImageThirdStyleItemSlideBinding bind(View rootView) {
    String missingId = "articleMultiImageThirdLayout";
    View articleMultiImageThirdLayoutView = rootView.findViewById(ArticleResources.id.article_multi_image_third_layout);
    if (articleMultiImageThirdLayoutView != null) {
      MultiImageThirdBinding articleMultiImageThirdLayout = MultiImageThirdBinding.bind(articleMultiImageThirdLayoutView);
      return new ArticleMultiImageThirdStyleItemSlideBinding((ConstraintLayout) rootView, articleMultiImageThirdLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
