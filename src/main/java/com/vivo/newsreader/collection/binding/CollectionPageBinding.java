/*
 * Gives typed access to a FrameLayout page holding a divider, an error layout, a group of image,
 * layout and text views, and a RecyclerviewAtViewPager2 list. bind looks up the six children by ID
 * in field order and stops at the first absent one, throwing with its name. Otherwise it builds
 * the binding around the root cast to FrameLayout.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;
import com.vivo.newsreader.widget.RecyclerviewAtViewPager2;
import com.vivo.newsreader.widget.common.ErrorLayout;

public final class CollectionPageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Plain View. MarkDetailBinding looks up the same divider ID, so each binding finds whichever
     * divider lies under the root it is given.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final ErrorLayout errorLayout;

    @NonNull
    public final ImageView noCollectionImage;

    @NonNull
    public final LinearLayout noCollectionLayout;

    @NonNull
    public final TextView noCollectionText;

    /**
     * The view under page_recycler_view must be a RecyclerviewAtViewPager2 or a subclass, or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final RecyclerviewAtViewPager2 pageRecyclerView;

    private CollectionPageBinding(@NonNull FrameLayout rootView, @NonNull View divider,
            @NonNull ErrorLayout errorLayout, @NonNull ImageView noCollectionImage,
            @NonNull LinearLayout noCollectionLayout, @NonNull TextView noCollectionText,
            @NonNull RecyclerviewAtViewPager2 pageRecyclerView) {
        this.rootView = rootView;
        this.divider = divider;
        this.errorLayout = errorLayout;
        this.noCollectionImage = noCollectionImage;
        this.noCollectionLayout = noCollectionLayout;
        this.noCollectionText = noCollectionText;
        this.pageRecyclerView = pageRecyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CollectionPageBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            missingId = "divider";
            // divider comes first in field order, so a page with none of the six children reports
            // divider.
            View divider = rootView.findViewById(CollectionTypes.id.divider);
            if (divider == null) {
                break missingId;
            }

            missingId = "errorLayout";
            ErrorLayout errorLayout = rootView.findViewById(CollectionTypes.id.error_layout);
            if (errorLayout == null) {
                break missingId;
            }

            missingId = "noCollectionImage";
            ImageView noCollectionImage = rootView.findViewById(CollectionTypes.id.no_collection_image);
            if (noCollectionImage == null) {
                break missingId;
            }

            missingId = "noCollectionLayout";
            LinearLayout noCollectionLayout = rootView.findViewById(CollectionTypes.id.no_collection_layout);
            if (noCollectionLayout == null) {
                break missingId;
            }

            missingId = "noCollectionText";
            TextView noCollectionText = rootView.findViewById(CollectionTypes.id.no_collection_text);
            if (noCollectionText == null) {
                break missingId;
            }

            missingId = "pageRecyclerView";
            RecyclerviewAtViewPager2 pageRecyclerView = rootView.findViewById(CollectionTypes.id.page_recycler_view);
            if (pageRecyclerView == null) {
                break missingId;
            }

            // The cast to FrameLayout happens only after all six lookups succeed.
            return new CollectionPageBinding((FrameLayout) rootView, divider, errorLayout,
                    noCollectionImage, noCollectionLayout, noCollectionText, pageRecyclerView);
        }
        // For instance, a page that has divider, errorLayout and noCollectionImage but no
        // noCollectionLayout throws naming noCollectionLayout, and the last two views are never
        // searched.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
