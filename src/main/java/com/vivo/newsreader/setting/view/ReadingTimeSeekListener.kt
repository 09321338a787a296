/*
 * Drives the reading-time seek bar on the settings screen. While the user drags, a bubble label
 * follows the thumb and shows the chosen duration. On release the value is saved, shown, broadcast
 * and reported. Progress maps to minutes as progress + 30, so progress 0 means 30 minutes. The
 * bubble shows and hides by scaling and fading, and a runnable hides it two seconds after release
 * unless a later progress change or touch cancels it first.
 */
package com.vivo.newsreader.setting.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.vivo.newsreader.common.events.SettingsEvents
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.setting.R
import com.vivo.newsreader.setting.d.SettingReportUtils
import kotlin.math.roundToInt

/**
 * 阅读时长seek监听器
 * 设置监听器更新界面的调节时长大小
 */
class ReadingTimeSeekListener(private val activity: SettingActivity): SeekBar.OnSeekBarChangeListener {

    /**
     * Built lazily so each animator binds to processText on first use; the same instance is reused
     * for every drag.
     */
    val showAnimator by lazy { createShowAnimator() }
    val hideAnimator by lazy { createHideAnimator() }

    //调节气泡将在2秒后隐藏
    private val hideRunnable = Runnable { hideBubble() }

    /**
     * 进度发生变化
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        updateBubblePosition(progress)
        // Cancels a hide scheduled by an earlier release, so the bubble stays up while progress
        // keeps changing.
        activity.readingTimeViewBinding.processText.removeCallbacks(hideRunnable)
    }

    /**
     * 开始滑动 显示调节气泡
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        showBubble()
        // Without this, a new drag started within two seconds of the last release would have the
        // bubble hidden mid-drag by the old runnable.
        activity.readingTimeViewBinding.processText.removeCallbacks(hideRunnable)
    }

    /**
     * 结束滑动
     * 更新阅读时长、发送阅读时长事件并上报
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val progress = activity.readingTimeViewBinding.readingTimeSeek.progress
        // Deferred with post so the position is recomputed after the current touch handling, using
        // the progress captured at release.
        activity.readingTimeViewBinding.readingTimeSeek.post { updateBubblePosition(progress) }
        activity.readingTimeViewBinding.processText.postDelayed(hideRunnable, 2000L)
        // Converts progress to milliseconds: progress 15 gives (15 + 30) * 1000 * 60 = 2,700,000
        // ms, which is 45 minutes.
        SettingActivity.setReadingTime(activity, (progress + 30) * 1000 * 60)
        SettingActivity.updateReadingTime(activity)
        // The broadcast and the report both read the value back from SettingActivity instead of
        // reusing the value computed above.
        LiveDataBus.getLazyInstance().createApi(SettingsEvents::class.java).readingTime().post(SettingActivity.getReadingTime(activity))
        SettingReportUtils.reportSettingItemClick("2", SettingActivity.getReadingTime(activity).toString())
    }

    /**
     * 更新调节气泡位置
     */
    private fun updateBubblePosition(progress: Int) {
        val lp = activity.readingTimeViewBinding.processText.layoutParams as ViewGroup.MarginLayoutParams
        val left = calculateBubbleX(progress)
        // Only the left margin moves; the top, right and bottom margins are kept.
        lp.setMargins(left, lp.topMargin, lp.rightMargin, lp.bottomMargin)
    }

    /**
     * 计算调节气泡的横坐标
     */
    private fun calculateBubbleX(progress: Int): Int {
        // Each position update also refreshes the label text.
        activity.readingTimeViewBinding.processText.text = formatReadingTime(progress)

        val seekBarStartX = activity.readingTimeViewBinding.rightContainer.x.roundToInt()
        val seekWidth = activity.readingTimeViewBinding.readingTimeSeek.width
        val thumbWidth = activity.readingTimeViewBinding.readingTimeSeek.thumb.intrinsicWidth
        // Thumb centre = container start + half the thumb + progress share of the usable track
        // (width minus thumb); half the bubble width is then subtracted to centre it. For example,
        // with start 100, thumb 40, width 640, max 90, progress 45 and bubble 80: 100 + 20 +
        // 45*600/90 - 40 = 380, using integer division.
        return seekBarStartX + thumbWidth / 2 + (progress * (seekWidth - thumbWidth) / activity.readingTimeViewBinding.readingTimeSeek.max) - (activity.readingTimeViewBinding.processText.width / 2)
    }

