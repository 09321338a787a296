package com.vivo.newsreader.article.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

/**
 * Binding for the large plain-text list item: a quoted title between two marks and its source.
 */
public final class ArticlePainTextStyleLargeItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final TextView articlePainTextTvSource;
  public final ImageView painTextIvBg;
  public final ImageView painTextIvFirstMark;
  public final ImageView painTextIvLastMark;
  public final TextView painTextTvTitle;

  private ArticlePainTextStyleLargeItemBinding(ConstraintLayout rootView, TextView articlePainTextTvSource, ImageView painTextIvBg, ImageView painTextIvFirstMark, ImageView painTextIvLastMark, TextView painTextTvTitle) {
    this.rootView = rootView;
    this.articlePainTextTvSource = articlePainTextTvSource;
    this.painTextIvBg = painTextIvBg;
    this.painTextIvFirstMark = painTextIvFirstMark;
    this.painTextIvLastMark = painTextIvLastMark;
    this.painTextTvTitle = painTextTvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an inflated article_pain_text_style_large_item view. Only the first missing ID in field order is reported.
   */
  public static ArticlePainTextStyleLargeItemBinding bind(View rootView) {
    String missingId = "articlePainTextTvSource";
    TextView articlePainTextTvSource = (TextView) rootView.findViewById(ArticleResources.id.article_pain_text_tv_source);
    if (articlePainTextTvSource != null) {
      missingId = "articlePainTextIvBg";
      ImageView painTextIvBg = (ImageView) rootView.findViewById(ArticleResources.id.article_pain_text_iv_bg);
      if (painTextIvBg != null) {
        missingId = "articlePainTextIvFirstMark";
        ImageView painTextIvFirstMark = (ImageView) rootView.findViewById(ArticleResources.id.article_pain_text_iv_first_mark);
        if (painTextIvFirstMark != null) {
          missingId = "articlePainTextIvLastMark";
          ImageView painTextIvLastMark = (ImageView) rootView.findViewById(ArticleResources.id.article_pain_text_iv_last_mark);
          if (painTextIvLastMark != null) {
            missingId = "articlePainTextTvTitle";
            TextView painTextTvTitle = (TextView) rootView.findViewById(ArticleResources.id.article_pain_text_tv_title);
            if (painTextTvTitle != null) {
              return new ArticlePainTextStyleLargeItemBinding((ConstraintLayout) rootView, articlePainTextTvSource, painTextIvBg, painTextIvFirstMark, painTextIvLastMark, painTextTvTitle);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
