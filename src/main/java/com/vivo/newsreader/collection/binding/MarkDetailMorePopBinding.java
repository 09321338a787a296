/*
 * Inflates and binds a ConstraintLayout holding two text views. The two inflate overloads create
 * the view tree from the mark_detail_more_pop_content layout and hand it to bind. bind finds both
 * text views by ID and throws naming the first absent one.
 */
package com.vivo.newsreader.collection.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;

public final class MarkDetailMorePopBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView markTvMorePopAddNote;

    @NonNull
    public final TextView markTvMorePopDelete;

    private MarkDetailMorePopBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView markTvMorePopAddNote, @NonNull TextView markTvMorePopDelete) {
        this.rootView = rootView;
        this.markTvMorePopAddNote = markTvMorePopAddNote;
        this.markTvMorePopDelete = markTvMorePopDelete;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MarkDetailMorePopBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root gets no parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MarkDetailMorePopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false, so the inflater can create layout
        // parameters for the root from it while attaching is done by hand below.
        View root = inflater.inflate(CollectionTypes.layout.mark_detail_more_pop_content, parent, false);
        // attachToParent true needs a non-null parent, because addView is called on it directly
        // and a null parent throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView, so the view is already in the parent when its
        // children are checked; a failing bind leaves it attached.
        return bind(root);
    }

    @NonNull
    public static MarkDetailMorePopBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            // Checked before markTvMorePopDelete, so a layout lacking both reports
            // markTvMorePopAddNote.
            missingId = "markTvMorePopAddNote";
            TextView markTvMorePopAddNote = rootView.findViewById(CollectionTypes.id.mark_tv_more_pop_add_note);
            if (markTvMorePopAddNote == null) {
                break missingId;
            }

            missingId = "markTvMorePopDelete";
            TextView markTvMorePopDelete = rootView.findViewById(CollectionTypes.id.mark_tv_more_pop_delete);
            if (markTvMorePopDelete == null) {
                break missingId;
            }

            return new MarkDetailMorePopBinding((ConstraintLayout) rootView, markTvMorePopAddNote,
                    markTvMorePopDelete);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
