/*
 * Binds an author home list screen: a RecyclerView, a VvSwipeRefreshLayout and a divider view
 * inside a ConstraintLayout root, found by bind and stored in public final fields.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.subscribe.SubscribeIds;
import com.vivo.newsreader.subscribe.widget.swipeRefresh.VvSwipeRefreshLayout;

public final class AuthorHomeBinding implements ViewBinding {
    public final RecyclerView authorHomeRecyclerview;
    public final VvSwipeRefreshLayout authorHomeSwipeRefresh;
    /**
     * Plain View, since the lookup casts nothing; any view type carrying the divider id qualifies.
     */
    public final View divider;
    private final ConstraintLayout rootView;

    private AuthorHomeBinding(ConstraintLayout rootView, RecyclerView authorHomeRecyclerview, VvSwipeRefreshLayout authorHomeSwipeRefresh, View divider) {
        this.rootView = rootView;
        this.authorHomeRecyclerview = authorHomeRecyclerview;
        this.authorHomeSwipeRefresh = authorHomeSwipeRefresh;
        this.divider = divider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Order is recycler view, swipe-refresh layout, divider, and the first absent one is named. A
     * subtree missing both the swipe-refresh layout and the divider reports
     * authorHomeSwipeRefresh. The recycler view may be nested inside the swipe-refresh layout,
     * because findViewById searches every level below the view.
     */
    public static AuthorHomeBinding bind(View view) {
        String missingId;
        RecyclerView authorHomeRecyclerview = (RecyclerView) view.findViewById(SubscribeIds.Id.author_home_recyclerview);
        if (authorHomeRecyclerview != null) {
            VvSwipeRefreshLayout authorHomeSwipeRefresh = (VvSwipeRefreshLayout) view.findViewById(SubscribeIds.Id.author_home_swipe_refresh);
            if (authorHomeSwipeRefresh != null) {
                View divider = view.findViewById(SubscribeIds.Id.divider);
                if (divider != null) {
                    return new AuthorHomeBinding((ConstraintLayout) view, authorHomeRecyclerview, authorHomeSwipeRefresh, divider);
                }
                missingId = "divider";
            } else {
                missingId = "authorHomeSwipeRefresh";
            }
        } else {
            missingId = "authorHomeRecyclerview";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
