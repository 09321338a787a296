/*
 * Wraps a LinearLayout whose one tracked child is a ProgressBar. bind throws a
 * NullPointerException naming progress when no view has that ID, and otherwise returns the binding
 * with the root cast to LinearLayout.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;

public final class ProgressBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar progress;

    private ProgressBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.progress = progress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            missingId = "progress";
            ProgressBar progress = rootView.findViewById(CollectionTypes.id.progress);
            if (progress == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, after the progress
            // lookup has already succeeded.
            return new ProgressBinding((LinearLayout) rootView, progress);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
