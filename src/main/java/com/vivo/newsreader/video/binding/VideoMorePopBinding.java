/*
 * Inflates or binds the video_more_pop_content layout, a LinearLayout with feedback and share text
 * views, and keeps typed references to both. The two inflate overloads end in bind, which checks
 * both ids and throws a NullPointerException for the first one missing.
 */
package com.vivo.newsreader.video.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.video.R;

public final class VideoMorePopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView videoFeedback;

    @NonNull
    public final TextView videoShare;

    private VideoMorePopBinding(@NonNull LinearLayout rootView, @NonNull TextView videoFeedback,
            @NonNull TextView videoShare) {
        this.rootView = rootView;
        this.videoFeedback = videoFeedback;
        this.videoShare = videoShare;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoMorePopBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout params from, so the root's
        // layout attributes are dropped, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoMorePopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when a parent is given, so the parent only
        // supplies layout params and the inflated root is returned instead of the parent;
        // attaching happens explicitly below. Passing attachToParent true with a null parent fails
        // at addView with a NullPointerException.
        View root = inflater.inflate(R.layout.video_more_pop_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoMorePopBinding bind(@NonNull View rootView) {
        // Each lookup first records the view's name; a missing view leaves the block with it.
        String missingId;
        missingId:
        {
            missingId = "videoFeedback";
            TextView videoFeedback = rootView.findViewById(R.id.video_feedback);
            if (videoFeedback == null) {
                break missingId;
            }

            missingId = "videoShare";
            TextView videoShare = rootView.findViewById(R.id.video_share);
            if (videoShare == null) {
                break missingId;
            }

            return new VideoMorePopBinding((LinearLayout) rootView, videoFeedback, videoShare);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
