/*
 * Binds a FlipView-rooted page that holds an author recommendation block, three medium graphic
 * items, three spacer views and two split-line sections. Each included layout is bound by passing
 * the root view of that include to its own binding's bind, so the nested binding searches only
 * that subtree. Lookups run in a fixed order, and the first absent outer view throws a
 * NullPointerException naming it. A nested bind can throw sooner, with its own inner ID name, when
 * its include is incomplete.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.flipview.FlipView;

/**
 * Use the static factory method {@link #bind(View)} to bind an already inflated view.
 */
public final class ArticleFlipGraphicBinding implements ViewBinding {
  /**
   * Cast from the bound view only in the final step, after every child and nested binding has been
   * built.
   */
  private final FlipView root;

  /**
   * A nested binding built from the view with ID article_author_recommend, not a single view.
   */
  public final ArticleAuthorRecommendBinding authorRecommend;

  public final ArticleGraphicMediumBinding graphicOne;

  public final ArticleGraphicMediumBinding graphicThree;

  public final ArticleGraphicMediumBinding graphicTwo;

  /**
   * The three gap views stay plain Views with no cast.
   */
  public final View gapOne;

  public final View gapThree;

  public final View gapTwo;

  /**
   * Bound with ArticlePainTextSpaceBinding, while splitLineOne is bound with ArticleAuthorBinding.
   * Go by these types rather than the matching field names.
   */
  public final ArticlePainTextSpaceBinding splitLineFour;

  public final ArticleAuthorBinding splitLineOne;

  /**
   * The three graphic parameters share one type and are ordered one, three, two, matching the call
   * in bind. A swap here or there still compiles and misplaces the items.
   */
  private ArticleFlipGraphicBinding(FlipView root,
      ArticleAuthorRecommendBinding authorRecommend, ArticleGraphicMediumBinding graphicOne,
      ArticleGraphicMediumBinding graphicThree, ArticleGraphicMediumBinding graphicTwo, View gapOne,
      View gapThree, View gapTwo, ArticlePainTextSpaceBinding splitLineFour,
      ArticleAuthorBinding splitLineOne) {
    this.root = root;
    this.authorRecommend = authorRecommend;
    this.graphicOne = graphicOne;
    this.graphicThree = graphicThree;
    this.graphicTwo = graphicTwo;
    this.gapOne = gapOne;
    this.gapThree = gapThree;
    this.gapTwo = gapTwo;
    this.splitLineFour = splitLineFour;
    this.splitLineOne = splitLineOne;
  }

  @Override
  public FlipView getRoot() {
    return root;
  }

  /**
   * Binds the given {@code View}.
   *
   * @param view The inflated view to bind.
   * @return a new instance of the {@link ArticleFlipGraphicBinding} class.
   * @throws NullPointerException if {@code view} is {@code null} or a required child view is missing.
   */
  public static ArticleFlipGraphicBinding bind(View view) {
    View articleAuthorRecommend = view.findViewById(ArticleResources.id.article_author_recommend);
    String missingId;
    if (articleAuthorRecommend != null) {
      // Each nested bind runs as soon as its include is found and before the next outer lookup. A
      // fault inside this include is therefore reported before any later outer view is checked.
      ArticleAuthorRecommendBinding binding_articleAuthorRecommend = ArticleAuthorRecommendBinding.bind(articleAuthorRecommend);
      View articleGraphicOne = view.findViewById(ArticleResources.id.article_graphic_one);
      if (articleGraphicOne != null) {
        // Every medium graphic include must hold the same inner IDs, such as
        // article_graphic_medium_iv_pic, for ArticleGraphicMediumBinding.bind to succeed. A search
        // from the outer view would only return the first match. Binding from each include's own
        // root keeps the three items apart.
        ArticleGraphicMediumBinding binding_articleGraphicOne = ArticleGraphicMediumBinding.bind(articleGraphicOne);
        View articleGraphicThree = view.findViewById(ArticleResources.id.article_graphic_three);
        if (articleGraphicThree != null) {
          ArticleGraphicMediumBinding binding_articleGraphicThree = ArticleGraphicMediumBinding.bind(articleGraphicThree);
          View articleGraphicTwo = view.findViewById(ArticleResources.id.article_graphic_two);
          if (articleGraphicTwo != null) {
            // Example: if the article_graphic_two include lacks article_graphic_medium_tv_title,
            // the exception comes from ArticleGraphicMediumBinding.bind with the message naming
            // articleGraphicMediumTvTitle, not articleGraphicTwo.
            ArticleGraphicMediumBinding binding_articleGraphicTwo = ArticleGraphicMediumBinding.bind(articleGraphicTwo);
            View gapOne = view.findViewById(ArticleResources.id.gap_one);
            if (gapOne != null) {
              View gapThree = view.findViewById(ArticleResources.id.gap_three);
              if (gapThree != null) {
                View gapTwo = view.findViewById(ArticleResources.id.gap_two);
                if (gapTwo != null) {
                  View splitLineFour = view.findViewById(ArticleResources.id.split_line_four);
                  if (splitLineFour != null) {
                    ArticlePainTextSpaceBinding binding_splitLineFour = ArticlePainTextSpaceBinding.bind(splitLineFour);
                    View splitLineOne = view.findViewById(ArticleResources.id.split_line_one);
                    if (splitLineOne != null) {
                      ArticleAuthorBinding binding_splitLineOne = ArticleAuthorBinding.bind(splitLineOne);
                      // The FlipView cast throws ClassCastException if the root has another type,
                      // even when every child exists.
                      return new ArticleFlipGraphicBinding((FlipView) view,
                          binding_articleAuthorRecommend, binding_articleGraphicOne,
                          binding_articleGraphicThree, binding_articleGraphicTwo, gapOne, gapThree,
                          gapTwo, binding_splitLineFour, binding_splitLineOne);
                    }
                    missingId = "splitLineOne";
                  }
                  else {
                    missingId = "splitLineFour";
                  }
                }
                else {
                  missingId = "gapTwo";
                }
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
          missingId = "articleGraphicThree";
        }
      }
      else {
        missingId = "articleGraphicOne";
      }
    }
    else {
      missingId = "articleAuthorRecommend";
    }
    // Only the first absent outer view is named. Later ones in the order are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
