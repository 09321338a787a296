/*
 * Wraps the article_bottom_bar layout in typed fields. inflate builds the view tree and hands it
 * to bind, which finds the container and three text views and throws NullPointerException if any
 * of them is absent. Unlike ArticleDetailActivityBinding, the IDs come straight from R, and the
 * error message does not name the missing view.
 */
package com.vivo.newsreader.article.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;

/**
 * Views of the detail page's "more" popup: add to notes, settings and report.
 */
public final class ArticleBottomBarBinding implements ViewBinding {
  private final LinearLayout root;

  public final LinearLayout contentContainer;

  public final TextView noteButton;

  public final TextView settingButton;

  public final TextView shareButton;

  private ArticleBottomBarBinding(LinearLayout root, LinearLayout contentContainer,
      TextView noteButton, TextView settingButton, TextView shareButton) {
    this.root = root;
    this.contentContainer = contentContainer;
    this.noteButton = noteButton;
    this.settingButton = settingButton;
    this.shareButton = shareButton;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static ArticleBottomBarBinding inflate(LayoutInflater inflater) {
    // A null parent means the root's layout parameters are not generated from a parent, and false
    // keeps the root detached.
    return inflate(inflater, null, false);
  }

  public static ArticleBottomBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.article_bottom_bar, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws. Inflating with
    // false and then adding by hand keeps root as the inflated layout rather than the parent,
    // which is what bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ArticleBottomBarBinding bind(View view) {
    LinearLayout contentContainer = view.findViewById(R.id.content_container);
    TextView noteButton = view.findViewById(R.id.tv_article_more_pop_addnote);
    TextView settingButton = view.findViewById(R.id.tv_article_more_pop_setting);
    // shareButton holds the view found under tv_article_more_pop_report.
    TextView shareButton = view.findViewById(R.id.tv_article_more_pop_report);
    if (contentContainer == null || noteButton == null || settingButton == null
        || shareButton == null) {
      throw new NullPointerException("Missing required view in article_bottom_bar");
    }
    // The root cast runs only after the four checks pass, so a root that is not a LinearLayout
    // throws ClassCastException.
    return new ArticleBottomBarBinding((LinearLayout) view, contentContainer, noteButton,
        settingButton, shareButton);
  }
}
