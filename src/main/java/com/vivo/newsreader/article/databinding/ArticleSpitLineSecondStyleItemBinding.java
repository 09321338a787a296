package com.vivo.newsreader.article.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

/**
 * Binding for the second split-line list item.
 */
public final class ArticleSpitLineSecondStyleItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final View bottomSpace;

  private ArticleSpitLineSecondStyleItemBinding(ConstraintLayout rootView, View bottomSpace) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an inflated article_spit_line_second_style_item view. Only the first missing ID in field order is reported.
   */
  public static ArticleSpitLineSecondStyleItemBinding bind(View rootView) {
    String missingId = "articleSpitLineSecondBottomSpace";
    View bottomSpace = rootView.findViewById(ArticleResources.id.article_spit_line_second_bottom_space);
    if (bottomSpace != null) {
      return new ArticleSpitLineSecondStyleItemBinding((ConstraintLayout) rootView, bottomSpace);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
