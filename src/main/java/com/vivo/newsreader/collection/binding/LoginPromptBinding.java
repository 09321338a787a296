/*
 * Wraps a LinearLayout whose only tracked child is an AnimButton. bind throws a
 * NullPointerException naming loginButton when that ID is absent. CollectionEditBinding uses it
 * for its included login section.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.collection.CollectionTypes;
import com.vivo.vivowidget.AnimButton;

public final class LoginPromptBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AnimButton loginButton;

    private LoginPromptBinding(@NonNull LinearLayout rootView, @NonNull AnimButton loginButton) {
        this.rootView = rootView;
        this.loginButton = loginButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginPromptBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            missingId = "loginButton";
            AnimButton loginButton = rootView.findViewById(CollectionTypes.id.login_button);
            if (loginButton == null) {
                break missingId;
            }

            // The cast requires the included root to be a LinearLayout; any other class throws
            // ClassCastException, which also ends the enclosing bind.
            return new LoginPromptBinding((LinearLayout) rootView, loginButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
