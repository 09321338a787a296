/*
 * Binds one video item in a RecyclerView list. bind() sizes the cover image and player view to the
 * video's aspect ratio, fills in the author, subscribe and progress views, sets margins for one of
 * three layouts, and wires the tap handlers. A tap flips a selected flag held by both itemView and
 * playButton, where selected means paused. The holder then swaps the button drawable, cross-fades
 * the time label against the bottom details, and pauses or resumes the controller. The seek bar's
 * touch callbacks switch the progress bar between normal and enhanced modes and seek the
 * controller when released. Every holder uses one static VideoPlayController that create()
 * assigns, so create() must run before any method that touches the controller.
 */
package com.vivo.newsreader.video.adapter

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.FreeFormUtils
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper
import com.vivo.newsreader.imageloader.dpToPx
import com.vivo.newsreader.imageloader.loadCroppedRounded
import com.vivo.newsreader.imageloader.loadDefault
import com.vivo.newsreader.imageloader.viewDpToPx
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.video.R
import com.vivo.newsreader.video.binding.VideoPlayerBinding
import com.vivo.newsreader.video.cache.VideoPlayController
import com.vivo.newsreader.video.model.VideoListBean
import com.vivo.newsreader.video.model.VideoReporter
import com.vivo.newsreader.video.view.VideoControlBar
import com.vivo.newsreader.video.viewmodel.VideoListViewModel
import com.vivo.newsreader.widget.aplha.ClickableTextViewAlpha
import com.vivo.newsreader.widget.common.AuthorSubscribeView
import com.vivo.playersdk.ui.VivoPlayerView

/**
 * Public view fields can be read and changed from outside the holder. The private ones are only
 * touched by the bind helpers and the playback toggles below.
 */
class VideoListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val binding = VideoPlayerBinding.bind(itemView)

    val rootView: View = itemView
    val videoPhoto: ImageView = binding.videoPhoto
    val bottomDetailContainer: LinearLayout = binding.bottomDetailContainer
    private val authorIcon: ImageView = binding.authorIcon
    private val authorTitle: TextView = binding.authorTitle
    private val subscribeStateContainer: RelativeLayout = binding.subscribeStateContainer
    val subscribeState: AuthorSubscribeView = binding.subscribeState
    private val videoDesc: TextView = binding.videoDesc
    val timeContainer: RelativeLayout = binding.timeContainer
    val progressBar: VideoControlBar = binding.progress
    private val totalTime: TextView = binding.totalTime
    private val nowTime: TextView = binding.nowTime
    private val separator: TextView = binding.separator
    val moreContainer: RelativeLayout = binding.more
    val tryAgainButton: ClickableTextViewAlpha = binding.playError.tryAgain
    val playerView: VivoPlayerView = binding.playerView
    val playErrorLayout: LinearLayout = binding.playError.root
    val playButton: ImageButton = binding.play
    val invalidTipLayout: LinearLayout = binding.invalidTip.root

    /**
     * Built on the first unsubscribe prompt and reused afterwards, so each holder has at most one
     * dialog. Its confirm button toggles the subscribe view captured when the dialog was built.
     */
    private var subscribeDialog: AlertDialog? = null

    companion object {
        /**
         * Every holder shares this field, and each create() call overwrites it, so all existing
         * holders use whichever controller was passed last.
         */
        lateinit var videoPlayController: VideoPlayController

        fun create(
            parent: ViewGroup,
            controller: VideoPlayController
        ): VideoListViewHolder {
            videoPlayController = controller
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_default, parent, false)
            return VideoListViewHolder(itemView)
        }
    }

    /**
     * With a null bean only the tag and night mode are set, so the views keep whatever a previous
     * item left in them. isDefaultLayout takes precedence over isNextLayout, and when both are
     * false the landscape dimensions are used.
     */
    fun bind(
        activity: Activity?,
        viewModel: VideoListViewModel,
        bean: VideoListBean?,
        position: Int,
        isFirstItemView: Boolean,
        isDefaultLayout: Boolean,
        isNextLayout: Boolean
    ) {
        // Set before the null check, so a null bean also replaces the previous item's tag with
        // null.
        itemView.setTag(bean)
        NightModeViewHelper.applyNightMode(itemView, 0)
        bean?.let {
            NewsLog.debug("VideoListViewHolder",
                "bind :pageNo: " + bean?.pageNo + ", bean.title:: " + bean?.title + ", position ::" + position + ", articleNo :: " + bean?.articleNo + ", url:: " + bean?.playUrl
            )
            // Only the exact value "vertical" counts. Any other value, including null, is treated
            // as non-vertical.
            val isVerticalVideo = bean.videoType == "vertical"
            // 竖版视频且处于自由形态折叠态下需要做定制化处理
            val isVerticalFoldableDevice = isVerticalVideo && FreeFormUtils.isWindowModeFreeForm(
                activity) && FoldableUtils.getFoldState(activity)
            // The existing params object is kept here. It is centred and given a fixed height of
            // 300 dp while its width stays as it was. The same object is then set on both the
            // photo and the player view, so the two views share one instance.
            if (isVerticalFoldableDevice) {
                val layoutParams = videoPhoto?.layoutParams as RelativeLayout.LayoutParams
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                layoutParams.height = videoPhoto.viewDpToPx(300)
                videoPhoto?.setLayoutParams(layoutParams)
                playerView?.setLayoutParams(layoutParams)
            } else {
                // Every other case gets fresh match-parent params, which replace any fixed height
                // left by an earlier bind of this recycled holder. The photo and the player view
                // again share this one instance.
                val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT) // 使子视图居中
                videoPhoto?.setLayoutParams(layoutParams)
                playerView?.setLayoutParams(layoutParams)
            }
            // Resets the per-item overlays of a recycled holder: the cover is shown, and the
            // error, invalid tip, time label and play button are hidden.
            videoPhoto?.visibility = View.VISIBLE
            playErrorLayout?.visibility = View.GONE
            invalidTipLayout?.visibility = View.GONE
            timeContainer?.visibility = View.GONE
            playButton?.visibility = View.GONE
            // The screen's short side serves as the available width and the long side as the
            // height.
            var rootWidth = DeviceDisplayUtils.getScreenShortSide(itemView.context);
            var rootHeight = DeviceDisplayUtils.getScreenLongSide(itemView.context);
            var titleHeight = itemView.context.dpToPx(72)

            val isNavOn = NavBarManager.getInstance(itemView.context).isNavBarOn();
            val navHeight = if (isNavOn) NavBarManager.getInstance(itemView.context).getNavBarHeight() else 0
            val extendBean = bean?.videoExtended
            extendBean?.let {
                // Only a size where both sides are zero skips. A width of 0 with a nonzero height
                // takes the else branch and gives width 0. A nonzero width with a height of 0
                // gives height 0.
                if (extendBean.videoWidth == 0 && extendBean.videoHeight == 0) return@let
                var photoWidth: Int;
                var photoHeight: Int;
                if (extendBean.videoWidth >= extendBean.videoHeight) {
                    photoWidth = rootWidth
                    // Fits the frame to the video's aspect ratio with integer division. For
                    // example, a short side of 1080 and a 1920x1080 video give a height of 1080 *
                    // 1080 / 1920 = 607. A 0x0 video returns early above, because it would take
                    // this branch and divide by zero.
                    photoHeight = rootWidth * extendBean.videoHeight / extendBean.videoWidth;
                } else {
                    // A taller-than-wide video fills the long side and scales its width. For
                    // example, a long side of 2400 and a 720x1280 video give 2400 * 720 / 1280 =
                    // 1350, which can be larger than the short side.
                    photoHeight = rootHeight
                    photoWidth = rootHeight * extendBean.videoWidth / extendBean.videoHeight;
                }
                NewsLog.debug(
                    "VideoListViewHolder",
                    "rootWidth = " + rootWidth + ", rootHeight = " + rootHeight
                            + ",photoWidth = " + photoWidth + ", photoHeight = " + photoHeight
                            + ", extendBean.videoWidth = " + extendBean.videoWidth + ", extendBean.videoHeight = " + extendBean.videoHeight
                );

                // This reads back the params assigned above. In the non-foldable case that object
                // is also held by playerView, so changing its width and height here changes the
                // player view's size too.
                var layoutParams = videoPhoto?.getLayoutParams() as RelativeLayout.LayoutParams
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT) // 使子视图居中
                // In the foldable case the fixed 300 dp height is kept, and only the centre rule
                // is applied again.
                if (!isVerticalFoldableDevice) {
                    layoutParams.width = photoWidth;
                    layoutParams.height = photoHeight;
                }
                videoPhoto?.setLayoutParams(layoutParams)
            }

            videoPhoto.loadDefault(bean.photo ?: "")
            videoDesc?.setText(bean.title)

            // These helpers take the non-null bean, so they run inside let.
            bindAuthor(bean)
            bindSubscribe(activity, viewModel, bean)
            bindProgress(bean)

            // A null activity yields a null margin, and the margin already in the params is then
            // left in place below.
            val bottomDetailContainerMarginStart = if (isDefaultLayout) activity?.resources?.getDimension(R.dimen.video_margin_start_default)?.toInt()
                else if (isNextLayout) activity?.resources?.getDimension(R.dimen.video_margin_start_nex)?.toInt()
                else activity?.resources?.getDimension(R.dimen.video_margin_start_nex_landscape)?.toInt()
            // The default and next layouts share one end margin. Only the remaining case uses the
            // landscape value.
            val moreRectanglesContainerMarginEnd = if (isDefaultLayout || isNextLayout) activity?.resources?.getDimension(R.dimen.video_more_margin_end_default)?.toInt()
                else activity?.resources?.getDimension(R.dimen.video_more_margin_end_nex_landscape)?.toInt()
            bottomDetailContainer.apply {
                val layoutParams = layoutParams as RelativeLayout.LayoutParams
                if(bottomDetailContainerMarginStart != null) {
                    layoutParams.marginStart = bottomDetailContainerMarginStart
                }
                // Assigning the params back makes the view request a new layout with the changed
                // margin.
                this.layoutParams = layoutParams
            }

            val progressMarginTop = if(isDefaultLayout) activity?.resources?.getDimension(R.dimen.video_progress_bar_margin_top_default)?.toInt()
                else if (isNextLayout) activity?.resources?.getDimension(R.dimen.video_progress_bar_margin_top_nex)?.toInt()
                else activity?.resources?.getDimension(R.dimen.video_progress_bar_margin_top_nex_landscape)?.toInt()
            progressBar.apply {
                val layoutParams = layoutParams as RelativeLayout.LayoutParams
                if(progressMarginTop != null) {
                    layoutParams.topMargin = progressMarginTop
                }
                this.layoutParams = layoutParams
            }
            moreContainer.apply {
                val layoutParams = layoutParams as RelativeLayout.LayoutParams
                if(moreRectanglesContainerMarginEnd != null) {
                    layoutParams.marginEnd = moreRectanglesContainerMarginEnd
                }
                this.layoutParams = layoutParams
            }
            // togglePlayback flips the selected flags first, so the checks after it see the new
            // state, where selected means paused. The event code is 1 when the view passed to the
            // callback is now selected and 2 otherwise. Play duration is reported only when
            // playButton is not selected, which is right after a resume.
            itemView.setOnClickCallback{
                togglePlayback();
                VideoReporter.reportVideoPlayControlEvent(if (it?.isSelected == true) 1 else 2, bean.articleNo, 1);
                // 开始播放上报
                if (playButton?.isSelected != true) {
                    VideoReporter.reportPlayDuration(bean);
                }
            }
            // Mirrors the item tap, so either target toggles playback and sends the same reports.
            playButton?.setOnClickCallback{
                togglePlayback();
                VideoReporter.reportVideoPlayControlEvent(if (it?.isSelected == true) 1 else 2, bean.articleNo, 1);
                // 开始播放上报
                if (playButton?.isSelected != true) {
                    VideoReporter.reportPlayDuration(bean);
                }
            }
        }
    }

    /**
     * The icon and the name open the same author page with identical extras. The target activity
     * is named by an explicit package and class string. extra_author_dec carries the video title,
     * and source is a fixed value.
     */
    private fun bindAuthor(bean: VideoListBean) {
        authorIcon.setOnClickListener {
            val intent = Intent()
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 启动 Activity 时必须设置
                .putExtra("extra_author_no", bean?.authorId)
                .putExtra("extra_author_name", bean?.from)
                .putExtra("extra_author_dec", bean?.title)
                .putExtra("extra_author_head", bean?.fromIcon ?: "")
                .putExtra("extra_enter_author_page", 1)
                .putExtra("source", "9");
            intent.setClassName(
                "com.vivo.newsreader",
                "com.vivo.newsreader.subscribe.view.AuthorHomePageActivity"
            )
            it.context.startActivity(intent)
        }
        // Falls back to the bundled placeholder drawable when fromIcon is null.
        authorIcon.loadCroppedRounded(bean?.fromIcon ?: R.drawable.temp_author_logo, 15)
        authorTitle.text = bean?.from
        authorTitle.setOnClickListener {
            val intent = Intent()
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 启动 Activity 时必须设置
                .putExtra("extra_author_no", bean?.authorId)
                .putExtra("extra_author_name", bean?.from)
                .putExtra("extra_author_dec", bean?.title)
                .putExtra("extra_author_head", bean?.fromIcon ?: "")
                .putExtra("extra_enter_author_page", 1)
                .putExtra("source", "9");
            intent.setClassName(
                "com.vivo.newsreader",
                "com.vivo.newsreader.subscribe.view.AuthorHomePageActivity"
            )
            it.context.startActivity(intent)
        }
    }

    /**
     * Taps on the container are forwarded as a click on the subscribe view. When
     * AuthorSubscribeView calls the touch interceptor, logged-out users are sent to account
     * settings. Logged-in users who are not subscribed subscribe at once, and subscribed users go
     * through the confirmation dialog. Each change in subscription is posted to the view model.
     */
    private fun bindSubscribe(activity: Activity?, viewModel: VideoListViewModel, bean: VideoListBean) {
        subscribeStateContainer.setOnClickCallback {
            subscribeState?.performClick()
        }
        subscribeState?.setSubScribeListener(object : AuthorSubscribeView.SubscribeListener {
            override fun onSubscribeClick() {
                showSubscribeDialog(subscribeState)
            }

            override fun onSubscribedChanged(subscribed: Boolean) {
                // A new map is built for every change, carrying the author id and the new
                // subscribed state.
                val map = hashMapOf<String, Any>(
                    "author_id" to bean.authorId,
                    "subscribe_state" to subscribed,
                    "subscribe_vcode_type" to 5
                )
                viewModel.postCommand(map)
            }
        })
        subscribeState?.touchInterceptor = object : AuthorSubscribeView.TouchInterceptor {
            override fun onIntercept() {
                if(AccountManager.isLoggedIn()) {
                    if (!subscribeState.subscribed) {
                        subscribeState.toggle()
                    } else {
                        // With no listener there is no dialog to confirm through, so the view
                        // toggles to unsubscribed at once. The listener is set earlier in this
                        // method, so this branch applies only if it was cleared elsewhere.
                        if (subscribeState.mListener == null) {
                            subscribeState.toggle()
                            return
                        }
                        subscribeState.mListener?.onSubscribeClick()
                    }
                } else {
                    // A null activity makes the handler return without opening settings.
                    AccountManager.openAccountSettings(activity ?: return)
                }
            }

        }
    }

    // 恢复播放并将播放按钮、进度条和底部信息重置为普通状态
    fun resetNormalMode() {
        // Resumes only when the controller is not already playing. Clearing both selected flags
        // makes the next tap pause again.
        if (!videoPlayController.isPlaying()) {
            NewsLog.debug("VideoListViewHolder", "resetNormalMode resume")
            videoPlayController.resume()
        }
        itemView.isSelected = false
        playButton?.setSelected(false)
        progressBar.switchToNormalMode()
        timeContainer?.visibility = View.GONE
        timeContainer?.alpha = 1f
        bottomDetailContainer.visibility = View.VISIBLE
        bottomDetailContainer.alpha = 1f
    }

    /**
     * The seek bar's max and progress come from videoDuration and currentPlayPosition truncated to
     * Int. formatTime treats the same values as seconds.
     */
    private fun bindProgress(bean: VideoListBean) {
        val context = totalTime.context
        // Each bind loads the font from assets three times, once for each label.
        totalTime.typeface = Typeface.createFromAsset(context.assets, "fonts/BarlowCondensed-SemiBold.ttf")
        nowTime.typeface = Typeface.createFromAsset(context.assets, "fonts/BarlowCondensed-SemiBold.ttf")
        separator.typeface = Typeface.createFromAsset(context.assets, "fonts/BarlowCondensed-SemiBold.ttf")
        totalTime.text = formatTime(bean.videoDuration)
        // The current time comes from the shared controller rather than the bean, so it reflects
        // whatever the controller is playing now.
        nowTime.text = formatTime(videoPlayController.currentPositionSeconds)
        progressBar.switchToNormalMode()
        progressBar.setMax(bean.videoDuration.toInt())
        progressBar.setProgress(bean.currentPlayPosition.toInt())
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is not checked, so the label follows both drags and progress set from code.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                nowTime.text = formatTime(progress.toLong())
            }

            // While dragging, the time label replaces the bottom details. Both alphas go back to 1
            // in case an earlier fade left them transparent.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                progressBar.switchToEnhancedMode()
                timeContainer.visibility = View.VISIBLE
                bottomDetailContainer.visibility = View.GONE
                timeContainer.alpha = 1f
                bottomDetailContainer.alpha = 1f
            }

            // Seeks to the released position, or to 0 if seekBar is null, and restores normal
            // mode. If the controller was paused it resumes through togglePlayback, which keeps
            // the icon and the selected flags in step. Event code 3 is reported for every release.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progress = seekBar?.progress?.toLong() ?: 0L
                NewsLog.debug("VideoListViewHolder", "onStopTrackingTouch:total time:: " + bean?.videoDuration + ", progress::" + progress)
                videoPlayController.seekTo(progress)
                timeContainer?.visibility = View.GONE
                bottomDetailContainer.visibility = View.VISIBLE
                progressBar.switchToNormalMode()
                if (!videoPlayController.isPlaying()) {
                    togglePlayback()
                }
                VideoReporter.reportVideoPlayControlEvent(3, bean.articleNo, 1)
            }
        })
    }

    /**
     * itemView.isSelected decides the branch: true shows the paused state. playButton's flag is
     * flipped alongside it and is the one bind's tap handlers read for the duration report.
     */
    private fun togglePlayback() {
        itemView.isSelected = !itemView.isSelected
        playButton?.setSelected(!playButton.isSelected)
        if (itemView.isSelected) {
            showPausedState()
        } else {
            showPlayingState()
        }
    }

    /**
     * The button and time label are shown, and the pause drawable is swapped in and started if it
     * is Animatable. The controls then fade, and the controller pauses last.
     */
    private fun showPausedState() {
        playButton?.visibility = View.VISIBLE
        timeContainer?.visibility = View.VISIBLE
        val context = playButton?.context
        val pause = ContextCompat.getDrawable(context!!, R.drawable.pause)
        val tempAnim = pause as? Animatable
        playButton?.setImageDrawable(pause)
        tempAnim?.start()
        animateToPausedControls()
        videoPlayController.pause()
    }

    /**
     * Both 200 ms linear fades run together. The bottom details become INVISIBLE only when the
     * fade ends, so they keep their space but take no touches. A cancelled fade leaves them
     * visible at whatever alpha it reached. The current time is refreshed once here and not while
     * paused.
     */
    private fun animateToPausedControls() {
        val fadeTimeContainer = ObjectAnimator.ofFloat(timeContainer, "alpha", 0f, 1f).apply {
            interpolator = LinearInterpolator()
            duration = 200
        }
        val fadeBottomMore = ObjectAnimator.ofFloat(bottomDetailContainer, "alpha", 1f, 0f).apply {
            interpolator = LinearInterpolator()
            duration = 200
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    bottomDetailContainer.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
        }
        val animatorSet = AnimatorSet()
        animatorSet.play(fadeTimeContainer).with(fadeBottomMore)
        animatorSet.start()
        nowTime?.text = formatTime(videoPlayController.currentPositionSeconds)
        progressBar.switchToEnhancedMode()
    }

    /**
     * Shows the time label and play button, then runs the play drawable once and resumes the
     * controller.
     */
    private fun showPlayingState() {
        timeContainer?.visibility = View.VISIBLE
        nowTime?.text = formatTime(videoPlayController.currentPositionSeconds)
        playButton?.visibility = View.VISIBLE
        val context = playButton?.context

        val playDrawable = ContextCompat.getDrawable(context!!, R.drawable.play)
        val anim = playDrawable as? Animatable2
        playButton?.setImageDrawable(playDrawable)
        // When the animation ends the button is hidden and the callback is removed, so callbacks
        // do not pile up on the drawable. If the drawable is not Animatable2, the button stays
        // visible.
        anim?.registerAnimationCallback(object : Animatable2.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable) {
                super.onAnimationStart(drawable)
            }

            override fun onAnimationEnd(drawable: Drawable) {
                super.onAnimationEnd(drawable)
                playButton?.visibility = View.GONE
                anim?.clearAnimationCallbacks()
            }
        })
        anim?.start()
        animateControlsVisible()
        videoPlayController.resume()
    }

    private fun animateControlsVisible() {
        // Made visible before it fades in from 0 so the fade can be seen. The time label fades to
        // 0 but stays VISIBLE until something else hides it.
        bottomDetailContainer.visibility = View.VISIBLE
        val fadeTimeContainer = ObjectAnimator.ofFloat(timeContainer, "alpha", 1f, 0f).apply {
            interpolator = LinearInterpolator()
            duration = 200
        }
        val fadeBottomMore = ObjectAnimator.ofFloat(bottomDetailContainer, "alpha", 0f, 1f).apply {
            interpolator = LinearInterpolator()
            duration = 200
        }
        val animatorSet = AnimatorSet()
        animatorSet.play(fadeTimeContainer)?.with(fadeBottomMore)
        animatorSet.start()
        progressBar.switchToNormalMode()
    }

    /**
     * Returns early while the dialog is showing, so repeated taps open at most one dialog. Cancel
     * only dismisses it, and confirm toggles the subscribe view captured at build time.
     */
    private fun showSubscribeDialog(subscribeView: AuthorSubscribeView) {
        val context = subscribeView.context
        if (subscribeDialog?.isShowing == true) {
            return
        }
        if (subscribeDialog == null) {
            subscribeDialog = AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.subscribe_cancel))
                .setNegativeButton(
                    R.string.dialog_cancel,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog?.dismiss()
                    })
                .setPositiveButton(
                    R.string.dialog_confirm,
                    DialogInterface.OnClickListener { dialog, which ->
                        subscribeView.toggle()
                    })
                .create()
        }
        subscribeDialog?.let {
            subscribeDialog?.showSupportOs20Style()
        }
    }

    /**
     * Produces two-digit minutes and seconds within the hour. For 3725 seconds, hr is 3725 % 3600
     * / 60 = 2 and min is 3725 % 60 = 5, giving "02:05". Whole hours are dropped, so 3600 prints
     * "00:00". String.format uses the default locale.
     */
    private fun formatTime(seconds: Long): String {
        val hr = seconds % 3600 / 60
        val min = seconds % 60
        return String.format("%02d:%02d", hr, min)
    }
}
