/*
 * Binds a LinearLayout root to its two text views, one for an empty message and one for an error
 * message. bind looks up emptyMsg then errorMsg, throws a NullPointerException naming the first
 * that is absent, and otherwise casts the root and builds the instance through the private
 * constructor.
 */
package com.vivo.newsreader.video.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.video.R;

public final class VideoEmptyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView emptyMsg;

    @NonNull
    public final TextView errorMsg;

    private VideoEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyMsg,
                              @NonNull TextView errorMsg) {
        this.rootView = rootView;
        this.emptyMsg = emptyMsg;
        this.errorMsg = errorMsg;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoEmptyBinding bind(@NonNull View rootView) {
        // Each lookup first records the view's name; a missing view leaves the block with it.
        String missingId;
        missingId:
        {
            missingId = "emptyMsg";
            TextView emptyMsg = rootView.findViewById(R.id.empty_msg);
            if (emptyMsg == null) {
                break missingId;
            }

            missingId = "errorMsg";
            TextView errorMsg = rootView.findViewById(R.id.error_msg);
            if (errorMsg == null) {
                break missingId;
            }

            // Reached only when both lookups returned views. The cast to LinearLayout throws a
            // ClassCastException if the root is another layout type.
            return new VideoEmptyBinding((LinearLayout) rootView, emptyMsg, errorMsg);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
