package com.vivo.newsreader.article.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

/**
 * Binding for the medium graphic list item: a source, a title and one rounded picture.
 */
public final class ArticleGraphicMediumStyleItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ImageView articleGraphicMediumIvPic;
  public final ImageView shadow;
  public final TextView source;
  public final TextView title;

  private ArticleGraphicMediumStyleItemBinding(ConstraintLayout rootView, ImageView articleGraphicMediumIvPic, ImageView shadow, TextView source, TextView title) {
    this.rootView = rootView;
    this.articleGraphicMediumIvPic = articleGraphicMediumIvPic;
    this.shadow = shadow;
    this.source = source;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an inflated article_graphic_medium_style_item view. Only the first missing ID in field order is reported.
   */
  public static ArticleGraphicMediumStyleItemBinding bind(View rootView) {
    String missingId = "articleGraphicMediumIvPic";
    ImageView articleGraphicMediumIvPic = (ImageView) rootView.findViewById(ArticleResources.id.article_graphic_medium_iv_pic);
    if (articleGraphicMediumIvPic != null) {
      missingId = "smallPicIvShadow";
      ImageView shadow = (ImageView) rootView.findViewById(ArticleResources.id.small_pic_iv_shadow);
      if (shadow != null) {
        missingId = "articleGraphicMediumTvSource";
        TextView source = (TextView) rootView.findViewById(ArticleResources.id.article_graphic_medium_tv_source);
        if (source != null) {
          missingId = "articleGraphicMediumTvTitle";
          TextView title = (TextView) rootView.findViewById(ArticleResources.id.article_graphic_medium_tv_title);
          if (title != null) {
            return new ArticleGraphicMediumStyleItemBinding((ConstraintLayout) rootView, articleGraphicMediumIvPic, shadow, source, title);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
