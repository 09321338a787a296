/*
 * Holds typed references to the views of an inflated article layout. The static bind method looks
 * up eight required views by ID in a fixed order. It stops at the first one that is absent and
 * throws a NullPointerException naming it. Otherwise it passes all eight, with the root cast to
 * RelativeLayout, to the private constructor, and the public final fields then give direct access
 * to each view.
 */
package com.vivo.newsreader.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vivo.newsreader.R;
import com.vivo.newsreader.common.utils.animation.ArticleDetailAnimView;

public final class ArticleLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final ImageView darkMask;

  @NonNull
  public final ImageView imageMask;

  @NonNull
  public final ArticleDetailAnimView imageShot;

  @NonNull
  public final View navBarSplitLine;

  @NonNull
  public final FragmentContainerView navHostContainer;

  /**
   * Android's findViewById finds a ViewStub only until it is inflated, since inflating replaces
   * the stub in its parent. So bind must run before either stub here is inflated.
   */
  @NonNull
  public final ViewStub viewStubPermission;

  @NonNull
  public final ViewStub viewStubSplash;

  private ArticleLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull ImageView darkMask,
      @NonNull ImageView imageMask, @NonNull ArticleDetailAnimView imageShot,
      @NonNull View navBarSplitLine, @NonNull FragmentContainerView navHostContainer,
      @NonNull ViewStub viewStubPermission, @NonNull ViewStub viewStubSplash) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.darkMask = darkMask;
    this.imageMask = imageMask;
    this.imageShot = imageShot;
    this.navBarSplitLine = navBarSplitLine;
    this.navHostContainer = navHostContainer;
    this.viewStubPermission = viewStubPermission;
    this.viewStubSplash = viewStubSplash;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleLayoutBinding bind(@NonNull View rootView) {
    // Holds the name of the first required view that is missing.
    String missingId;
    // Each failed lookup breaks out of this labeled block to the throw below, carrying the name
    // set just before it. Only a complete set of views reaches the return.
    missingId: {
      missingId = "bottomNavigationView";
      // A view whose ID matches but whose class differs makes this assignment throw
      // ClassCastException instead of reaching the null check.
      BottomNavigationView bottomNavigationView = rootView.findViewById(R.id.bottom_navigation_view);
      if (bottomNavigationView == null) {
        break missingId;
      }

      missingId = "darkMask";
      ImageView darkMask = rootView.findViewById(R.id.dark_mask);
      if (darkMask == null) {
        break missingId;
      }

      missingId = "imageMask";
      ImageView imageMask = rootView.findViewById(R.id.image_mask);
      if (imageMask == null) {
        break missingId;
      }

      missingId = "imageShot";
      ArticleDetailAnimView imageShot = rootView.findViewById(R.id.image_shot);
      if (imageShot == null) {
        break missingId;
      }

      missingId = "navBarSplitLine";
      View navBarSplitLine = rootView.findViewById(R.id.nav_bar_split_line);
      if (navBarSplitLine == null) {
        break missingId;
      }

      missingId = "navHostContainer";
      FragmentContainerView navHostContainer = rootView.findViewById(R.id.nav_host_container);
      if (navHostContainer == null) {
        break missingId;
      }

      missingId = "viewStubPermission";
      ViewStub viewStubPermission = rootView.findViewById(R.id.viewStub_permission);
      if (viewStubPermission == null) {
        break missingId;
      }

      missingId = "viewStubSplash";
      ViewStub viewStubSplash = rootView.findViewById(R.id.viewStub_splash);
      if (viewStubSplash == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException after all
      // lookups have succeeded.
      return new ArticleLayoutBinding((RelativeLayout) rootView, bottomNavigationView, darkMask,
          imageMask, imageShot, navBarSplitLine, navHostContainer, viewStubPermission,
          viewStubSplash);
    }
    // Example: if dark_mask is absent but bottom_navigation_view exists, missingId is "darkMask"
    // and the message reads "Missing required view with ID: darkMask". If both are absent, only
    // bottomNavigationView is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
