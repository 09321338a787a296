/*
 * Wraps a ConstraintLayout whose one tracked child is an ImageView. bind returns the binding when
 * that view is found and otherwise throws a NullPointerException naming markDetailPictureIvPic.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;

public final class MarkDetailPictureBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView markDetailPictureIvPic;

    private MarkDetailPictureBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView markDetailPictureIvPic) {
        this.rootView = rootView;
        this.markDetailPictureIvPic = markDetailPictureIvPic;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MarkDetailPictureBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            missingId = "markDetailPictureIvPic";
            ImageView markDetailPictureIvPic = rootView.findViewById(CollectionTypes.id.mark_detail_picture_iv_pic);
            if (markDetailPictureIvPic == null) {
                break missingId;
            }

            // Cast to ConstraintLayout; a root of any other class throws ClassCastException even
            // though the image was found.
            return new MarkDetailPictureBinding((ConstraintLayout) rootView, markDetailPictureIvPic);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
