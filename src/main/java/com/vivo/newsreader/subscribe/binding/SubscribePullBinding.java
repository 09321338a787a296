/*
 * Binds a pull-list screen made of a divider view, an ErrorLayout and a RecyclerView under a
 * FrameLayout root. bind resolves all three before the private constructor stores them.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.subscribe.SubscribeIds;
import com.vivo.newsreader.widget.common.ErrorLayout;

public final class SubscribePullBinding implements ViewBinding {
    /**
     * Plain View with no cast; the same divider id is also looked up by AuthorHomeBinding and
     * AuthorDetailBinding, each within its own root.
     */
    public final View divider;
    public final ErrorLayout errorLayout;
    public final RecyclerView subscribePullRecyclerview;
    private final FrameLayout rootView;

    private SubscribePullBinding(FrameLayout rootView, View divider, ErrorLayout errorLayout, RecyclerView subscribePullRecyclerview) {
        this.rootView = rootView;
        this.divider = divider;
        this.errorLayout = errorLayout;
        this.subscribePullRecyclerview = subscribePullRecyclerview;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * The divider is checked first, then the error layout, then the recycler view, and the
     * earliest absent view is named. A subtree holding only the recycler view reports divider.
     */
    public static SubscribePullBinding bind(View view) {
        String missingId;
        View divider = view.findViewById(SubscribeIds.Id.divider);
        if (divider != null) {
            ErrorLayout errorLayout = (ErrorLayout) view.findViewById(SubscribeIds.Id.error_layout);
            if (errorLayout != null) {
                RecyclerView subscribePullRecyclerview = (RecyclerView) view.findViewById(SubscribeIds.Id.subscribe_pull_recyclerview);
                if (subscribePullRecyclerview != null) {
                    // The root is cast last and throws ClassCastException if the view is not a
                    // FrameLayout.
                    return new SubscribePullBinding((FrameLayout) view, divider, errorLayout, subscribePullRecyclerview);
                }
                missingId = "subscribePullRecyclerview";
            } else {
                missingId = "errorLayout";
            }
        } else {
            missingId = "divider";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
