/*
 * Holds final references to the ten child views of a RelativeLayout-rooted video list screen,
 * among them several containers, an error layout, a swipe-refresh layout and the list itself. bind
 * resolves them in the alphabetical order of their field names, and the first id that resolves to
 * nothing ends the sequence with a NullPointerException naming it. Only when all ten resolve is
 * the root cast and passed, with the views, to the private constructor, whose argument order
 * mirrors that sequence.
 */
package com.vivo.newsreader.video.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.video.R;
import com.vivo.newsreader.video.view.DisableDuringRefreshRecyclerView;
import com.vivo.newsreader.widget.aplha.ClickableImageViewAlpha;
import com.vivo.newsreader.widget.aplha.ClickableToggleButtonScale;
import com.vivo.newsreader.widget.common.ErrorLayout;
import com.vivo.newsreader.widget.refresh.ReaderSwipeRefreshLayout;

public final class VideoListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as ClickableToggleButtonScale, while VideoPlayerBinding reads the same collect id as a
     * plain ToggleButton. Each binding checks the type only inside the root it is given.
     */
    @NonNull
    public final ClickableToggleButtonScale collect;

    @NonNull
    public final RelativeLayout collectContainer;

    @NonNull
    public final RelativeLayout emptyListContainer;

    @NonNull
    public final ErrorLayout errorLayout;

    @NonNull
    public final RelativeLayout more;

    @NonNull
    public final ClickableImageViewAlpha moreImg;

    /**
     * refresh and videoList are looked up independently, so bind does not check that the list sits
     * inside the refresh layout.
     */
    @NonNull
    public final ReaderSwipeRefreshLayout refresh;

    @NonNull
    public final RelativeLayout topDetailContainer;

    @NonNull
    public final DisableDuringRefreshRecyclerView videoList;

    @NonNull
    public final RelativeLayout videoTitle;

    private VideoListBinding(@NonNull RelativeLayout rootView,
            @NonNull ClickableToggleButtonScale collect,
            @NonNull RelativeLayout collectContainer,
            @NonNull RelativeLayout emptyListContainer, @NonNull ErrorLayout errorLayout,
            @NonNull RelativeLayout more, @NonNull ClickableImageViewAlpha moreImg,
            @NonNull ReaderSwipeRefreshLayout refresh,
            @NonNull RelativeLayout topDetailContainer,
            @NonNull DisableDuringRefreshRecyclerView videoList,
            @NonNull RelativeLayout videoTitle) {
        this.rootView = rootView;
        this.collect = collect;
        this.collectContainer = collectContainer;
        this.emptyListContainer = emptyListContainer;
        this.errorLayout = errorLayout;
        this.more = more;
        this.moreImg = moreImg;
        this.refresh = refresh;
        this.topDetailContainer = topDetailContainer;
        this.videoList = videoList;
        this.videoTitle = videoTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoListBinding bind(@NonNull View rootView) {
        // Each lookup first records the view's name; a missing view leaves the block with it.
        String missingId;
        // Each break jumps past the return to the throw after the block, so no binding is ever
        // built from a partial set of views.
        missingId:
        {
            missingId = "collect";
            ClickableToggleButtonScale collect = rootView.findViewById(R.id.collect);
            if (collect == null) {
                break missingId;
            }

            missingId = "collectContainer";
            RelativeLayout collectContainer = rootView.findViewById(R.id.collect_container);
            if (collectContainer == null) {
                break missingId;
            }

            missingId = "emptyListContainer";
            RelativeLayout emptyListContainer = rootView.findViewById(R.id.empty_list_container);
            if (emptyListContainer == null) {
                break missingId;
            }

            missingId = "errorLayout";
            ErrorLayout errorLayout = rootView.findViewById(R.id.error_layout);
            if (errorLayout == null) {
                break missingId;
            }

            missingId = "more";
            RelativeLayout more = rootView.findViewById(R.id.more);
            if (more == null) {
                break missingId;
            }

            missingId = "moreImg";
            ClickableImageViewAlpha moreImg = rootView.findViewById(R.id.more_img);
            if (moreImg == null) {
                break missingId;
            }

            missingId = "refresh";
            ReaderSwipeRefreshLayout refresh = rootView.findViewById(R.id.refresh);
            if (refresh == null) {
                break missingId;
            }

            missingId = "topDetailContainer";
            RelativeLayout topDetailContainer = rootView.findViewById(R.id.top_detail_container);
            if (topDetailContainer == null) {
                break missingId;
            }

            missingId = "videoList";
            DisableDuringRefreshRecyclerView videoList = rootView.findViewById(R.id.video_list);
            if (videoList == null) {
                break missingId;
            }

            missingId = "videoTitle";
            RelativeLayout videoTitle = rootView.findViewById(R.id.video_title);
            if (videoTitle == null) {
                break missingId;
            }

            // The ten views must be passed in constructor order. Five of the arguments are
            // RelativeLayouts, so swapping any two of them still compiles and binds the wrong
            // fields.
            return new VideoListBinding((RelativeLayout) rootView, collect, collectContainer,
                    emptyListContainer, errorLayout, more, moreImg,
                    refresh, topDetailContainer, videoList, videoTitle);
        }
        // missingId holds the name set just before the failed lookup. For example, with videoList
        // absent, the eight earlier checks pass, the message ends with videoList, and videoTitle
        // is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
