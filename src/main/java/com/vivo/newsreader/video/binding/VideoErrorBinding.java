/*
 * Binds a LinearLayout root holding an error tip text and a ClickableTextViewAlpha for the
 * try-again control. Besides being used on its own, bind is called from VideoPlayerBinding.bind on
 * the view found at play_error. A missing child here therefore aborts that larger binding too,
 * with the message naming errorTips or tryAgain.
 */
package com.vivo.newsreader.video.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.video.R;
import com.vivo.newsreader.widget.aplha.ClickableTextViewAlpha;

public final class VideoErrorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView errorTips;

    @NonNull
    public final ClickableTextViewAlpha tryAgain;

    private VideoErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView errorTips,
            @NonNull ClickableTextViewAlpha tryAgain) {
        this.rootView = rootView;
        this.errorTips = errorTips;
        this.tryAgain = tryAgain;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoErrorBinding bind(@NonNull View rootView) {
        // Each lookup first records the view's name; a missing view leaves the block with it.
        String missingId;
        missingId:
        {
            missingId = "errorTips";
            TextView errorTips = rootView.findViewById(R.id.error_tips);
            if (errorTips == null) {
                break missingId;
            }

            missingId = "tryAgain";
            ClickableTextViewAlpha tryAgain = rootView.findViewById(R.id.try_again);
            if (tryAgain == null) {
                break missingId;
            }

            // Returning from inside the labelled block skips the throw below, which runs only
            // after a break.
            return new VideoErrorBinding((LinearLayout) rootView, errorTips, tryAgain);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
