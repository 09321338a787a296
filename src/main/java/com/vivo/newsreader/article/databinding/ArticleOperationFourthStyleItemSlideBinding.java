package com.vivo.newsreader.article.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.binding.ArticleOperationFourBinding;

/**
 * Binding for the fourth operation style in the list: the weekly selection card.
 */
public final class ArticleOperationFourthStyleItemSlideBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ArticleOperationFourBinding articleOperationWeekLayout;

  private ArticleOperationFourthStyleItemSlideBinding(ConstraintLayout rootView, ArticleOperationFourBinding articleOperationWeekLayout) {
    this.rootView = rootView;
    this.articleOperationWeekLayout = articleOperationWeekLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an inflated article_operation_fourth_style_item_slide view. Only the first missing ID in field order is reported.
   */
  public static ArticleOperationFourthStyleItemSlideBinding bind(View rootView) {
    String missingId = "articleOperationWeekLayout";
    View articleOperationWeekLayoutView = rootView.findViewById(ArticleResources.id.article_operation_week_layout);
    if (articleOperationWeekLayoutView != null) {
      ArticleOperationFourBinding articleOperationWeekLayout = ArticleOperationFourBinding.bind(articleOperationWeekLayoutView);
      return new ArticleOperationFourthStyleItemSlideBinding((ConstraintLayout) rootView, articleOperationWeekLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
