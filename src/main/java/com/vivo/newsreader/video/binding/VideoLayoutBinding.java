/*
 * Combines two nested bindings under one LinearLayout root: a full player binding from
 * item_video_default and a title binding from video_title_rl_layout. Each container view is looked
 * up first and then bound on its own. The nested bind then walks that container's subtree and
 * throws its own exception for any child it lacks.
 */
package com.vivo.newsreader.video.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.video.R;

public final class VideoLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final VideoPlayerBinding itemVideoDefault;

    @NonNull
    public final VideoTitleBinding videoTitleRlLayout;

    private VideoLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull VideoPlayerBinding itemVideoDefault,
            @NonNull VideoTitleBinding videoTitleRlLayout) {
        this.rootView = rootView;
        this.itemVideoDefault = itemVideoDefault;
        this.videoTitleRlLayout = videoTitleRlLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoLayoutBinding bind(@NonNull View rootView) {
        // Each lookup first records the view's name; a missing view leaves the block with it.
        String missingId;
        missingId:
        {
            missingId = "itemVideoDefault";
            View itemVideoDefault = rootView.findViewById(R.id.item_video_default);
            if (itemVideoDefault == null) {
                break missingId;
            }
            // If the player binding throws, its message names the inner view, not
            // itemVideoDefault, and the title container is never looked up.
            VideoPlayerBinding binditemVideoDefault = VideoPlayerBinding.bind(itemVideoDefault);

            missingId = "videoTitleRlLayout";
            View videoTitleRlLayout = rootView.findViewById(R.id.video_title_rl_layout);
            if (videoTitleRlLayout == null) {
                break missingId;
            }
            // Any exception from VideoTitleBinding.bind leaves this method before the root is
            // cast.
            VideoTitleBinding bindvideoTitleRlLayout = VideoTitleBinding.bind(videoTitleRlLayout);

            return new VideoLayoutBinding((LinearLayout) rootView, binditemVideoDefault, bindvideoTitleRlLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
