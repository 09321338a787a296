/*
 * Binds the author detail screen under a CoordinatorLayout root: an AppBarLayout, a
 * CustomTabLayout and its LinearLayout parent, a ChildNestedScrollView, a ViewPager2, an
 * ErrorLayout, a SplashEnterAnimView, an ArticleDetailAnimView, two image views, a text and two
 * plain views. The author header is itself bound by AuthorInfoBinding, so this binding holds a
 * nested binding rather than a plain view. bind walks fourteen lookups in a fixed order, hands the
 * header to AuthorInfoBinding.bind, and constructs the instance only if every step succeeds.
 * Callers then use the public final fields, including authorHeadInfo's own fields.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.vivo.newsreader.common.utils.animation.ArticleDetailAnimView;
import com.vivo.newsreader.subscribe.SubscribeIds;
import com.vivo.newsreader.subscribe.widget.ChildNestedScrollView;
import com.vivo.newsreader.widget.common.CustomTabLayout;
import com.vivo.newsreader.widget.common.ErrorLayout;
import com.vivo.newsreader.widget.splash.SplashEnterAnimView;

public final class AuthorDetailBinding implements ViewBinding {
    public final LinearLayout authorCustomTabParent;
    /**
     * A nested binding: its root is the view found under author_head_info, and its children are
     * reached through its own fields, for example authorHeadInfo.authorInfoTitle.
     */
    public final AuthorInfoBinding authorHeadInfo;
    /**
     * Typed as plain View because the lookup applies no cast, so any view class with this id
     * satisfies it.
     */
    public final View authorHomeLine;
    public final TextView authorHomeSpace;
    public final SplashEnterAnimView authorHomeSplashEnterView;
    public final CustomTabLayout authorHorizontalNavigationBar;
    public final ChildNestedScrollView authorNestedScroll;
    public final AppBarLayout authorTitleBar;
    public final ViewPager2 authorViewpager;
    public final View divider;
    public final ErrorLayout errorLayout;
    public final ImageView imageMask;
    public final ArticleDetailAnimView imageShot;
    public final ImageView ivBack;
    /**
     * The view passed to bind, returned by getRoot as a CoordinatorLayout.
     */
    private final CoordinatorLayout rootView;

    private AuthorDetailBinding(CoordinatorLayout rootView, LinearLayout authorCustomTabParent, AuthorInfoBinding authorHeadInfo, View authorHomeLine, TextView authorHomeSpace, SplashEnterAnimView authorHomeSplashEnterView, CustomTabLayout authorHorizontalNavigationBar, ChildNestedScrollView authorNestedScroll, AppBarLayout authorTitleBar, ViewPager2 authorViewpager, View divider, ErrorLayout errorLayout, ImageView imageMask, ArticleDetailAnimView imageShot, ImageView ivBack) {
        this.rootView = rootView;
        this.authorCustomTabParent = authorCustomTabParent;
        this.authorHeadInfo = authorHeadInfo;
        this.authorHomeLine = authorHomeLine;
        this.authorHomeSpace = authorHomeSpace;
        this.authorHomeSplashEnterView = authorHomeSplashEnterView;
        this.authorHorizontalNavigationBar = authorHorizontalNavigationBar;
        this.authorNestedScroll = authorNestedScroll;
        this.authorTitleBar = authorTitleBar;
        this.authorViewpager = authorViewpager;
        this.divider = divider;
        this.errorLayout = errorLayout;
        this.imageMask = imageMask;
        this.imageShot = imageShot;
        this.ivBack = ivBack;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookups follow the nesting order, and the exception names only the first field whose view is
     * absent. With both divider and ivBack missing, the message reads "Missing required view with
     * ID: divider". Field names are used, not resource names, so a missing author_home_line is
     * reported as authorHomeLine.
     */
    public static AuthorDetailBinding bind(View view) {
        String missingId;
        LinearLayout authorCustomTabParent = (LinearLayout) view.findViewById(SubscribeIds.Id.author_custom_tab_parent);
        if (authorCustomTabParent != null) {
            // The header is fetched as a plain View first, so that its absence is reported here as
            // authorHeadInfo before the view is handed to the nested bind.
            View authorHeadInfoView = view.findViewById(SubscribeIds.Id.author_head_info);
            if (authorHeadInfoView != null) {
                // AuthorInfoBinding.bind runs its own eight checks and a ConstraintLayout cast on
                // this view. A missing child there throws at once, naming an AuthorInfoBinding
                // field such as authorInfoTitle, and the lookups below are never reached. The
                // result needs no null check because that bind either returns an instance or
                // throws.
                AuthorInfoBinding authorHeadInfo = AuthorInfoBinding.bind(authorHeadInfoView);
                View authorHomeLine = view.findViewById(SubscribeIds.Id.author_home_line);
                if (authorHomeLine != null) {
                    TextView authorHomeSpace = (TextView) view.findViewById(SubscribeIds.Id.author_home_space);
                    if (authorHomeSpace != null) {
                        SplashEnterAnimView authorHomeSplashEnterView = (SplashEnterAnimView) view.findViewById(SubscribeIds.Id.author_home_splash_enter_view);
                        if (authorHomeSplashEnterView != null) {
                            CustomTabLayout authorHorizontalNavigationBar = (CustomTabLayout) view.findViewById(SubscribeIds.Id.author_horizontal_navigation_bar);
                            if (authorHorizontalNavigationBar != null) {
                                ChildNestedScrollView authorNestedScroll = (ChildNestedScrollView) view.findViewById(SubscribeIds.Id.author_nested_scroll);
                                if (authorNestedScroll != null) {
                                    AppBarLayout authorTitleBar = (AppBarLayout) view.findViewById(SubscribeIds.Id.author_title_bar);
                                    if (authorTitleBar != null) {
                                        ViewPager2 authorViewpager = (ViewPager2) view.findViewById(SubscribeIds.Id.author_viewpager);
                                        if (authorViewpager != null) {
                                            // The divider id is also looked up by
                                            // AuthorHomeBinding and SubscribePullBinding. If more
                                            // than one view below this root carries it,
                                            // findViewById returns the first one reached in its
                                            // depth-first search.
                                            View divider = view.findViewById(SubscribeIds.Id.divider);
                                            if (divider != null) {
                                                ErrorLayout errorLayout = (ErrorLayout) view.findViewById(SubscribeIds.Id.error_layout);
                                                if (errorLayout != null) {
                                                    ImageView imageMask = (ImageView) view.findViewById(SubscribeIds.Id.image_mask);
                                                    if (imageMask != null) {
                                                        ArticleDetailAnimView imageShot = (ArticleDetailAnimView) view.findViewById(SubscribeIds.Id.image_shot);
                                                        if (imageShot != null) {
                                                            ImageView ivBack = (ImageView) view.findViewById(SubscribeIds.Id.iv_back);
                                                            if (ivBack != null) {
                                                                // All fourteen references are non-null here; the
                                                                // remaining failure is ClassCastException if the
                                                                // root is not a CoordinatorLayout.
                                                                return new AuthorDetailBinding((CoordinatorLayout) view, authorCustomTabParent, authorHeadInfo, authorHomeLine, authorHomeSpace, authorHomeSplashEnterView, authorHorizontalNavigationBar, authorNestedScroll, authorTitleBar, authorViewpager, divider, errorLayout, imageMask, imageShot, ivBack);
                                                            }
                                                            missingId = "ivBack";
                                                        } else {
                                                            missingId = "imageShot";
                                                        }
                                                    } else {
                                                        missingId = "imageMask";
                                                    }
                                                } else {
                                                    missingId = "errorLayout";
                                                }
                                            } else {
                                                missingId = "divider";
                                            }
                                        } else {
                                            missingId = "authorViewpager";
                                        }
                                    } else {
                                        missingId = "authorTitleBar";
                                    }
                                } else {
                                    missingId = "authorNestedScroll";
                                }
                            } else {
                                missingId = "authorHorizontalNavigationBar";
                            }
                        } else {
                            missingId = "authorHomeSplashEnterView";
                        }
                    } else {
                        missingId = "authorHomeSpace";
                    }
                } else {
                    missingId = "authorHomeLine";
                }
            } else {
                missingId = "authorHeadInfo";
            }
        } else {
            missingId = "authorCustomTabParent";
        }
        // missingId is set on every path that reaches this throw, so the message always names a
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
