package com.vivo.newsreader.article.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.binding.OperationFifthBinding;

/**
 * Binding for the fifth operation style in the list: one single-image card.
 */
public final class ArticleOperationFifthStyleItemSlideBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final OperationFifthBinding articleOperationFifthLayout;

  private ArticleOperationFifthStyleItemSlideBinding(ConstraintLayout rootView, OperationFifthBinding articleOperationFifthLayout) {
    this.rootView = rootView;
    this.articleOperationFifthLayout = articleOperationFifthLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an inflated article_operation_fifth_style_item_slide view. Only the first missing ID in field order is reported.
   */
  public static ArticleOperationFifthStyleItemSlideBinding bind(View rootView) {
    String missingId = "articleOperationFifthLayout";
    View articleOperationFifthLayoutView = rootView.findViewById(ArticleResources.id.article_operation_fifth_layout);
    if (articleOperationFifthLayoutView != null) {
      OperationFifthBinding articleOperationFifthLayout = OperationFifthBinding.bind(articleOperationFifthLayoutView);
      return new ArticleOperationFifthStyleItemSlideBinding((ConstraintLayout) rootView, articleOperationFifthLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