    /**
     * 将阅读时长转换成合适的格式
     */
    private fun formatReadingTime(progress: Int): String {
        // With total = progress + 30 minutes: under 60 uses the minutes-only string (progress 10
        // gives 40); a whole hour uses the hours string (progress 30 gives 1); otherwise hours and
        // minutes are shown (progress 45 gives 1 and 15).
        return when {
            ((progress + 30) / 60) == 0 -> {
                activity.resources.getString(R.string.setting_manage_reading_time_pop_short, (progress + 30) % 60)
            }
            ((progress + 30) % 60) == 0 -> {
                activity.resources.getString(R.string.setting_manage_reading_time_pop_hour, ((progress + 30) / 60))
            }
            else -> {
                activity.resources.getString(R.string.setting_manage_reading_time_pop_long, ((progress + 30) / 60), (progress + 30) % 60)
            }
        }
    }

    /**
     * 显示调节气泡
     */
    private fun showBubble() {
        // The pivot is set at the bottom centre, so the bubble grows out of the point above the
        // thumb.
        activity.readingTimeViewBinding.processText.pivotX = (activity.readingTimeViewBinding.processText.width / 2).toFloat()
        activity.readingTimeViewBinding.processText.pivotY = activity.readingTimeViewBinding.processText.height.toFloat()

        // Both animators are cancelled first so a running hide cannot overlap the show, which
        // restarts from scale 0 and alpha 0.
        showAnimator.cancel()
        hideAnimator.cancel()
        activity.readingTimeViewBinding.processText.visibility = View.VISIBLE
        showAnimator.start()
    }

    /**
     * 隐藏调节气泡
     */
    private fun hideBubble() {
        activity.readingTimeViewBinding.processText.pivotX = (activity.readingTimeViewBinding.processText.width / 2).toFloat()
        activity.readingTimeViewBinding.processText.pivotY = activity.readingTimeViewBinding.processText.height.toFloat()
        // The view stays VISIBLE after the hide; only its scale and alpha reach 0.
        hideAnimator.start()
    }

    /**
     * 创建显示的动画
     */
    private fun createShowAnimator(): AnimatorSet {
        val scaleXAni = ObjectAnimator.ofFloat(activity.readingTimeViewBinding.processText, "scaleX", 0f, 1f)
        val scaleYAni = ObjectAnimator.ofFloat(activity.readingTimeViewBinding.processText, "scaleY", 0f, 1f)
        val alphaAni = ObjectAnimator.ofFloat(activity.readingTimeViewBinding.processText, "alpha", 0f, 1f)

        val showAnimator = AnimatorSet()
        // Show and hide both run all three properties together over 200 ms.
        showAnimator.duration = 200
        showAnimator.playTogether(scaleXAni, scaleYAni, alphaAni)

        return showAnimator
    }

    /**
     * 创建隐藏的动画
     */
    private fun createHideAnimator(): AnimatorSet {
        val scaleXAni = ObjectAnimator.ofFloat(activity.readingTimeViewBinding.processText, "scaleX", 1f, 0f)
        val scaleYAni = ObjectAnimator.ofFloat(activity.readingTimeViewBinding.processText, "scaleY", 1f, 0f)
        val alphaAni = ObjectAnimator.ofFloat(activity.readingTimeViewBinding.processText, "alpha", 1f, 0f)

        val hideAnimator = AnimatorSet()
        hideAnimator.duration = 200
        hideAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {

            }

            // This also runs when showBubble cancels the hide, and the values set here match the
            // show animation's start values.
            override fun onAnimationEnd(animator: Animator) {
                activity.readingTimeViewBinding.processText.scaleX = 0f
                activity.readingTimeViewBinding.processText.scaleY = 0f
                activity.readingTimeViewBinding.processText.alpha = 0f
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationStart(animator: Animator) {

            }
        })
        hideAnimator.playTogether(scaleXAni, scaleYAni, alphaAni)

        return hideAnimator
    }
}
