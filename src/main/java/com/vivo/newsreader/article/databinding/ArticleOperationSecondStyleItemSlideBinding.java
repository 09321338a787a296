package com.vivo.newsreader.article.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.binding.ArticleOperationTwoBinding;

/**
 * Binding for the second operation style in the list: one deep-read card.
 */
public final class ArticleOperationSecondStyleItemSlideBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ArticleOperationTwoBinding articleOperationSecondLayout;

  private ArticleOperationSecondStyleItemSlideBinding(ConstraintLayout rootView, ArticleOperationTwoBinding articleOperationSecondLayout) {
    this.rootView = rootView;
    this.articleOperationSecondLayout = articleOperationSecondLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an inflated article_operation_second_style_item_slide view. Only the first missing ID in field order is reported.
   */
  public static ArticleOperationSecondStyleItemSlideBinding bind(View rootView) {
    String missingId = "articleOperationSecondLayout";
    View articleOperationSecondLayoutView = rootView.findViewById(ArticleResources.id.article_operation_second_layout);
    if (articleOperationSecondLayoutView != null) {
      ArticleOperationTwoBinding articleOperationSecondLayout = ArticleOperationTwoBinding.bind(articleOperationSecondLayoutView);
      return new ArticleOperationSecondStyleItemSlideBinding((ConstraintLayout) rootView, articleOperationSecondLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
