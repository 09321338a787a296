/*
 * Binds a RelativeLayout-rooted video player layout, exposing twenty-one directly found views and
 * two nested bindings as final fields. bind looks up each id in a fixed order. For the invalid-tip
 * and play-error containers it finds the container and hands it to that binding's own bind, which
 * checks the container's children before the outer lookups continue. The first absent view, at
 * either level, throws a NullPointerException and stops everything after it.
 * VideoLayoutBinding.bind calls this method on its item_video_default view, so a failure here also
 * aborts that outer binding.
 */
package com.vivo.newsreader.video.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.video.R;
import com.vivo.newsreader.video.view.VideoControlBar;
import com.vivo.newsreader.widget.common.AuthorSubscribeView;
import com.vivo.playersdk.ui.VivoPlayerView;

public final class VideoPlayerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView authorIcon;

    @NonNull
    public final TextView authorTitle;

    @NonNull
    public final ImageView backIv;

    @NonNull
    public final LinearLayout bottomDetailContainer;

    @NonNull
    public final ToggleButton collect;

    @NonNull
    public final RelativeLayout collectContainer;

    /**
     * A nested binding, not a view: the object VideoInvalidTipBinding.bind built from the
     * invalid_tip view, through which that container's children are reached.
     */
    @NonNull
    public final VideoInvalidTipBinding invalidTip;

    @NonNull
    public final RelativeLayout more;

    @NonNull
    public final TextView nowTime;

    @NonNull
    public final FrameLayout nowTimeContainer;

    @NonNull
    public final ImageButton play;

    /**
     * A VideoErrorBinding built on the play_error view, so errorTips and tryAgain are reached
     * through it, for example playError.tryAgain.
     */
    @NonNull
    public final VideoErrorBinding playError;

    /**
     * playerView and progress are separate lookups. bind only stores both references and connects
     * nothing between them.
     */
    @NonNull
    public final VivoPlayerView playerView;

    @NonNull
    public final VideoControlBar progress;

    @NonNull
    public final RelativeLayout progressController;

    @NonNull
    public final TextView separator;

    @NonNull
    public final AuthorSubscribeView subscribeState;

    @NonNull
    public final RelativeLayout subscribeStateContainer;

    @NonNull
    public final RelativeLayout timeContainer;

    @NonNull
    public final RelativeLayout topDetailContainer;

    @NonNull
    public final TextView totalTime;

    @NonNull
    public final TextView videoDesc;

    @NonNull
    public final ImageView videoPhoto;

    /**
     * Takes the twenty-three references in the same order bind finds them. Many share a type, for
     * example six RelativeLayouts besides the root and five TextViews, so a misordered argument
     * can compile and bind the wrong field.
     */
    private VideoPlayerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView authorIcon,
            @NonNull TextView authorTitle, @NonNull ImageView backIv,
            @NonNull LinearLayout bottomDetailContainer, @NonNull ToggleButton collect,
            @NonNull RelativeLayout collectContainer, @NonNull VideoInvalidTipBinding invalidTip,
            @NonNull RelativeLayout more, @NonNull TextView nowTime,
            @NonNull FrameLayout nowTimeContainer, @NonNull ImageButton play,
            @NonNull VideoErrorBinding playError, @NonNull VivoPlayerView playerView,
            @NonNull VideoControlBar progress, @NonNull RelativeLayout progressController,
            @NonNull TextView separator, @NonNull AuthorSubscribeView subscribeState,
            @NonNull RelativeLayout subscribeStateContainer,
            @NonNull RelativeLayout timeContainer, @NonNull RelativeLayout topDetailContainer,
            @NonNull TextView totalTime, @NonNull TextView videoDesc,
            @NonNull ImageView videoPhoto) {
        this.rootView = rootView;
        this.authorIcon = authorIcon;
        this.authorTitle = authorTitle;
        this.backIv = backIv;
        this.bottomDetailContainer = bottomDetailContainer;
        this.collect = collect;
        this.collectContainer = collectContainer;
        this.invalidTip = invalidTip;
        this.more = more;
        this.nowTime = nowTime;
        this.nowTimeContainer = nowTimeContainer;
        this.play = play;
        this.playError = playError;
        this.playerView = playerView;
        this.progress = progress;
        this.progressController = progressController;
        this.separator = separator;
        this.subscribeState = subscribeState;
        this.subscribeStateContainer = subscribeStateContainer;
        this.timeContainer = timeContainer;
        this.topDetailContainer = topDetailContainer;
        this.totalTime = totalTime;
        this.videoDesc = videoDesc;
        this.videoPhoto = videoPhoto;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoPlayerBinding bind(@NonNull View rootView) {
        // Each lookup first records the view's name; a missing view leaves the block with it.
        String missingId;
        // A labelled block lets one break from any of the twenty-three checks reach the single
        // throw, so the method never returns a half-built binding.
        missingId:
        {
            missingId = "authorIcon";
            ImageView authorIcon = rootView.findViewById(R.id.author_icon);
            if (authorIcon == null) {
                break missingId;
            }

            missingId = "authorTitle";
            TextView authorTitle = rootView.findViewById(R.id.author_title);
            if (authorTitle == null) {
                break missingId;
            }

            missingId = "backIv";
            ImageView backIv = rootView.findViewById(R.id.back_iv);
            if (backIv == null) {
                break missingId;
            }

            missingId = "bottomDetailContainer";
            LinearLayout bottomDetailContainer = rootView.findViewById(R.id.bottom_detail_container);
            if (bottomDetailContainer == null) {
                break missingId;
            }

            missingId = "collect";
            ToggleButton collect = rootView.findViewById(R.id.collect);
            if (collect == null) {
                break missingId;
            }

            missingId = "collectContainer";
            RelativeLayout collectContainer = rootView.findViewById(R.id.collect_container);
            if (collectContainer == null) {
                break missingId;
            }

            missingId = "invalidTip";
            // Looked up as a plain View because only VideoInvalidTipBinding.bind reads its
            // children. The null check here covers the container, and that call covers what is
            // inside it.
            View invalidTip = rootView.findViewById(R.id.invalid_tip);
            if (invalidTip == null) {
                break missingId;
            }
            // If this nested bind throws, the exception propagates with its own message, and more
            // through videoPhoto are never looked up even though missingId still reads invalidTip.
            VideoInvalidTipBinding bindinvalidTip = VideoInvalidTipBinding.bind(invalidTip);

            missingId = "more";
            RelativeLayout more = rootView.findViewById(R.id.more);
            if (more == null) {
                break missingId;
            }

            missingId = "nowTime";
            TextView nowTime = rootView.findViewById(R.id.now_time);
            if (nowTime == null) {
                break missingId;
            }

            missingId = "nowTimeContainer";
            FrameLayout nowTimeContainer = rootView.findViewById(R.id.now_time_container);
            if (nowTimeContainer == null) {
                break missingId;
            }

            missingId = "play";
            // play is an ImageButton. A view of another class at this id fails the cast of
            // findViewById's result with a ClassCastException before reaching the null check.
            ImageButton play = rootView.findViewById(R.id.play);
            if (play == null) {
                break missingId;
            }

            missingId = "playError";
            // The play_error container must itself hold error_tips and try_again, since
            // VideoErrorBinding.bind looks those up next and throws if either is absent.
            View playError = rootView.findViewById(R.id.play_error);
            if (playError == null) {
                break missingId;
            }
            // Example: with play_error present but try_again missing, the thrown message ends with
            // tryAgain, not playError, because VideoErrorBinding.bind throws before control
            // returns here.
            VideoErrorBinding bindplayError = VideoErrorBinding.bind(playError);

            missingId = "playerView";
            VivoPlayerView playerView = rootView.findViewById(R.id.player_view);
            if (playerView == null) {
                break missingId;
            }

            missingId = "progress";
            VideoControlBar progress = rootView.findViewById(R.id.progress);
            if (progress == null) {
                break missingId;
            }

            missingId = "progressController";
            RelativeLayout progressController = rootView.findViewById(R.id.progress_controller);
            if (progressController == null) {
                break missingId;
            }

            missingId = "separator";
            TextView separator = rootView.findViewById(R.id.separator);
            if (separator == null) {
                break missingId;
            }

            missingId = "subscribeState";
            AuthorSubscribeView subscribeState = rootView.findViewById(R.id.subscribe_state);
            if (subscribeState == null) {
                break missingId;
            }

            missingId = "subscribeStateContainer";
            RelativeLayout subscribeStateContainer = rootView.findViewById(R.id.subscribe_state_container);
            if (subscribeStateContainer == null) {
                break missingId;
            }

            missingId = "timeContainer";
            RelativeLayout timeContainer = rootView.findViewById(R.id.time_container);
            if (timeContainer == null) {
                break missingId;
            }

            missingId = "topDetailContainer";
            // VideoListBinding also reads top_detail_container. Each bind searches only the
            // subtree of the root it is given, so the two pick up each other's view only if one
            // root contains the other.
            RelativeLayout topDetailContainer = rootView.findViewById(R.id.top_detail_container);
            if (topDetailContainer == null) {
                break missingId;
            }

            missingId = "totalTime";
            TextView totalTime = rootView.findViewById(R.id.total_time);
            if (totalTime == null) {
                break missingId;
            }

            missingId = "videoDesc";
            TextView videoDesc = rootView.findViewById(R.id.video_desc);
            if (videoDesc == null) {
                break missingId;
            }

            missingId = "videoPhoto";
            ImageView videoPhoto = rootView.findViewById(R.id.video_photo);
            if (videoPhoto == null) {
                break missingId;
            }

            // Reached only after all twenty-three checks pass. The cast to RelativeLayout is the
            // last check, and a root of another layout type fails with a ClassCastException.
            return new VideoPlayerBinding((RelativeLayout) rootView, authorIcon, authorTitle,
                    backIv, bottomDetailContainer, collect, collectContainer, bindinvalidTip, more,
                    nowTime, nowTimeContainer, play, bindplayError, playerView, progress,
                    progressController, separator, subscribeState, subscribeStateContainer,
                    timeContainer, topDetailContainer, totalTime, videoDesc, videoPhoto);
        }
        // missingId holds the name set just before the failed lookup. With separator absent,
        // fifteen lookups and both nested bindings have already run, and nothing after separator
        // is searched.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
