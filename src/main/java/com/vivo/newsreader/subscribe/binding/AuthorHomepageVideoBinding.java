/*
 * Binds a video item for an author homepage: a picture, a time text and a title text below a
 * LinearLayout root. bind finds all three before calling the private constructor, so a binding
 * never holds a null child.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.subscribe.SubscribeIds;

public final class AuthorHomepageVideoBinding implements ViewBinding {
    public final ImageView authorHomepageVideoIvPic;
    public final TextView authorHomepageVideoTvTime;
    public final TextView authorHomepageVideoTvTitle;
    private final LinearLayout rootView;

    private AuthorHomepageVideoBinding(LinearLayout rootView, ImageView authorHomepageVideoIvPic, TextView authorHomepageVideoTvTime, TextView authorHomepageVideoTvTitle) {
        this.rootView = rootView;
        this.authorHomepageVideoIvPic = authorHomepageVideoIvPic;
        this.authorHomepageVideoTvTime = authorHomepageVideoTvTime;
        this.authorHomepageVideoTvTitle = authorHomepageVideoTvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Checks picture, then time, then title, and no later view is looked up once one is missing.
     * The NullPointerException text ends with the field name, such as "Missing required view with
     * ID: authorHomepageVideoTvTime" when the time text is absent.
     */
    public static AuthorHomepageVideoBinding bind(View view) {
        String missingId;
        ImageView authorHomepageVideoIvPic = (ImageView) view.findViewById(SubscribeIds.Id.author_homepage_video_iv_pic);
        if (authorHomepageVideoIvPic != null) {
            TextView authorHomepageVideoTvTime = (TextView) view.findViewById(SubscribeIds.Id.author_homepage_video_tv_time);
            if (authorHomepageVideoTvTime != null) {
                TextView authorHomepageVideoTvTitle = (TextView) view.findViewById(SubscribeIds.Id.author_homepage_video_tv_title);
                if (authorHomepageVideoTvTitle != null) {
                    // The root cast comes last, so a root of another type fails with
                    // ClassCastException only after all three children are found.
                    return new AuthorHomepageVideoBinding((LinearLayout) view, authorHomepageVideoIvPic, authorHomepageVideoTvTime, authorHomepageVideoTvTitle);
                }
                missingId = "authorHomepageVideoTvTitle";
            } else {
                missingId = "authorHomepageVideoTvTime";
            }
        } else {
            missingId = "authorHomepageVideoIvPic";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
