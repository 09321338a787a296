/*
 * Wraps a view tree whose root is a LinearLayout and holds typed references to its error image and
 * error tip text; bind is the only way to build one, since the constructor is private.
 */
package com.vivo.newsreader.video.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.video.R;

public final class VideoInvalidTipBinding implements ViewBinding {

    public final ImageView errorImg;
    public final TextView errorTips;
    private final LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private VideoInvalidTipBinding(LinearLayout rootView, ImageView errorImg, TextView errorTips) {
        this.rootView = rootView;
        this.errorImg = errorImg;
        this.errorTips = errorTips;
    }

    /**
     * Looks up children in field order and throws NullPointerException naming the first missing
     * one; a root that is not a LinearLayout fails the cast with ClassCastException.
     */
    public static VideoInvalidTipBinding bind(View view) {
        String missingId;
        ImageView errorImg = (ImageView) view.findViewById(R.id.error_img);
        if (errorImg != null) {
            TextView errorTips = (TextView) view.findViewById(R.id.error_tips);
            if (errorTips != null) {
                return new VideoInvalidTipBinding((LinearLayout) view, errorImg, errorTips);
            }
            missingId = "errorTips";
        } else {
            missingId = "errorImg";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
