/*
 * Wraps a FrameLayout-rooted screen and exposes its divider, error layout, a LinearLayout, a
 * ViewPager2 and a VerticalTabView as final fields. bind walks the five ids in a fixed order, and
 * the first id that resolves to nothing ends the walk with a NullPointerException naming that
 * view; later ids are not looked up. When all five resolve, the root is cast to FrameLayout and
 * handed with them to the private constructor, and getRoot returns that same root.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.newsreader.subscribe.R;
import com.vivo.newsreader.subscribe.widget.verticalTab.VerticalTabView;
import com.vivo.newsreader.widget.common.ErrorLayout;

public final class SubscribeFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed only as View, so any view class at this id is accepted. For the other fields,
     * findViewById's result is cast to the declared type, and an unrelated class at their ids
     * throws a ClassCastException during bind.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final ErrorLayout errorLayout;

    @NonNull
    public final LinearLayout linVerticalViewpager;

    @NonNull
    public final ViewPager2 subscribeRecommendViewpager;

    @NonNull
    public final VerticalTabView verticalTabView;

    private SubscribeFragmentBinding(@NonNull FrameLayout rootView, @NonNull View divider,
            @NonNull ErrorLayout errorLayout, @NonNull LinearLayout linVerticalViewpager,
            @NonNull ViewPager2 subscribeRecommendViewpager,
            @NonNull VerticalTabView verticalTabView) {
        this.rootView = rootView;
        this.divider = divider;
        this.errorLayout = errorLayout;
        this.linVerticalViewpager = linVerticalViewpager;
        this.subscribeRecommendViewpager = subscribeRecommendViewpager;
        this.verticalTabView = verticalTabView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubscribeFragmentBinding bind(@NonNull View rootView) {
        // Each lookup first records the view's name; a missing view leaves the block with it.
        String missingId;
        // A break from any check jumps past the return to the single throw after the block, so no
        // instance is ever built from a partial set of views.
        missingId:
        {
            missingId = "divider";
            View divider = rootView.findViewById(R.id.divider);
            if (divider == null) {
                break missingId;
            }

            missingId = "errorLayout";
            ErrorLayout errorLayout = rootView.findViewById(R.id.error_layout);
            if (errorLayout == null) {
                break missingId;
            }

            missingId = "linVerticalViewpager";
            LinearLayout linVerticalViewpager = rootView.findViewById(R.id.lin_vertical_viewpager);
            if (linVerticalViewpager == null) {
                break missingId;
            }

            missingId = "subscribeRecommendViewpager";
            ViewPager2 subscribeRecommendViewpager = rootView.findViewById(R.id.subscribe_recommend_viewpager);
            if (subscribeRecommendViewpager == null) {
                break missingId;
            }

            missingId = "verticalTabView";
            VerticalTabView verticalTabView = rootView.findViewById(R.id.vertical_tab_view);
            if (verticalTabView == null) {
                break missingId;
            }

            // Reached only when all five lookups returned views. The cast to FrameLayout is the
            // last check, and a root of another layout class fails with a ClassCastException.
            return new SubscribeFragmentBinding((FrameLayout) rootView, divider, errorLayout,
                    linVerticalViewpager, subscribeRecommendViewpager, verticalTabView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
