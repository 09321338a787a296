/*
 * Gives typed access to a FrameLayout row with a checkbox, a plain View, two underlined text
 * views, a content layout and two text views. bind looks up the seven children by ID in field
 * order. It constructs the binding only when all of them exist, and otherwise throws with the
 * first absent field's name. The checkbox, content layout, time and title fields share IDs and
 * types with CollectionMarkPictureBinding.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;
import com.vivo.newsreader.widget.common.UnderLineTextView;

public final class CollectionMarkTextBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CheckBox checkbox;

    /**
     * Typed as a plain View, so a view of any class with this ID satisfies bind; only its presence
     * is checked.
     */
    @NonNull
    public final View collectionMarkTextSpace;

    /**
     * Both UnderLineTextView fields must resolve to that class, because the unchecked generic
     * findViewById throws ClassCastException on assignment for another type.
     */
    @NonNull
    public final UnderLineTextView collectionMarkTextTvContent;

    @NonNull
    public final UnderLineTextView collectionMarkTextTvCount;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView newsCollectionTime;

    @NonNull
    public final TextView newsTitle;

    private CollectionMarkTextBinding(@NonNull FrameLayout rootView, @NonNull CheckBox checkbox,
            @NonNull View collectionMarkTextSpace,
            @NonNull UnderLineTextView collectionMarkTextTvContent,
            @NonNull UnderLineTextView collectionMarkTextTvCount,
            @NonNull LinearLayout contentLayout, @NonNull TextView newsCollectionTime,
            @NonNull TextView newsTitle) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.collectionMarkTextSpace = collectionMarkTextSpace;
        this.collectionMarkTextTvContent = collectionMarkTextTvContent;
        this.collectionMarkTextTvCount = collectionMarkTextTvCount;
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
    public static CollectionMarkTextBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            missingId = "checkbox";
            CheckBox checkbox = rootView.findViewById(CollectionTypes.id.checkbox);
            if (checkbox == null) {
                break missingId;
            }

            missingId = "collectionMarkTextSpace";
            // No narrower type is assigned here, so this step can fail only through the null
            // check.
            View collectionMarkTextSpace = rootView.findViewById(CollectionTypes.id.collection_mark_text_space);
            if (collectionMarkTextSpace == null) {
                break missingId;
            }

            missingId = "collectionMarkTextTvContent";
            UnderLineTextView collectionMarkTextTvContent = rootView.findViewById(CollectionTypes.id.collection_mark_text_tv_content);
            if (collectionMarkTextTvContent == null) {
                break missingId;
            }

            missingId = "collectionMarkTextTvCount";
            UnderLineTextView collectionMarkTextTvCount = rootView.findViewById(CollectionTypes.id.collection_mark_text_tv_count);
            if (collectionMarkTextTvCount == null) {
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

            // Seven children plus the root are handed to the constructor; a root that is not a
            // FrameLayout throws ClassCastException here.
            return new CollectionMarkTextBinding((FrameLayout) rootView, checkbox,
                    collectionMarkTextSpace, collectionMarkTextTvContent, collectionMarkTextTvCount,
                    contentLayout, newsCollectionTime, newsTitle);
        }
        // If only collectionMarkTextTvCount is absent, the lookups for checkbox,
        // collectionMarkTextSpace and collectionMarkTextTvContent succeed first, and the message
        // names collectionMarkTextTvCount.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
