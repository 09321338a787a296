package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

/**
 * Use the static factory method {@link #bind(View)} to bind an already inflated view.
 */
public final class ArticleGraphicMediumBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Same field set as ArticleGraphicLargeBinding, but bound from article_graphic_medium_ IDs, so
   * the two classes cannot be swapped on one layout.
   */
  public final ImageView picture;

  public final TextView source;

  public final TextView title;

  public final ImageView shadow;

  private ArticleGraphicMediumBinding(ConstraintLayout root, ImageView picture, TextView source,
      TextView title, ImageView shadow) {
    this.root = root;
    this.picture = picture;
    this.source = source;
    this.title = title;
    this.shadow = shadow;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Binds the given {@code View}.
   *
   * @param view The inflated view to bind.
   * @return a new instance of the {@link ArticleGraphicMediumBinding} class.
   * @throws NullPointerException if {@code view} is {@code null} or a required child view is missing.
   */
  public static ArticleGraphicMediumBinding bind(View view) {
    // Only the first missing ID in this order is reported.
    ImageView picture = (ImageView) view.findViewById(ArticleResources.id.article_graphic_medium_iv_pic);
    String missingId;
    if (picture != null) {
      TextView source = (TextView) view.findViewById(ArticleResources.id.article_graphic_medium_tv_source);
      if (source != null) {
        TextView title = (TextView) view.findViewById(ArticleResources.id.article_graphic_medium_tv_title);
        if (title != null) {
          // small_pic_iv_shadow is also used by the large variant. Only this view's subtree is
          // searched.
          ImageView shadow = (ImageView) view.findViewById(ArticleResources.id.small_pic_iv_shadow);
          if (shadow != null) {
            // The root cast expects ConstraintLayout and runs only after all four children are
            // found.
            return new ArticleGraphicMediumBinding((ConstraintLayout) view, picture, source, title, shadow);
          }
          missingId = "smallPicIvShadow";
        }
        else {
          missingId = "articleGraphicMediumTvTitle";
        }
      }
      else {
        missingId = "articleGraphicMediumTvSource";
      }
    }
    else {
      missingId = "articleGraphicMediumIvPic";
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
