/*
 * Binds the single splash enter view inside a RelativeLayout root. bind looks it up once and, with
 * only one required view, needs no labeled block.
 */
package com.vivo.newsreader.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.R;
import com.vivo.newsreader.widget.splash.SplashEnterAnimView;

public final class SplashEnterLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SplashEnterAnimView splashEnterView;

  private SplashEnterLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull SplashEnterAnimView splashEnterView) {
    this.rootView = rootView;
    this.splashEnterView = splashEnterView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashEnterLayoutBinding bind(@NonNull View rootView) {
    SplashEnterAnimView splashEnterView = rootView.findViewById(R.id.splash_enter_view);
    // An absent splash_enter_view throws "Missing required view with ID: splashEnterView", and a
    // root that is not a RelativeLayout fails the cast below.
    if (splashEnterView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("splashEnterView"));
    }
    return new SplashEnterLayoutBinding((RelativeLayout) rootView, splashEnterView);
  }
}
