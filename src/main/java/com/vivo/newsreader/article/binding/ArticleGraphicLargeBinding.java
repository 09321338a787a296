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
public final class ArticleGraphicLargeBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Fields are named picture, source, title and shadow, while the IDs carry the
   * article_graphic_large_ prefix. Match fields to IDs by position in bind.
   */
  public final ImageView picture;

  public final TextView source;

  public final TextView title;

  public final ImageView shadow;

  private ArticleGraphicLargeBinding(ConstraintLayout root, ImageView picture, TextView source,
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
   * @return a new instance of the {@link ArticleGraphicLargeBinding} class.
   * @throws NullPointerException if {@code view} is {@code null} or a required child view is missing.
   */
  public static ArticleGraphicLargeBinding bind(View view) {
    // Lookups stop at the first absent ID, so only one name reaches the message.
    ImageView picture = (ImageView) view.findViewById(ArticleResources.id.article_graphic_large_iv_pic);
    String missingId;
    if (picture != null) {
      TextView source = (TextView) view.findViewById(ArticleResources.id.article_graphic_large_tv_source);
      if (source != null) {
        TextView title = (TextView) view.findViewById(ArticleResources.id.article_graphic_large_tv_title);
        if (title != null) {
          // small_pic_iv_shadow is shared with ArticleGraphicMediumBinding, and the lookup is
          // scoped to this view's subtree.
          ImageView shadow = (ImageView) view.findViewById(ArticleResources.id.small_pic_iv_shadow);
          if (shadow != null) {
            // The root must be a ConstraintLayout, or the cast throws ClassCastException.
            return new ArticleGraphicLargeBinding((ConstraintLayout) view, picture, source, title, shadow);
          }
          missingId = "smallPicIvShadow";
        }
        else {
          missingId = "articleGraphicLargeTvTitle";
        }
      }
      else {
        missingId = "articleGraphicLargeTvSource";
      }
    }
    else {
      missingId = "articleGraphicLargeIvPic";
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
