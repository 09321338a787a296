/*
 * Gives typed access to a FrameLayout row holding a checkbox, a picture, an underlined count text,
 * a content layout and two text views. bind finds the six children by ID in field order and builds
 * the binding only when every one is present. Otherwise it throws, naming the first absent one.
 * The checkbox, content layout, time and title fields use the same IDs and types as in
 * CollectionMarkTextBinding.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;
import com.vivo.newsreader.widget.common.UnderLineTextView;

public final class CollectionMarkPictureBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CheckBox checkbox;

    @NonNull
    public final ImageView collectionMarkPictureIvPic;

    @NonNull
    public final UnderLineTextView collectionMarkPictureTvCount;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView newsCollectionTime;

    @NonNull
    public final TextView newsTitle;

    private CollectionMarkPictureBinding(@NonNull FrameLayout rootView, @NonNull CheckBox checkbox,
            @NonNull ImageView collectionMarkPictureIvPic,
            @NonNull UnderLineTextView collectionMarkPictureTvCount,
            @NonNull LinearLayout contentLayout,
            @NonNull TextView newsCollectionTime,
            @NonNull TextView newsTitle) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.collectionMarkPictureIvPic = collectionMarkPictureIvPic;
        this.collectionMarkPictureTvCount = collectionMarkPictureTvCount;
        this.contentLayout = contentLayout;
        this.newsCollectionTime = newsCollectionTime;
        this.newsTitle = newsTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CollectionMarkPictureBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            missingId = "checkbox";
            // Looked up first, so a row lacking both the checkbox and the picture reports
            // checkbox.
            CheckBox checkbox = rootView.findViewById(CollectionTypes.id.checkbox);
            if (checkbox == null) {
                break missingId;
            }

            missingId = "collectionMarkPictureIvPic";
            ImageView collectionMarkPictureIvPic = rootView.findViewById(CollectionTypes.id.collection_mark_picture_iv_pic);
            if (collectionMarkPictureIvPic == null) {
                break missingId;
            }

            missingId = "collectionMarkPictureTvCount";
            // findViewById returns its generic type unchecked. If the view with this ID is not an
            // UnderLineTextView, the assignment throws ClassCastException instead of reaching the
            // null check below.
            UnderLineTextView collectionMarkPictureTvCount = rootView.findViewById(CollectionTypes.id.collection_mark_picture_tv_count);
            if (collectionMarkPictureTvCount == null) {
                break missingId;
            }

            missingId = "contentLayout";
            LinearLayout contentLayout = rootView.findViewById(CollectionTypes.id.content_layout);
            if (contentLayout == null) {
                break missingId;
            }

            missingId = "newsCollectionTime";
            TextView newsCollectionTime = rootView.findViewById(CollectionTypes.id.news_collection_time);
            if (newsCollectionTime == null) {
                break missingId;
            }

            missingId = "newsTitle";
            TextView newsTitle = rootView.findViewById(CollectionTypes.id.news_title);
            if (newsTitle == null) {
                break missingId;
            }

            // The root is cast to FrameLayout; the constructor then stores each reference once in
            // a final field.
            return new CollectionMarkPictureBinding((FrameLayout) rootView, checkbox,
                    collectionMarkPictureIvPic, collectionMarkPictureTvCount, contentLayout,
                    newsCollectionTime, newsTitle);
        }
        // The message comes from the label at the time of the break; for example, a row without
        // newsTitle yields "Missing required view with ID: newsTitle".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
