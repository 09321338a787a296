/*
 * Binds a FlipView-rooted page of three large graphic items, three split-line sections bound as
 * ArticlePainTextBottomBinding, and a top spacer view. Each include is found by ID in the outer
 * view and bound at once through its own bind, so inner IDs are searched only within that include.
 * The first absent outer view stops the lookups and throws a NullPointerException naming it. A
 * nested bind may throw earlier with its own inner ID.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * Use the static factory method {@link #bind(View)} to bind an already inflated view.
 */
public final class ArticleGraphicLargeStyleItemFlipBinding implements ViewBinding {
  private final FlipView root;

  /**
   * Built from article_graphic_cl_one_flip. ArticleGraphicLargeBinding.bind requires a picture,
   * source, title and small_pic_iv_shadow view inside that include.
   */
  public final ArticleGraphicLargeBinding graphicOne;

  public final ArticleGraphicLargeBinding graphicThree;

  public final ArticleGraphicLargeBinding graphicTwo;

  /**
   * The three split lines are nested bindings too, each bound from its own include root.
   */
  public final ArticlePainTextBottomBinding splitLineOne;

  public final ArticlePainTextBottomBinding splitLineThree;

  public final ArticlePainTextBottomBinding splitLineTwo;

  /**
   * A plain View with no cast, found by top_empty.
   */
  public final View topEmpty;

  /**
   * All three graphic parameters and all three split-line parameters share types, so a swapped
   * argument compiles and silently misplaces an item.
   */
  private ArticleGraphicLargeStyleItemFlipBinding(FlipView root, ArticleGraphicLargeBinding graphicOne,
      ArticleGraphicLargeBinding graphicThree, ArticleGraphicLargeBinding graphicTwo,
      ArticlePainTextBottomBinding splitLineOne, ArticlePainTextBottomBinding splitLineThree,
      ArticlePainTextBottomBinding splitLineTwo, View topEmpty) {
    this.root = root;
    this.graphicOne = graphicOne;
    this.graphicThree = graphicThree;
    this.graphicTwo = graphicTwo;
    this.splitLineOne = splitLineOne;
    this.splitLineThree = splitLineThree;
    this.splitLineTwo = splitLineTwo;
    this.topEmpty = topEmpty;
  }

  @Override
  public FlipView getRoot() {
    return root;
  }

  /**
   * Binds the given {@code View}.
   *
   * @param view The inflated view to bind.
   * @return a new instance of the {@link ArticleGraphicLargeStyleItemFlipBinding} class.
   * @throws NullPointerException if {@code view} is {@code null} or a required child view is missing.
   */
  public static ArticleGraphicLargeStyleItemFlipBinding bind(View view) {
    // Lookups run in the order one, three, two for both the graphics and the split lines, and the
    // constructor takes them in that same order.
    View articleGraphicClOneFlip = view.findViewById(ArticleResources.id.article_graphic_cl_one_flip);
    String missingId;
    if (articleGraphicClOneFlip != null) {
      // Bound before the next outer lookup, so a missing picture, source, title or shadow in this
      // include throws here with that inner name.
      ArticleGraphicLargeBinding binding_articleGraphicClOneFlip = ArticleGraphicLargeBinding.bind(articleGraphicClOneFlip);
      View articleGraphicClThreeFlip = view.findViewById(ArticleResources.id.article_graphic_cl_three_flip);
      if (articleGraphicClThreeFlip != null) {
        ArticleGraphicLargeBinding binding_articleGraphicClThreeFlip = ArticleGraphicLargeBinding.bind(articleGraphicClThreeFlip);
        View articleGraphicClTwoFlip = view.findViewById(ArticleResources.id.article_graphic_cl_two_flip);
        if (articleGraphicClTwoFlip != null) {
          ArticleGraphicLargeBinding binding_articleGraphicClTwoFlip = ArticleGraphicLargeBinding.bind(articleGraphicClTwoFlip);
          View splitLineOne = view.findViewById(ArticleResources.id.split_line_one);
          if (splitLineOne != null) {
            ArticlePainTextBottomBinding binding_splitLineOne = ArticlePainTextBottomBinding.bind(splitLineOne);
            View splitLineThree = view.findViewById(ArticleResources.id.split_line_three);
            if (splitLineThree != null) {
              ArticlePainTextBottomBinding binding_splitLineThree = ArticlePainTextBottomBinding.bind(splitLineThree);
              View splitLineTwo = view.findViewById(ArticleResources.id.split_line_two);
              if (splitLineTwo != null) {
                ArticlePainTextBottomBinding binding_splitLineTwo = ArticlePainTextBottomBinding.bind(splitLineTwo);
                View topEmpty = view.findViewById(ArticleResources.id.top_empty);
                if (topEmpty != null) {
                  // The root is cast last, so a non-FlipView root throws ClassCastException only
                  // after all six nested bindings are built.
                  return new ArticleGraphicLargeStyleItemFlipBinding((FlipView) view,
                      binding_articleGraphicClOneFlip, binding_articleGraphicClThreeFlip,
                      binding_articleGraphicClTwoFlip, binding_splitLineOne,
                      binding_splitLineThree, binding_splitLineTwo, topEmpty);
                }
                // Example: if only top_empty is absent, all six nested bindings have already been
                // built and the message reads "Missing required view with ID: topEmpty".
                missingId = "topEmpty";
              }
              else {
                missingId = "splitLineTwo";
              }
            }
            else {
              missingId = "splitLineThree";
            }
          }
          else {
            missingId = "splitLineOne";
          }
        }
        else {
          missingId = "articleGraphicClTwoFlip";
        }
      }
      else {
        missingId = "articleGraphicClThreeFlip";
      }
    }
    else {
      missingId = "articleGraphicClOneFlip";
    }
    // Reports only the first absent outer view. Views after it in the order are never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
