/*
 * Binds the floating voice player layout, rooted at a FloatVoiceLayout, to its close button, two
 * header views, a header container, previous, play/pause and next controls, two playing-area
 * containers and a progress view. bind checks the ten children in a fixed order and hands them to
 * the private constructor in that same order, so an instance exists only when every lookup
 * succeeded. header and headerTemp share one type, and next, playPause and previous share another,
 * so these are told apart only by their IDs and argument positions.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.widget.FloatVoiceHeaderLayout;
import com.vivo.newsreader.article.widget.FloatVoiceHeaderView;
import com.vivo.newsreader.article.widget.FloatVoiceLayout;
import com.vivo.newsreader.article.widget.FloatVoiceProgressView;
import com.vivo.newsreader.widget.aplha.ClickableImageViewScale;

public final class FloatVoiceBinding implements ViewBinding {
    public final AppCompatImageView close;
    public final FloatVoiceHeaderView header;
    public final FloatVoiceHeaderLayout headerLayout;
    /**
     * Same type as header but found under header_temp; bind keeps the two as separate references.
     */
    public final FloatVoiceHeaderView headerTemp;
    public final ClickableImageViewScale next;
    public final RelativeLayout outerPlayingLayout;
    public final ClickableImageViewScale playPause;
    public final ConstraintLayout playingLayout;
    public final ClickableImageViewScale previous;
    public final FloatVoiceProgressView progress;
    private final FloatVoiceLayout rootView;

    /**
     * Eleven positional parameters with repeated types: header/headerTemp and
     * next/playPause/previous would still compile if swapped, so bind's argument order must track
     * this signature.
     */
    private FloatVoiceBinding(FloatVoiceLayout rootView, AppCompatImageView close, FloatVoiceHeaderView header, FloatVoiceHeaderLayout headerLayout, FloatVoiceHeaderView headerTemp, ClickableImageViewScale next, RelativeLayout outerPlayingLayout, ClickableImageViewScale playPause, ConstraintLayout playingLayout, ClickableImageViewScale previous, FloatVoiceProgressView progress) {
        this.rootView = rootView;
        this.close = close;
        this.header = header;
        this.headerLayout = headerLayout;
        this.headerTemp = headerTemp;
        this.next = next;
        this.outerPlayingLayout = outerPlayingLayout;
        this.playPause = playPause;
        this.playingLayout = playingLayout;
        this.previous = previous;
        this.progress = progress;
    }

    public FloatVoiceLayout getRoot() {
        return this.rootView;
    }

    /**
     * str tracks the child being looked up. For example, if close, header and headerLayout exist
     * but header_temp does not, the exception message ends with headerTemp.
     */
    public static FloatVoiceBinding bind(View rootView) {
        String str = "close";
        // Each cast follows its lookup, so a view of the wrong class under an ID throws
        // ClassCastException there, ahead of any later null check.
        AppCompatImageView appCompatImageView = (AppCompatImageView) rootView.findViewById(ArticleResources.id.close);
        if (appCompatImageView != null) {
            str = "header";
            FloatVoiceHeaderView floatVoiceHeaderView = (FloatVoiceHeaderView) rootView.findViewById(ArticleResources.id.header);
            if (floatVoiceHeaderView != null) {
                str = "headerLayout";
                FloatVoiceHeaderLayout floatVoiceHeaderLayout = (FloatVoiceHeaderLayout) rootView.findViewById(ArticleResources.id.header_layout);
                if (floatVoiceHeaderLayout != null) {
                    str = "headerTemp";
                    FloatVoiceHeaderView floatVoiceHeaderView2 = (FloatVoiceHeaderView) rootView.findViewById(ArticleResources.id.header_temp);
                    if (floatVoiceHeaderView2 != null) {
                        str = "next";
                        ClickableImageViewScale clickableImageViewScale = (ClickableImageViewScale) rootView.findViewById(ArticleResources.id.next);
                        if (clickableImageViewScale != null) {
                            str = "outerPlayingLayout";
                            RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(ArticleResources.id.outer_playing_layout);
                            if (relativeLayout != null) {
                                str = "playPause";
                                // play_pause is looked up between the two container views rather
                                // than beside next and previous, so missing controls are reported
                                // in this interleaved order.
                                ClickableImageViewScale clickableImageViewScale2 = (ClickableImageViewScale) rootView.findViewById(ArticleResources.id.play_pause);
                                if (clickableImageViewScale2 != null) {
                                    str = "playingLayout";
                                    ConstraintLayout constraintLayout = (ConstraintLayout) rootView.findViewById(ArticleResources.id.playing_layout);
                                    if (constraintLayout != null) {
                                        str = "previous";
                                        ClickableImageViewScale clickableImageViewScale3 = (ClickableImageViewScale) rootView.findViewById(ArticleResources.id.previous);
                                        if (clickableImageViewScale3 != null) {
                                            str = "progress";
                                            // progress is the last child checked, and the root
                                            // cast to FloatVoiceLayout runs only after it is
                                            // found.
                                            FloatVoiceProgressView floatVoiceProgressView = (FloatVoiceProgressView) rootView.findViewById(ArticleResources.id.progress);
                                            if (floatVoiceProgressView != null) {
                                                return new FloatVoiceBinding((FloatVoiceLayout) rootView, appCompatImageView, floatVoiceHeaderView, floatVoiceHeaderLayout, floatVoiceHeaderView2, clickableImageViewScale, relativeLayout, clickableImageViewScale2, constraintLayout, clickableImageViewScale3, floatVoiceProgressView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from whichever null check failed first, carrying the label set just before that
        // lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
