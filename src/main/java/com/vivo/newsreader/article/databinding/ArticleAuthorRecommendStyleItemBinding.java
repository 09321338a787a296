package com.vivo.newsreader.article.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.widget.common.AdapterAuthorSubscribe;

/**
 * Binding for the author recommendation list item.
 */
public final class ArticleAuthorRecommendStyleItemBinding implements ViewBinding {
  private final RelativeLayout rootView;
  public final ImageFilterView articleAuthorRecommendHeader;
  public final AdapterAuthorSubscribe articleAuthorRecommendSubscribe;
  public final ImageView bracketLeft;
  public final ImageView bracketRight;
  public final TextView list;
  public final TextView name;
  public final TextView slogan;

  private ArticleAuthorRecommendStyleItemBinding(RelativeLayout rootView, ImageFilterView articleAuthorRecommendHeader, AdapterAuthorSubscribe articleAuthorRecommendSubscribe, ImageView bracketLeft, ImageView bracketRight, TextView list, TextView name, TextView slogan) {
    this.rootView = rootView;
    this.articleAuthorRecommendHeader = articleAuthorRecommendHeader;
    this.articleAuthorRecommendSubscribe = articleAuthorRecommendSubscribe;
    this.bracketLeft = bracketLeft;
    this.bracketRight = bracketRight;
    this.list = list;
    this.name = name;
    this.slogan = slogan;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an inflated article_author_recommend_style_item view. Only the first missing ID in field order is reported.
   */
  public static ArticleAuthorRecommendStyleItemBinding bind(View rootView) {
    String missingId = "articleAuthorRecommendHeader";
    ImageFilterView articleAuthorRecommendHeader = (ImageFilterView) rootView.findViewById(ArticleResources.id.article_author_recommend_header);
    if (articleAuthorRecommendHeader != null) {
      missingId = "articleAuthorRecommendSubscribe";
      AdapterAuthorSubscribe articleAuthorRecommendSubscribe = (AdapterAuthorSubscribe) rootView.findViewById(ArticleResources.id.article_author_recommend_subscribe);
      if (articleAuthorRecommendSubscribe != null) {
        missingId = "authorBracketLeft";
        ImageView bracketLeft = (ImageView) rootView.findViewById(ArticleResources.id.author_bracket_left);
        if (bracketLeft != null) {
          missingId = "authorBracketRight";
          ImageView bracketRight = (ImageView) rootView.findViewById(ArticleResources.id.author_bracket_right);
          if (bracketRight != null) {
            missingId = "articleAuthorRecommendList";
            TextView list = (TextView) rootView.findViewById(ArticleResources.id.article_author_recommend_list);
            if (list != null) {
              missingId = "articleAuthorRecommendName";
              TextView name = (TextView) rootView.findViewById(ArticleResources.id.article_author_recommend_name);
              if (name != null) {
                missingId = "articleAuthorRecommendSlogan";
                TextView slogan = (TextView) rootView.findViewById(ArticleResources.id.article_author_recommend_slogan);
                if (slogan != null) {
                  return new ArticleAuthorRecommendStyleItemBinding((RelativeLayout) rootView, articleAuthorRecommendHeader, articleAuthorRecommendSubscribe, bracketLeft, bracketRight, list, name, slogan);
                }
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
