/*
 * Binds the views of a quote-style collection list item: a FrameLayout root with a check box, a
 * ConstraintLayout content area, a time label, a title and two images with the IDs
 * quote_start_image and quote_end_image. bind finds each child in a fixed order and returns a
 * binding only when all six are present. Otherwise it throws, naming the first child that was not
 * found. The private constructor leaves bind as the only way to create an instance, and every
 * field is final.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;
import com.vivo.newsreader.widget.common.LimitTextView;

public final class QuoteCollectionItemBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final CheckBox checkBox;

    public final ConstraintLayout contentLayout;

    public final TextView newsCollectionTime;

    public final LimitTextView newsTitle;

    public final ImageView quoteEndImage;

    public final ImageView quoteStartImage;

    /**
     * Parameters follow the alphabetical field order, so quoteEndImage comes before
     * quoteStartImage. Both are ImageView, so swapping the two arguments would still compile.
     */
    private QuoteCollectionItemBinding(FrameLayout rootView, CheckBox checkBox,
            ConstraintLayout contentLayout, TextView newsCollectionTime, LimitTextView newsTitle,
            ImageView quoteEndImage, ImageView quoteStartImage) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.contentLayout = contentLayout;
        this.newsCollectionTime = newsCollectionTime;
        this.newsTitle = newsTitle;
        this.quoteEndImage = quoteEndImage;
        this.quoteStartImage = quoteStartImage;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The lookup order only affects the error message. If both quote images are absent,
     * quote_end_image is checked first, so the message names quoteEndImage.
     */
    public static QuoteCollectionItemBinding bind(View rootView) {
        // Remembers the name of the view being looked up, for the error message.
        String missingId;
        missing: {
            missingId = "checkbox";
            CheckBox checkBox = rootView.findViewById(CollectionTypes.id.checkbox);
            if (checkBox == null) {
                break missing;
            }

            missingId = "contentLayout";
            // The content area is read as a ConstraintLayout. A layout with a different view type
            // under content_layout fails here with ClassCastException rather than with the
            // missing-view error.
            ConstraintLayout contentLayout = rootView.findViewById(CollectionTypes.id.content_layout);
            if (contentLayout == null) {
                break missing;
            }

            missingId = "newsCollectionTime";
            TextView newsCollectionTime = rootView.findViewById(CollectionTypes.id.news_collection_time);
            if (newsCollectionTime == null) {
                break missing;
            }

            missingId = "newsTitle";
            LimitTextView newsTitle = rootView.findViewById(CollectionTypes.id.news_title);
            if (newsTitle == null) {
                break missing;
            }

            missingId = "quoteEndImage";
            ImageView quoteEndImage = rootView.findViewById(CollectionTypes.id.quote_end_image);
            if (quoteEndImage == null) {
                break missing;
            }

            missingId = "quoteStartImage";
            ImageView quoteStartImage = rootView.findViewById(CollectionTypes.id.quote_start_image);
            if (quoteStartImage == null) {
                break missing;
            }

            return new QuoteCollectionItemBinding((FrameLayout) rootView, checkBox, contentLayout,
                    newsCollectionTime, newsTitle, quoteEndImage, quoteStartImage);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
