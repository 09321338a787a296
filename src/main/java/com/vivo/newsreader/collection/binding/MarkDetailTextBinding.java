/*
 * Wraps a ConstraintLayout whose one tracked child is an UnderLineTextView. bind returns the
 * binding when that view is found and otherwise throws a NullPointerException naming
 * markDetailTextTvContent.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;
import com.vivo.newsreader.widget.common.UnderLineTextView;

public final class MarkDetailTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final UnderLineTextView markDetailTextTvContent;

    private MarkDetailTextBinding(@NonNull ConstraintLayout rootView,
            @NonNull UnderLineTextView markDetailTextTvContent) {
        this.rootView = rootView;
        this.markDetailTextTvContent = markDetailTextTvContent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MarkDetailTextBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            missingId = "markDetailTextTvContent";
            // If the view with this ID is not an UnderLineTextView, the unchecked generic return
            // throws ClassCastException on assignment, before the null check.
            UnderLineTextView markDetailTextTvContent = rootView.findViewById(CollectionTypes.id.mark_detail_text_tv_content);
            if (markDetailTextTvContent == null) {
                break missingId;
            }

            return new MarkDetailTextBinding((ConstraintLayout) rootView, markDetailTextTvContent);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
