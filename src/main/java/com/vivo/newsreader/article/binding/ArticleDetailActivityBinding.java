/*
 * Wraps an already inflated article detail screen, whose root must be a RelativeLayout, in an
 * object holding typed references to thirteen of its child views. The constructor is private, so
 * bind is the only way to build an instance. bind searches the view for each child by its
 * ArticleResources ID in a fixed order and casts it. It then either returns a new binding or
 * throws a NullPointerException naming the first child it could not find. Each bind call does its
 * own lookups and returns a new instance, and all fields are final, so a binding never changes
 * after it is built.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.widget.aplha.ClickableImageViewScale;
import com.vivo.newsreader.widget.aplha.ClickableToggleButtonScale;
import com.vivo.newsreader.widget.common.ContinueRreadingLabelView;
import com.vivo.newsreader.widget.common.ErrorLayout;
import com.vivo.newsreader.widget.splash.SplashEnterAnimView;

/**
 * Use the static factory method {@link #bind(View)} to bind an already inflated view.
 */
public final class ArticleDetailActivityBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to RelativeLayout and handed out through getRoot.
   */
  private final RelativeLayout root;

  public final FrameLayout articleDetailWebviewContainer;

  public final ClickableImageViewScale articleRead;

  public final ClickableToggleButtonScale collect;

  /**
   * Found under detail_continue_reading_lable_view, so when it is missing the error message says
   * detailContinueReadingLableView, not the field name.
   */
  public final ContinueRreadingLabelView continueReadingLableView;

  /**
   * Found under detail_splash_enter_view, so when it is missing the error message says
   * detailSplashEnterView.
   */
  public final SplashEnterAnimView splashEnterView;

  public final ErrorLayout errorLayout;

  public final ImageView ivLoading;

  public final ClickableImageViewScale share;

  public final ImageView titleArrow;

  /**
   * A child RelativeLayout found by title_layout, separate from the root even though both have the
   * same type.
   */
  public final RelativeLayout titleLayout;

  public final ImageView titleMore;

  public final LinearLayout toolBarContainer;

  /**
   * Kept as a plain View with no cast, so the layout may use any view class under this ID.
   */
  public final View toolBarContainerSplitLine;

  /**
   * Several parameters share a type, such as articleRead and share, or ivLoading, titleArrow and
   * titleMore, so swapping their arguments still compiles and silently binds the wrong views.
   */
  private ArticleDetailActivityBinding(RelativeLayout root,
      FrameLayout articleDetailWebviewContainer, ClickableImageViewScale articleRead,
      ClickableToggleButtonScale collect, ContinueRreadingLabelView continueReadingLableView,
      SplashEnterAnimView splashEnterView, ErrorLayout errorLayout, ImageView ivLoading,
      ClickableImageViewScale share, ImageView titleArrow, RelativeLayout titleLayout,
      ImageView titleMore, LinearLayout toolBarContainer, View toolBarContainerSplitLine) {
    this.root = root;
    this.articleDetailWebviewContainer = articleDetailWebviewContainer;
    this.articleRead = articleRead;
    this.collect = collect;
    this.continueReadingLableView = continueReadingLableView;
    this.splashEnterView = splashEnterView;
    this.errorLayout = errorLayout;
    this.ivLoading = ivLoading;
    this.share = share;
    this.titleArrow = titleArrow;
    this.titleLayout = titleLayout;
    this.titleMore = titleMore;
    this.toolBarContainer = toolBarContainer;
    this.toolBarContainerSplitLine = toolBarContainerSplitLine;
  }

  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Binds the given {@code View}.
   *
   * @param view The inflated view to bind.
   * @return a new instance of the {@link ArticleDetailActivityBinding} class.
   * @throws NullPointerException if {@code view} is {@code null} or a required child view is missing.
   */
  public static ArticleDetailActivityBinding bind(View view) {
    // findViewById checks the view itself and its descendants and returns null when the ID is
    // absent. A view found under the ID but of another class makes the cast throw
    // ClassCastException instead of reaching the missing-view message. A null argument makes this
    // first call throw before any other lookup.
    FrameLayout articleDetailWebviewContainer = (FrameLayout) view.findViewById(ArticleResources.id.article_detail_webview_container);
    // Every else branch below assigns this before control falls through to the single throw at the
    // end.
    String missingId;
    if (articleDetailWebviewContainer != null) {
      ClickableImageViewScale articleRead = (ClickableImageViewScale) view.findViewById(ArticleResources.id.article_read);
      if (articleRead != null) {
        ClickableToggleButtonScale collect = (ClickableToggleButtonScale) view.findViewById(ArticleResources.id.collect);
        if (collect != null) {
          ContinueRreadingLabelView continueReadingLableView = (ContinueRreadingLabelView) view.findViewById(ArticleResources.id.detail_continue_reading_lable_view);
          if (continueReadingLableView != null) {
            SplashEnterAnimView splashEnterView = (SplashEnterAnimView) view.findViewById(ArticleResources.id.detail_splash_enter_view);
            if (splashEnterView != null) {
              ErrorLayout errorLayout = (ErrorLayout) view.findViewById(ArticleResources.id.error_layout);
              if (errorLayout != null) {
                ImageView ivLoading = (ImageView) view.findViewById(ArticleResources.id.iv_loading);
                if (ivLoading != null) {
                  ClickableImageViewScale share = (ClickableImageViewScale) view.findViewById(ArticleResources.id.share);
                  if (share != null) {
                    ImageView titleArrow = (ImageView) view.findViewById(ArticleResources.id.title_arrow);
                    if (titleArrow != null) {
                      RelativeLayout titleLayout = (RelativeLayout) view.findViewById(ArticleResources.id.title_layout);
                      if (titleLayout != null) {
                        ImageView titleMore = (ImageView) view.findViewById(ArticleResources.id.title_more);
                        if (titleMore != null) {
                          LinearLayout toolBarContainer = (LinearLayout) view.findViewById(ArticleResources.id.tool_bar_container);
                          if (toolBarContainer != null) {
                            View toolBarContainerSplitLine = view.findViewById(ArticleResources.id.tool_bar_container_split_line);
                            if (toolBarContainerSplitLine != null) {
                              // The root is cast only after every child has been found, so a root
                              // that is not a RelativeLayout throws ClassCastException even when
                              // all children exist.
                              return new ArticleDetailActivityBinding((RelativeLayout) view,
                                  articleDetailWebviewContainer, articleRead, collect,
                                  continueReadingLableView, splashEnterView, errorLayout, ivLoading,
                                  share, titleArrow, titleLayout, titleMore, toolBarContainer,
                                  toolBarContainerSplitLine);
                            }
                            // Reached only when every other view was found and just the split line
                            // is absent. The nested ifs then fall out to the throw.
                            missingId = "toolBarContainerSplitLine";
                          }
                          else {
                            missingId = "toolBarContainer";
                          }
                        }
                        else {
                          missingId = "titleMore";
                        }
                      }
                      else {
                        missingId = "titleLayout";
                      }
                    }
                    else {
                      missingId = "titleArrow";
                    }
                  }
                  else {
                    missingId = "share";
                  }
                }
                else {
                  missingId = "ivLoading";
                }
              }
              else {
                missingId = "errorLayout";
              }
            }
            else {
              missingId = "detailSplashEnterView";
            }
          }
          else {
            missingId = "detailContinueReadingLableView";
          }
        }
        else {
          missingId = "collect";
        }
      }
      else {
        missingId = "articleRead";
      }
    }
    else {
      missingId = "articleDetailWebviewContainer";
    }
    // Only the first missing view is reported. For example, if title_more is absent but every view
    // checked before it exists, the lookups stop there and the message reads "Missing required
    // view with ID: titleMore". toolBarContainer and the split line are never examined.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
