/*
 * Gives typed access to a ConstraintLayout screen with a divider, two included header sections, a
 * RecyclerView and a NestedScrollLayout. bind looks up the five children by ID in field order. The
 * two included sections are wrapped by MarkDetailHeaderItemBinding.bind and
 * ArticlePainTextBinding.bind, which check their own children, so one call checks the whole nested
 * tree. The first absent view anywhere in that tree ends the call with a NullPointerException
 * naming it.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

public final class MarkDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final MarkDetailHeaderItemBinding markDetailHeaderItem;

    /**
     * The quote section reuses the ArticlePainTextBinding layout, so the included view must hold
     * all seven of its children and be a ConstraintLayout.
     */
    @NonNull
    public final ArticlePainTextBinding markDetailHeaderItemQuote;

    @NonNull
    public final RecyclerView markDetailRecyclerview;

    @NonNull
    public final NestedScrollLayout nestedScrollLayout;

    private MarkDetailBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
            @NonNull MarkDetailHeaderItemBinding markDetailHeaderItem,
            @NonNull ArticlePainTextBinding markDetailHeaderItemQuote,
            @NonNull RecyclerView markDetailRecyclerview,
            @NonNull NestedScrollLayout nestedScrollLayout) {
        this.rootView = rootView;
        this.divider = divider;
        this.markDetailHeaderItem = markDetailHeaderItem;
        this.markDetailHeaderItemQuote = markDetailHeaderItemQuote;
        this.markDetailRecyclerview = markDetailRecyclerview;
        this.nestedScrollLayout = nestedScrollLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MarkDetailBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            missingId = "divider";
            View divider = rootView.findViewById(CollectionTypes.id.divider);
            if (divider == null) {
                break missingId;
            }

            missingId = "markDetailHeaderItem";
            View markDetailHeaderItem = rootView.findViewById(CollectionTypes.id.mark_detail_header_item);
            if (markDetailHeaderItem == null) {
                break missingId;
            }
            // If the header section lacks a child, the exception from this nested bind names that
            // inner field, such as markDetailHeaderIvPic. markDetailHeaderItemQuote and the later
            // views are then not looked up.
            MarkDetailHeaderItemBinding binding_markDetailHeaderItem = MarkDetailHeaderItemBinding.bind(markDetailHeaderItem);

            missingId = "markDetailHeaderItemQuote";
            View markDetailHeaderItemQuote = rootView.findViewById(CollectionTypes.id.mark_detail_header_item_quote);
            if (markDetailHeaderItemQuote == null) {
                break missingId;
            }
            // This nested bind casts the included root to ConstraintLayout and checks its seven
            // children before the lookups here continue.
            ArticlePainTextBinding binding_markDetailHeaderItemQuote = ArticlePainTextBinding.bind(markDetailHeaderItemQuote);

            missingId = "markDetailRecyclerview";
            RecyclerView markDetailRecyclerview = rootView.findViewById(CollectionTypes.id.mark_detail_recyclerview);
            if (markDetailRecyclerview == null) {
                break missingId;
            }

            missingId = "nestedScrollLayout";
            NestedScrollLayout nestedScrollLayout = rootView.findViewById(CollectionTypes.id.nestedScrollLayout);
            if (nestedScrollLayout == null) {
                break missingId;
            }

            // Reached only after both nested binds have succeeded and the last two lookups have
            // returned views.
            return new MarkDetailBinding((ConstraintLayout) rootView, divider, binding_markDetailHeaderItem,
                    binding_markDetailHeaderItemQuote, markDetailRecyclerview, nestedScrollLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
