package com.vivo.newsreader.article.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.binding.ArticleOperationOneBinding;

/**
 * Binding for the first operation style in the list: one hot-topic card.
 */
public final class ArticleOperationFirstStyleItemSlideBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ArticleOperationOneBinding articleOperationFirstLayout;

  private ArticleOperationFirstStyleItemSlideBinding(ConstraintLayout rootView, ArticleOperationOneBinding articleOperationFirstLayout) {
    this.rootView = rootView;
    this.articleOperationFirstLayout = articleOperationFirstLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an inflated article_operation_first_style_item_slide view. Only the first missing ID in field order is reported.
   */
  public static ArticleOperationFirstStyleItemSlideBinding bind(View rootView) {
    String missingId = "articleOperationFirstLayout";
    View articleOperationFirstLayoutView = rootView.findViewById(ArticleResources.id.article_operation_first_layout);
    if (articleOperationFirstLayoutView != null) {
      ArticleOperationOneBinding articleOperationFirstLayout = ArticleOperationOneBinding.bind(articleOperationFirstLayoutView);
      return new ArticleOperationFirstStyleItemSlideBinding((ConstraintLayout) rootView, articleOperationFirstLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
