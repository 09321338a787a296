/*
 * Binds the views of an image collection list item: the FrameLayout root plus a check box, a
 * RelativeLayout content area, a time label, an image and a title. bind searches the root for each
 * child by ID and stops at the first one that is absent. It builds the object only once all five
 * are found, and the private constructor keeps bind as the single entry point. The fields are
 * final public references that the caller reads directly to fill in the item.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;
import com.vivo.newsreader.widget.common.LimitTextView;

public final class ImageCollectionItemBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final CheckBox checkBox;

    public final RelativeLayout contentLayout;

    public final TextView newsCollectionTime;

    public final ImageView newsImage;

    public final LimitTextView newsTitle;

    private ImageCollectionItemBinding(FrameLayout rootView, CheckBox checkBox,
            RelativeLayout contentLayout, TextView newsCollectionTime, ImageView newsImage,
            LimitTextView newsTitle) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.contentLayout = contentLayout;
        this.newsCollectionTime = newsCollectionTime;
        this.newsImage = newsImage;
        this.newsTitle = newsTitle;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup first records its label in missingId, so when a lookup returns null the break
     * lands on the throw with that label. A root missing only news_title yields "Missing required
     * view with ID: newsTitle".
     */
    public static ImageCollectionItemBinding bind(View rootView) {
        // Remembers the name of the view being looked up, for the error message.
        String missingId;
        missing: {
            missingId = "checkbox";
            CheckBox checkBox = rootView.findViewById(CollectionTypes.id.checkbox);
            if (checkBox == null) {
                break missing;
            }

            missingId = "contentLayout";
            RelativeLayout contentLayout = rootView.findViewById(CollectionTypes.id.content_layout);
            if (contentLayout == null) {
                break missing;
            }

            missingId = "newsCollectionTime";
            TextView newsCollectionTime = rootView.findViewById(CollectionTypes.id.news_collection_time);
            if (newsCollectionTime == null) {
                break missing;
            }

            missingId = "newsImage";
            ImageView newsImage = rootView.findViewById(CollectionTypes.id.news_image);
            if (newsImage == null) {
                break missing;
            }

            missingId = "newsTitle";
            LimitTextView newsTitle = rootView.findViewById(CollectionTypes.id.news_title);
            if (newsTitle == null) {
                break missing;
            }

            // The root is cast, not searched for, so a root that is not a FrameLayout fails here
            // with ClassCastException.
            return new ImageCollectionItemBinding((FrameLayout) rootView, checkBox, contentLayout,
                    newsCollectionTime, newsImage, newsTitle);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
