package com.vivo.newsreader.article.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.widget.seekbar.FontSizeSeekBar;
import com.vivo.newsreader.widget.seekbar.TextureSeekBar;

/**
 * Use the static factory method {@link #inflate(LayoutInflater)} to inflate
 * a new instance or {@link #bind(View)} if inflated with another mechanism.
 */
public final class MoreSettingPopBinding implements ViewBinding {
  /**
   * Root, panelContainer, showFontSeekContainer and showTextureSeekContainer are all
   * ConstraintLayout, so the constructor cannot catch them being passed in the wrong order.
   */
  private final ConstraintLayout root;

  /**
   * clickClose is kept as a plain View with no cast, so any view class under click_close is
   * accepted.
   */
  public final View clickClose;

  public final TextView fontsizeEnd;

  public final TextView fontsizeStart;

  public final ConstraintLayout panelContainer;

  public final TextureSeekBar showBgSeek;

  public final FontSizeSeekBar showFontSeek;

  public final ConstraintLayout showFontSeekContainer;

  public final ConstraintLayout showTextureSeekContainer;

  /**
   * Parameter order is alphabetical by field and must match the call in bind. Several neighbours
   * have the same type, so a swap still compiles.
   */
  private MoreSettingPopBinding(ConstraintLayout root, View clickClose, TextView fontsizeEnd,
      TextView fontsizeStart, ConstraintLayout panelContainer, TextureSeekBar showBgSeek,
      FontSizeSeekBar showFontSeek, ConstraintLayout showFontSeekContainer,
      ConstraintLayout showTextureSeekContainer) {
    this.root = root;
    this.clickClose = clickClose;
    this.fontsizeEnd = fontsizeEnd;
    this.fontsizeStart = fontsizeStart;
    this.panelContainer = panelContainer;
    this.showBgSeek = showBgSeek;
    this.showFontSeek = showFontSeek;
    this.showFontSeekContainer = showFontSeekContainer;
    this.showTextureSeekContainer = showTextureSeekContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   *
   * @param inflater The LayoutInflater used to inflate the resource file.
   * @return a new instance of the {@link MoreSettingPopBinding} class bound to the inflated view.
   */
  public static MoreSettingPopBinding inflate(LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to build LayoutParams from, so layout_*
    // attributes on the root are not applied.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   *
   * @param inflater The LayoutInflater used to inflate the resource file.
   * @param parent Optional view to be the parent of the generated hierarchy (if <em>attachToParent</em> is true),
   * or else simply an object that provides a set of LayoutParams values for root of the returned
   * hierarchy (if <em>attachToParent</em> is false.)
   * @param attachToParent Whether the inflated hierarchy should be attached to the
   *     parent parameter.
   *     If false, parent is only used to create the correct subclass of LayoutParams for the root
   *     view in the XML.
   * @return a new instance of the {@link MoreSettingPopBinding} class bound to the inflated view.
   */
  public static MoreSettingPopBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches afterwards, so the value handed to bind is the
    // layout root and never the parent.
    View root = inflater.inflate(ArticleResources.layout.article_detail_moresetting_poplayout,
        parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws NullPointerException here, before any
      // binding happens.
      parent.addView(root);
    }
    // Whether or not the root was attached, it is bound the same way, and missing children throw
    // from bind.
    return bind(root);
  }

  /**
   * Binds the given {@code View}, assuming that it has already been inflated with
   * {@link MoreSettingPopBinding#inflate(LayoutInflater)}.
   *
   * @param view The inflated view to bind.
   *     This must be inflated according to the layout specification returned by
   *     {@link MoreSettingPopBinding#inflate(LayoutInflater)}.
   * @return a new instance of the {@link MoreSettingPopBinding} class.
   * @throws NullPointerException if {@code view} is {@code null} or a required child view is missing.
   */
  public static MoreSettingPopBinding bind(View view) {
    // IDs are checked in a fixed order, and the first absent one is named in the exception.
    View clickClose = view.findViewById(ArticleResources.id.click_close);
    String missingId;
    if (clickClose != null) {
      // A child under the right ID but of another class fails the cast with ClassCastException.
      TextView fontsizeEnd = (TextView) view.findViewById(ArticleResources.id.fontsize_end);
      if (fontsizeEnd != null) {
        TextView fontsizeStart = (TextView) view.findViewById(ArticleResources.id.fontsize_start);
        if (fontsizeStart != null) {
          ConstraintLayout panelContainer = (ConstraintLayout) view.findViewById(ArticleResources.id.panel_container);
          if (panelContainer != null) {
            TextureSeekBar showBgSeek = (TextureSeekBar) view.findViewById(ArticleResources.id.show_bg_seek);
            if (showBgSeek != null) {
              FontSizeSeekBar showFontSeek = (FontSizeSeekBar) view.findViewById(ArticleResources.id.show_font_seek);
              if (showFontSeek != null) {
                ConstraintLayout showFontSeekContainer = (ConstraintLayout) view.findViewById(ArticleResources.id.show_font_seek_container);
                if (showFontSeekContainer != null) {
                  ConstraintLayout showTextureSeekContainer = (ConstraintLayout) view.findViewById(ArticleResources.id.show_texture_seek_container);
                  if (showTextureSeekContainer != null) {
                    // The root cast expects ConstraintLayout and runs only after every child
                    // lookup succeeds.
                    return new MoreSettingPopBinding((ConstraintLayout) view, clickClose,
                        fontsizeEnd, fontsizeStart, panelContainer, showBgSeek, showFontSeek,
                        showFontSeekContainer, showTextureSeekContainer);
                  }
                  missingId = "showTextureSeekContainer";
                }
                else {
                  missingId = "showFontSeekContainer";
                }
              }
              else {
                missingId = "showFontSeek";
              }
            }
            else {
              missingId = "showBgSeek";
            }
          }
          else {
            missingId = "panelContainer";
          }
        }
        else {
          missingId = "fontsizeStart";
        }
      }
      else {
        missingId = "fontsizeEnd";
      }
    }
    else {
      missingId = "clickClose";
    }
    // Every failing branch assigns missingId first, so exactly one name is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
