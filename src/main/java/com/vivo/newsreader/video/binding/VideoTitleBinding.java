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

    private VideoTitleBinding(RelativeLayout relativeLayout, ImageView imageView, ClickableToggleButtonScale clickableToggleButtonScale, ClickableImageViewAlpha clickableImageViewAlpha, RelativeLayout relativeLayout2) {
        this.rootView = relativeLayout;
        this.backIv = imageView;
        this.collect = clickableToggleButtonScale;
        this.more = clickableImageViewAlpha;
        this.videoTitleRlLayout = relativeLayout2;
    }

    /**
     * Children are looked up in the order backIv, collect, more, videoTitleRlLayout. The first one
     * absent throws a NullPointerException with that field's name, and the rest are not checked.
     */
    public static VideoTitleBinding bind(View view) {
        String str;
        ImageView imageView = (ImageView) view.findViewById(R.id.back_iv);
        if (imageView != null) {
            ClickableToggleButtonScale clickableToggleButtonScale = (ClickableToggleButtonScale) view.findViewById(R.id.collect);
            if (clickableToggleButtonScale != null) {
                ClickableImageViewAlpha clickableImageViewAlpha = (ClickableImageViewAlpha) view.findViewById(R.id.more);
                if (clickableImageViewAlpha != null) {
                    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.video_title_rl_layout);
                    if (relativeLayout != null) {
                        // The view passed in becomes the root and must be a RelativeLayout.
                        // videoTitleRlLayout is a separate child found by its own ID, not the
                        // root.
                        return new VideoTitleBinding((RelativeLayout) view, imageView, clickableToggleButtonScale, clickableImageViewAlpha, relativeLayout);
                    }
                    str = "videoTitleRlLayout";
                } else {
                    str = "more";
                }
            } else {
                str = "collect";
            }
        } else {
            str = "backIv";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
