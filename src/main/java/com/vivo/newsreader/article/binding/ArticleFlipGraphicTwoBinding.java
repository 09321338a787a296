package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * Use the static factory method {@link #bind(View)} to bind an already inflated view.
 */
public final class ArticleFlipGraphicTwoBinding implements ViewBinding {
  /**
   * Root must be a FlipView; any other root class makes bind throw ClassCastException.
   */
  private final FlipView root;

  public final ArticleAuthorRecommendBinding authorRecommend;

  /**
   * Both graphic slots use ArticleGraphicSmallStyleItemBinding, unlike the medium graphics in
   * ArticleFlipGraphicBinding, although the include IDs are the same.
   */
  public final ArticleGraphicSmallStyleItemBinding graphicOne;

  public final ArticleGraphicSmallStyleItemBinding graphicTwo;

  public final View gapOne;

  public final View gapThree;

  public final View gapTwo;

  /**
   * graphicOne and graphicTwo share a type, and so do the three gaps, so reordering arguments
   * compiles but swaps fields. The gap order is One, Three, Two.
   */
  private ArticleFlipGraphicTwoBinding(FlipView root,
      ArticleAuthorRecommendBinding authorRecommend, ArticleGraphicSmallStyleItemBinding graphicOne,
      ArticleGraphicSmallStyleItemBinding graphicTwo, View gapOne, View gapThree, View gapTwo) {
    this.root = root;
    this.authorRecommend = authorRecommend;
    this.graphicOne = graphicOne;
    this.graphicTwo = graphicTwo;
    this.gapOne = gapOne;
    this.gapThree = gapThree;
    this.gapTwo = gapTwo;
  }

  @Override
  public FlipView getRoot() {
    return root;
  }

  /**
   * Binds the given {@code View}.
   *
   * @param view The inflated view to bind.
   * @return a new instance of the {@link ArticleFlipGraphicTwoBinding} class.
   * @throws NullPointerException if {@code view} is {@code null} or a required child view is missing.
   */
  public static ArticleFlipGraphicTwoBinding bind(View view) {
    // Only the first missing ID in this fixed order is reported.
    View articleAuthorRecommend = view.findViewById(ArticleResources.id.article_author_recommend);
    String missingId;
    if (articleAuthorRecommend != null) {
      ArticleAuthorRecommendBinding binding_articleAuthorRecommend = ArticleAuthorRecommendBinding.bind(articleAuthorRecommend);
      View articleGraphicOne = view.findViewById(ArticleResources.id.article_graphic_one);
      if (articleGraphicOne != null) {
        // A missing child inside the included layout throws from ArticleGraphicSmallStyleItemBinding.bind with
        // that layout's inner ID.
        ArticleGraphicSmallStyleItemBinding binding_articleGraphicOne = ArticleGraphicSmallStyleItemBinding.bind(articleGraphicOne);
        View articleGraphicTwo = view.findViewById(ArticleResources.id.article_graphic_two);
        if (articleGraphicTwo != null) {
          ArticleGraphicSmallStyleItemBinding binding_articleGraphicTwo = ArticleGraphicSmallStyleItemBinding.bind(articleGraphicTwo);
          View gapOne = view.findViewById(ArticleResources.id.gap_one);
          if (gapOne != null) {
            View gapThree = view.findViewById(ArticleResources.id.gap_three);
            if (gapThree != null) {
              View gapTwo = view.findViewById(ArticleResources.id.gap_two);
              if (gapTwo != null) {
                return new ArticleFlipGraphicTwoBinding((FlipView) view, binding_articleAuthorRecommend,
                    binding_articleGraphicOne, binding_articleGraphicTwo, gapOne, gapThree, gapTwo);
              }
              missingId = "gapTwo";
            }
            else {
              missingId = "gapThree";
            }
          }
          else {
            missingId = "gapOne";
          }
        }
        else {
          missingId = "articleGraphicTwo";
        }
      }
      else {
        missingId = "articleGraphicOne";
      }
    }
    else {
      missingId = "articleAuthorRecommend";
    }
    // missingId is set on every failing path, so the message always carries exactly one name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
