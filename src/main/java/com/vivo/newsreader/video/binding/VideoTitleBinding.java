/*
 * Holds typed references to a video title bar: a back image, a collect toggle, a "more" button and
 * an inner RelativeLayout, all found under a RelativeLayout root. The static bind method is the
 * only way to get an instance, since the constructor is private, and getRoot returns the view that
 * was passed to bind.
 */
package com.vivo.newsreader.video.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.video.R;
import com.vivo.newsreader.widget.aplha.ClickableImageViewAlpha;
import com.vivo.newsreader.widget.aplha.ClickableToggleButtonScale;

public final class VideoTitleBinding implements ViewBinding {

    public final ImageView backIv;
    public final ClickableToggleButtonScale collect;
    public final ClickableImageViewAlpha more;
    public final RelativeLayout videoTitleRlLayout;
    private final RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    private VideoTitleBinding(RelativeLayout rootView, ImageView backIv, ClickableToggleButtonScale collect, ClickableImageViewAlpha more, RelativeLayout videoTitleRlLayout) {
        this.rootView = rootView;
        this.backIv = backIv;
        this.collect = collect;
        this.more = more;
        this.videoTitleRlLayout = videoTitleRlLayout;
    }

    /**
     * Checks children in the order back_iv, collect, more, video_title_rl_layout and stops at the
     * first absent one, so the message names only that field even when several are missing.
     * Because of the root cast, the passed view must itself be a RelativeLayout.
     */
    public static VideoTitleBinding bind(View view) {
        String missingId;
        ImageView backIv = (ImageView) view.findViewById(R.id.back_iv);
        if (backIv != null) {
            ClickableToggleButtonScale collect = (ClickableToggleButtonScale) view.findViewById(R.id.collect);
            if (collect != null) {
                ClickableImageViewAlpha more = (ClickableImageViewAlpha) view.findViewById(R.id.more);
                if (more != null) {
                    RelativeLayout videoTitleRlLayout = (RelativeLayout) view.findViewById(R.id.video_title_rl_layout);
                    if (videoTitleRlLayout != null) {
                        return new VideoTitleBinding((RelativeLayout) view, backIv, collect, more, videoTitleRlLayout);
                    }
                    missingId = "videoTitleRlLayout";
                } else {
                    missingId = "more";
                }
            } else {
                missingId = "collect";
            }
        } else {
            missingId = "backIv";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
