/*
 * Binds a FrameLayout screen that combines two title bars, a pager section and a login prompt
 * section, and gives typed access to each. bind resolves eight children by ID in field order. Two
 * of them are included sections, which are turned into CollectionPagerBinding and
 * LoginPromptBinding objects by calling their own bind methods, so the whole nested view tree is
 * checked in one pass. The first child that cannot be found stops the lookup and is named in a
 * NullPointerException.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;
import com.vivo.newsreader.widget.aplha.ClickableImageViewAlpha;
import com.vivo.newsreader.widget.aplha.ClickableTextViewAlpha;

public final class CollectionEditBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ClickableTextViewAlpha cancel;

    /**
     * Wraps the included pager section, so its ViewPager2 and tab layout are reached through this
     * nested binding rather than as direct fields.
     */
    @NonNull
    public final CollectionPagerBinding collectionContent;

    /**
     * Nested binding for the included login section; its root must be a LinearLayout because
     * LoginPromptBinding.bind casts it.
     */
    @NonNull
    public final LoginPromptBinding collectionLoginContent;

    @NonNull
    public final TextView collectionTitle;

    @NonNull
    public final RelativeLayout editTitle;

    @NonNull
    public final LinearLayout normalTitle;

    @NonNull
    public final ClickableImageViewAlpha searchCollectionImage;

    @NonNull
    public final TextView selectCount;

    private CollectionEditBinding(@NonNull FrameLayout rootView,
            @NonNull ClickableTextViewAlpha cancel,
            @NonNull CollectionPagerBinding collectionContent,
            @NonNull LoginPromptBinding collectionLoginContent,
            @NonNull TextView collectionTitle,
            @NonNull RelativeLayout editTitle,
            @NonNull LinearLayout normalTitle,
            @NonNull ClickableImageViewAlpha searchCollectionImage,
            @NonNull TextView selectCount) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.collectionContent = collectionContent;
        this.collectionLoginContent = collectionLoginContent;
        this.collectionTitle = collectionTitle;
        this.editTitle = editTitle;
        this.normalTitle = normalTitle;
        this.searchCollectionImage = searchCollectionImage;
        this.selectCount = selectCount;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CollectionEditBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            missingId = "cancel";
            ClickableTextViewAlpha cancel = rootView.findViewById(CollectionTypes.id.cancel);
            if (cancel == null) {
                break missingId;
            }

            missingId = "collectionContent";
            // Looked up as a plain View because only its subtree matters here; the typed wrapper
            // is built in the next step.
            View collectionContent = rootView.findViewById(CollectionTypes.id.collection_content);
            if (collectionContent == null) {
                break missingId;
            }
            // The nested bind throws its own NullPointerException if the pager section lacks a
            // child. The message then names collectionViewPager or tabLayout rather than
            // collectionContent, and the remaining lookups here never run.
            CollectionPagerBinding binding_collectionContent = CollectionPagerBinding.bind(collectionContent);

            missingId = "collectionLoginContent";
            View collectionLoginContent = rootView.findViewById(CollectionTypes.id.collection_login_content);
            if (collectionLoginContent == null) {
                break missingId;
            }
            // Same nested check for the login section: an absent loginButton aborts this whole
            // bind with that name.
            LoginPromptBinding binding_collectionLoginContent = LoginPromptBinding.bind(collectionLoginContent);

            missingId = "collectionTitle";
            TextView collectionTitle = rootView.findViewById(CollectionTypes.id.collection_title);
            if (collectionTitle == null) {
                break missingId;
            }

            missingId = "editTitle";
            RelativeLayout editTitle = rootView.findViewById(CollectionTypes.id.edit_title);
            if (editTitle == null) {
                break missingId;
            }

            missingId = "normalTitle";
            LinearLayout normalTitle = rootView.findViewById(CollectionTypes.id.normal_title);
            if (normalTitle == null) {
                break missingId;
            }

            missingId = "searchCollectionImage";
            ClickableImageViewAlpha searchCollectionImage = rootView.findViewById(CollectionTypes.id.search_collection_image);
            if (searchCollectionImage == null) {
                break missingId;
            }

            missingId = "selectCount";
            TextView selectCount = rootView.findViewById(CollectionTypes.id.select_count);
            if (selectCount == null) {
                break missingId;
            }

            // Reached only once all eight lookups and both nested binds succeed; the FrameLayout
            // cast throws ClassCastException for any other root class.
            return new CollectionEditBinding((FrameLayout) rootView, cancel, binding_collectionContent,
                    binding_collectionLoginContent, collectionTitle, editTitle, normalTitle,
                    searchCollectionImage, selectCount);
        }
        // Example: if cancel and both sections are found but collectionTitle is not, the exception
        // message ends with collectionTitle.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
