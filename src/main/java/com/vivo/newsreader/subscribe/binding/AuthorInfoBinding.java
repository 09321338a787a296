/*
 * Binds the author header block under a ConstraintLayout root: an outer LinearLayout and an inner
 * linear row, a head image, title and description texts, an AdapterAuthorSubscribe control with a
 * subscribe text, and a line view. bind resolves the eight children in order and constructs the
 * binding only when all of them exist. AuthorDetailBinding calls this bind on its header view and
 * stores the result, so a failure here surfaces while the whole author detail screen is being
 * bound.
 */
package com.vivo.newsreader.subscribe.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.subscribe.SubscribeIds;
import com.vivo.newsreader.widget.common.AdapterAuthorSubscribe;

public final class AuthorInfoBinding implements ViewBinding {
    public final LinearLayout authorInfo;
    public final TextView authorInfoDes;
    public final ImageView authorInfoHead;
    public final LinearLayout authorInfoLinear;
    /**
     * The cast in bind throws ClassCastException if the view under author_info_subscribe_asv is
     * not an AdapterAuthorSubscribe.
     */
    public final AdapterAuthorSubscribe authorInfoSubscribeAsv;
    public final TextView authorInfoSubscribeTv;
    public final TextView authorInfoTitle;
    /**
     * Plain View with no cast, so any view type under author_line satisfies the check.
     */
    public final View authorLine;
    private final ConstraintLayout rootView;

    private AuthorInfoBinding(ConstraintLayout rootView, LinearLayout authorInfo, TextView authorInfoDes, ImageView authorInfoHead, LinearLayout authorInfoLinear, AdapterAuthorSubscribe authorInfoSubscribeAsv, TextView authorInfoSubscribeTv, TextView authorInfoTitle, View authorLine) {
        this.rootView = rootView;
        this.authorInfo = authorInfo;
        this.authorInfoDes = authorInfoDes;
        this.authorInfoHead = authorInfoHead;
        this.authorInfoLinear = authorInfoLinear;
        this.authorInfoSubscribeAsv = authorInfoSubscribeAsv;
        this.authorInfoSubscribeTv = authorInfoSubscribeTv;
        this.authorInfoTitle = authorInfoTitle;
        this.authorLine = authorLine;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * The view passed in is the root of the header; when called from AuthorDetailBinding, it is
     * the view found under author_head_info, so these lookups search only that subtree. Each
     * failed lookup records its field name and falls through to the shared throw. With
     * authorInfoHead and authorLine both absent, the message names authorInfoHead only.
     */
    public static AuthorInfoBinding bind(View view) {
        String missingId;
        LinearLayout authorInfo = (LinearLayout) view.findViewById(SubscribeIds.Id.author_info);
        if (authorInfo != null) {
            TextView authorInfoDes = (TextView) view.findViewById(SubscribeIds.Id.author_info_des);
            if (authorInfoDes != null) {
                ImageView authorInfoHead = (ImageView) view.findViewById(SubscribeIds.Id.author_info_head);
                if (authorInfoHead != null) {
                    LinearLayout authorInfoLinear = (LinearLayout) view.findViewById(SubscribeIds.Id.author_info_linear);
                    if (authorInfoLinear != null) {
                        AdapterAuthorSubscribe authorInfoSubscribeAsv = (AdapterAuthorSubscribe) view.findViewById(SubscribeIds.Id.author_info_subscribe_asv);
                        if (authorInfoSubscribeAsv != null) {
                            TextView authorInfoSubscribeTv = (TextView) view.findViewById(SubscribeIds.Id.author_info_subscribe_tv);
                            if (authorInfoSubscribeTv != null) {
                                TextView authorInfoTitle = (TextView) view.findViewById(SubscribeIds.Id.author_info_title);
                                if (authorInfoTitle != null) {
                                    View authorLine = view.findViewById(SubscribeIds.Id.author_line);
                                    if (authorLine != null) {
                                        // The root cast to ConstraintLayout runs last, after all
                                        // eight children are found.
                                        return new AuthorInfoBinding((ConstraintLayout) view, authorInfo, authorInfoDes, authorInfoHead, authorInfoLinear, authorInfoSubscribeAsv, authorInfoSubscribeTv, authorInfoTitle, authorLine);
                                    }
                                    missingId = "authorLine";
                                } else {
                                    missingId = "authorInfoTitle";
                                }
                            } else {
                                missingId = "authorInfoSubscribeTv";
                            }
                        } else {
                            missingId = "authorInfoSubscribeAsv";
                        }
                    } else {
                        missingId = "authorInfoLinear";
                    }
                } else {
                    missingId = "authorInfoHead";
                }
            } else {
                missingId = "authorInfoDes";
            }
        } else {
            missingId = "authorInfo";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
