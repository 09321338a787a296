/*
 * Wraps a RelativeLayout row and the title TextView found under it by id; the instance keeps both
 * and nothing else.
 */
package com.vivo.newsreader.setting.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.setting.SettingResources;

/**
 * Binding for a row whose only required child is the title text. SettingAboutBinding binds it twice,
 * against two different row roots.
 */
public final class TitleItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView title;

    private TitleItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
    	return this.rootView;
    }

    /**
     * The title is searched in rootView's whole subtree, so any view with the title id is
     * accepted, at whatever depth, if it is the first match. A missing title throws
     * NullPointerException, and a root that is not a RelativeLayout throws ClassCastException at
     * the cast after it.
     */
    public static TitleItemBinding bind(@NonNull View rootView) {
        TextView title = rootView.findViewById(SettingResources.Id.title);
        if (title == null) {
            String missingId = "title";
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new TitleItemBinding((RelativeLayout) rootView, title);
    }
}
