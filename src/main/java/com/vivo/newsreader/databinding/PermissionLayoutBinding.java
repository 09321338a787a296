/*
 * Holds typed references to the twelve required views of a permission layout whose root is a
 * NestedScrollView. bind searches the root's view tree for each ID in the order the fields are
 * declared, recording the field name before each lookup. On the first null, it leaves the labeled
 * block and throws a NullPointerException with that name. When all twelve are found, they and the
 * cast root go to the private constructor, so every field of a built binding is set.
 */
package com.vivo.newsreader.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.R;
import com.vivo.newsreader.widget.splash.AuthorizeAnimView;

/**
 * Instances are made only through bind, because the constructor is private.
 */
public final class PermissionLayoutBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final TextView permissionAuthorize;

  @NonNull
  public final Button permissionButtonAgree;

  @NonNull
  public final Button permissionButtonCancel;

  @NonNull
  public final ImageView permissionCamera;

  @NonNull
  public final LinearLayout permissionContent;

  @NonNull
  public final TextView permissionDeclaration;

  @NonNull
  public final ImageView permissionIcon;

  @NonNull
  public final RelativeLayout permissionLayout;

  @NonNull
  public final ImageView permissionLeftImage;

  @NonNull
  public final ImageView permissionRightImage;

  @NonNull
  public final AuthorizeAnimView placeholderBg;

  private PermissionLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout buttonLayout, @NonNull TextView permissionAuthorize,
      @NonNull Button permissionButtonAgree, @NonNull Button permissionButtonCancel,
      @NonNull ImageView permissionCamera, @NonNull LinearLayout permissionContent,
      @NonNull TextView permissionDeclaration, @NonNull ImageView permissionIcon,
      @NonNull RelativeLayout permissionLayout, @NonNull ImageView permissionLeftImage,
      @NonNull ImageView permissionRightImage, @NonNull AuthorizeAnimView placeholderBg) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.permissionAuthorize = permissionAuthorize;
    this.permissionButtonAgree = permissionButtonAgree;
    this.permissionButtonCancel = permissionButtonCancel;
    this.permissionCamera = permissionCamera;
    this.permissionContent = permissionContent;
    this.permissionDeclaration = permissionDeclaration;
    this.permissionIcon = permissionIcon;
    this.permissionLayout = permissionLayout;
    this.permissionLeftImage = permissionLeftImage;
    this.permissionRightImage = permissionRightImage;
    this.placeholderBg = placeholderBg;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * rootView is searched along with all its descendants, so the twelve IDs may sit at any depth
   * beneath it.
   */
  @NonNull
  public static PermissionLayoutBinding bind(@NonNull View rootView) {
    // Holds the name of the first required view that is missing.
    String missingId;
    // Every lookup below follows one pattern: set missingId, look up the view, and break on null.
    // The block ends in a return, so the throw after it runs only after a break.
    missingId: {
      missingId = "buttonLayout";
      LinearLayout buttonLayout = rootView.findViewById(R.id.button_layout);
      if (buttonLayout == null) {
        break missingId;
      }

      missingId = "permissionAuthorize";
      TextView permissionAuthorize = rootView.findViewById(R.id.permission_authorize);
      if (permissionAuthorize == null) {
        break missingId;
      }

      missingId = "permissionButtonAgree";
      // A found view of the wrong class, such as a plain TextView with this ID, fails the implicit
      // cast on this assignment with ClassCastException rather than the null check.
      Button permissionButtonAgree = rootView.findViewById(R.id.permission_button_agree);
      if (permissionButtonAgree == null) {
        break missingId;
      }

      missingId = "permissionButtonCancel";
      Button permissionButtonCancel = rootView.findViewById(R.id.permission_button_cancel);
      if (permissionButtonCancel == null) {
        break missingId;
      }

      missingId = "permissionCamera";
      ImageView permissionCamera = rootView.findViewById(R.id.permission_camera);
      if (permissionCamera == null) {
        break missingId;
      }

      missingId = "permissionContent";
      LinearLayout permissionContent = rootView.findViewById(R.id.permission_content);
      if (permissionContent == null) {
        break missingId;
      }

      missingId = "permissionDeclaration";
      TextView permissionDeclaration = rootView.findViewById(R.id.permission_declaration);
      if (permissionDeclaration == null) {
        break missingId;
      }

      missingId = "permissionIcon";
      ImageView permissionIcon = rootView.findViewById(R.id.permission_icon);
      if (permissionIcon == null) {
        break missingId;
      }

      missingId = "permissionLayout";
      RelativeLayout permissionLayout = rootView.findViewById(R.id.permission_layout);
      if (permissionLayout == null) {
        break missingId;
      }

      missingId = "permissionLeftImage";
      ImageView permissionLeftImage = rootView.findViewById(R.id.permission_left_image);
      if (permissionLeftImage == null) {
        break missingId;
      }

      missingId = "permissionRightImage";
      ImageView permissionRightImage = rootView.findViewById(R.id.permission_right_image);
      if (permissionRightImage == null) {
        break missingId;
      }

      missingId = "placeholderBg";
      // placeholderBg is the last lookup, so its absence is reported only when the eleven views
      // before it were all found.
      AuthorizeAnimView placeholderBg = rootView.findViewById(R.id.placeholder_bg);
      if (placeholderBg == null) {
        break missingId;
      }

      // The cast needs the root to be a NestedScrollView. Any other root type throws
      // ClassCastException here, even though every lookup succeeded.
      return new PermissionLayoutBinding((NestedScrollView) rootView, buttonLayout,
          permissionAuthorize, permissionButtonAgree, permissionButtonCancel, permissionCamera,
          permissionContent, permissionDeclaration, permissionIcon, permissionLayout,
          permissionLeftImage, permissionRightImage, placeholderBg);
    }
    // Example: if permission_camera is missing while the four views before it exist, the message
    // is "Missing required view with ID: permissionCamera".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
