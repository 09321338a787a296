/*
 * Binds a subscription channel list: a RecyclerView and a VvSwipeRefreshLayout inside a
 * FrameLayout root, looked up by bind and kept in public final fields.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.subscribe.SubscribeIds;
import com.vivo.newsreader.subscribe.widget.swipeRefresh.VvSwipeRefreshLayout;

public final class SubscribeChannelBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView subscribeChannelRecyclerview;
    public final VvSwipeRefreshLayout subscribeChannelSwipeRefresh;

    private SubscribeChannelBinding(FrameLayout rootView, RecyclerView subscribeChannelRecyclerview, VvSwipeRefreshLayout subscribeChannelSwipeRefresh) {
        this.rootView = rootView;
        this.subscribeChannelRecyclerview = subscribeChannelRecyclerview;
        this.subscribeChannelSwipeRefresh = subscribeChannelSwipeRefresh;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * The recycler view is checked before the swipe-refresh layout, so when both are missing only
     * subscribeChannelRecyclerview is named in the exception. findViewById searches the whole
     * subtree, so the recycler view may be nested in the refresh layout.
     */
    public static SubscribeChannelBinding bind(View view) {
        String missingId;
        RecyclerView subscribeChannelRecyclerview = (RecyclerView) view.findViewById(SubscribeIds.Id.subscribe_channel_recyclerview);
        if (subscribeChannelRecyclerview != null) {
            VvSwipeRefreshLayout subscribeChannelSwipeRefresh = (VvSwipeRefreshLayout) view.findViewById(SubscribeIds.Id.subscribe_channel_swipe_refresh);
            if (subscribeChannelSwipeRefresh != null) {
                // The FrameLayout cast on the root comes only after both children are found.
                return new SubscribeChannelBinding((FrameLayout) view, subscribeChannelRecyclerview, subscribeChannelSwipeRefresh);
            }
            missingId = "subscribeChannelSwipeRefresh";
        } else {
            missingId = "subscribeChannelRecyclerview";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
