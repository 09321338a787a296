/*
 * Gives typed access to a ConstraintLayout header with a source text, a picture and a title text.
 * bind finds the three by ID in field order and throws naming the first absent one; otherwise it
 * builds the binding. MarkDetailBinding calls it on its included header section.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;

public final class MarkDetailHeaderItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up by article_graphic_small_tv_source rather than a mark_detail_header ID, so the
     * header layout must use that exact ID for its source text.
     */
    @NonNull
    public final TextView articleGraphicSmallTvSource;

    @NonNull
    public final ImageView markDetailHeaderIvPic;

    @NonNull
    public final TextView markDetailHeaderTvTitle;

    private MarkDetailHeaderItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView articleGraphicSmallTvSource, @NonNull ImageView markDetailHeaderIvPic,
            @NonNull TextView markDetailHeaderTvTitle) {
        this.rootView = rootView;
        this.articleGraphicSmallTvSource = articleGraphicSmallTvSource;
        this.markDetailHeaderIvPic = markDetailHeaderIvPic;
        this.markDetailHeaderTvTitle = markDetailHeaderTvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MarkDetailHeaderItemBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            missingId = "articleGraphicSmallTvSource";
            // First in order, so a header with none of the three views reports
            // articleGraphicSmallTvSource.
            TextView articleGraphicSmallTvSource = rootView.findViewById(CollectionTypes.id.article_graphic_small_tv_source);
            if (articleGraphicSmallTvSource == null) {
                break missingId;
            }

            missingId = "markDetailHeaderIvPic";
            ImageView markDetailHeaderIvPic = rootView.findViewById(CollectionTypes.id.mark_detail_header_iv_pic);
            if (markDetailHeaderIvPic == null) {
                break missingId;
            }

            missingId = "markDetailHeaderTvTitle";
            TextView markDetailHeaderTvTitle = rootView.findViewById(CollectionTypes.id.mark_detail_header_tv_title);
            if (markDetailHeaderTvTitle == null) {
                break missingId;
            }

            // A root of another class throws ClassCastException at this cast, which also ends the
            // enclosing MarkDetailBinding.bind.
            return new MarkDetailHeaderItemBinding((ConstraintLayout) rootView,
                    articleGraphicSmallTvSource, markDetailHeaderIvPic, markDetailHeaderTvTitle);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
