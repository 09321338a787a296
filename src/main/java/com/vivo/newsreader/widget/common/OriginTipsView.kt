/*
 * Builds a fading tip overlay, inflating one of two layouts depending on fold state and whether
 * enterInfo was given, and sizing it with fold-dependent margins. The view starts transparent and
 * GONE; show() fades it in over 200 ms and posts a hide after 4 s, while hide() fades it out and
 * clears the showing flag 200 ms later. Tapping the widget image sets a preference flag, reports
 * the tap, hides the tip and fires a VIEW intent; the optional cancel icon sets a separate flag.
 * One main-looper handler holds all delayed callbacks, and an orientation change while showing
 * hides the tip.
 */
package com.vivo.newsreader.widget.common

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PointF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.vivo.newsreader.common.tracking.AppReporter
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.common.utils.isEnterPageValid
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.widget.R

/**
 * 小组件样式，添加到窗口中的View，包含起源的提示效果
 */
class OriginTipsView(
        context: Context,
        showCancel: Boolean = false,
        enterInfo: String = ""
) : FrameLayout(context) {

    companion object {
        /**
         * The value passed to AppReporter.reportOriginTips by both tap handlers.
         */
        const val PRESSED_ON = "1"

        private const val ORIGIN_PREFERENCE = "origin_widget_other_cancle"
        private const val ORIGIN_PREFERENCE_LAUNCHER = "origin_widget_cancle"
    }

    /**
     * Both delegates default to false and back the two properties below, keyed by the constants
     * above.
     */
    private val originWidgetCancelDelegate = PreferenceDelegate<Boolean>(ORIGIN_PREFERENCE, false)
    private val originWidgetLauncherCancelDelegate = PreferenceDelegate<Boolean>(ORIGIN_PREFERENCE_LAUNCHER, false)
    private var originWidgetCanle by originWidgetCancelDelegate
    private var originManagerCanle by originWidgetLauncherCancelDelegate

    /**
     * Stops show() from restarting the fade while a cycle is active; it is cleared only in the
     * delayed part of hide().
     */
    private var isShowing: Boolean = false
    private val interpolator =
            PathInterpolator(BezierPath.createPath(PointF(0f, 0f), PointF(0.2f, 1.0f)))
    /**
     * Shared by show() and hide(), so clearing it in show() also drops a pending hide completion.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The detail layout is used only when enterInfo is non-empty and FoldableUtils.getFoldState
     * returns true.
     */
    private val tipsView: View? = if (enterInfo.isNotEmpty() && FoldableUtils.getFoldState(context)) {
        LayoutInflater.from(context).inflate(R.layout.subscribe_origin_tips_detail, this, false)
    } else {
        LayoutInflater.from(context).inflate(R.layout.subscribe_origin_tips, this, false)
    }
    /**
     * The last known orientation, compared in onConfigurationChanged.
     */
    private var orientation: Int = context.resources.configuration.orientation
    private val originWidgetView: ImageView? = tipsView?.findViewById(R.id.subscribe_origin_widget)
    private var enterPage: String? = null
    private var cancelView: ImageView? = null

    init {
        if (showCancel) {
            // The starting page code for reporting; show() overwrites it.
            enterPage = "6"
            cancelView = tipsView?.findViewById<ImageView>(R.id.subscribe_origin_cancel)?.apply {
                visibility = View.VISIBLE
                setOnClickCallback { v ->
                    try {
                        AppReporter.reportOriginTips("6", true, PRESSED_ON)
                        // If reporting or hiding throws, the catch sets this flag back to false.
                        originManagerCanle = true
                        hide()
                    } catch (e: Exception) {
                        originManagerCanle = false
                        NewsLog.debug(this@OriginTipsView.javaClass.simpleName, "e :: " + e.message)
                    }
                }
            }
        }
        val layoutParams = tipsView?.layoutParams
        // Margins apply only when the inflated params are FrameLayout params; every branch sets a
        // 50dp bottom margin.
        if (layoutParams is LayoutParams) {
            layoutParams.bottomMargin = dpToPx(context, 50)
            if (FoldableUtils.getFoldState(context)) {
                // Fold state true with enterInfo gives a full-width tip; without enterInfo it is
                // 330dp wide with 15dp side margins.
                if (enterInfo.isNotEmpty()) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    layoutParams.topMargin = dpToPx(context, 9)
                    layoutParams.marginStart = dpToPx(context, 15)
                    layoutParams.marginEnd = dpToPx(context, 15)
                    layoutParams.width = dpToPx(context, 330)
                }
            } else {
                layoutParams.topMargin = dpToPx(context, 9)
                layoutParams.marginStart = dpToPx(context, 15)
                layoutParams.marginEnd = dpToPx(context, 15)
                // This later assignment wins, so this branch ends with a 17dp top margin.
                layoutParams.topMargin = dpToPx(context, 17)
                layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.origin_view_width_nex)

            }
            tipsView?.layoutParams = layoutParams
        }
        originWidgetView?.let { widgetView ->
            widgetView.setOnClickCallback { v ->
                try {
                    // Ignores taps until the fade-in has reached full opacity.
                    if (this@OriginTipsView.alpha < 1f) {
                        return@setOnClickCallback
                    }
                    AppReporter.reportOriginTips(enterPage, true, PRESSED_ON)
                    // Set before the intent is sent; if any step throws, the catch sets it back to
                    // false.
                    originWidgetCanle = true
                    hide()
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data =
                            Uri.parse("vivo://com.evmerel.launcher2/origin?pkg=" + context.packageName)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    originWidgetCanle = false
                    NewsLog.debug(this@OriginTipsView.javaClass.simpleName, "e :: " + e.message)
                }
            }
        }

        addView(tipsView)
        // Starts transparent so the fade-in in show() runs from 0.
        alpha = 0f
        visibility = View.GONE
    }

    fun show(enterPage: String) {
        visibility = View.VISIBLE
        // Visibility is already VISIBLE here, so these early returns leave the view visible at its
        // current alpha.
        if (isEnterPageValid(enterPage)) {
            return
        }
        if (isShowing) {
            return
        }
        this.enterPage = enterPage
        isShowing = true
        val propertyValues = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        propertyValues.interpolator = interpolator
        propertyValues.duration = 200
        propertyValues.start()
        // Drops any earlier auto-hide before posting a fresh 4 s one.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            // Stops an unfinished fade-in so it does not run alongside the fade-out.
            if (propertyValues.isRunning) propertyValues.cancel()
            hide()
        }, 4000)
    }

    private fun hide() {
        // Fades from 1 whatever the current alpha; isShowing and visibility change only after the
        // 200 ms fade.
        val propertyValues = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        handler.postDelayed({
            isShowing = false
            visibility = View.GONE
        }, 200)

        propertyValues.interpolator = interpolator
        propertyValues.duration = 200
        propertyValues.start()
    }

    fun setOriginViewAlpha(originAlpha: Float) {
        // Only exactly 1f shows the view; any other value, such as 0.5, leaves it GONE.
        visibility = if (originAlpha == 1f) View.VISIBLE else View.GONE
        alpha = originAlpha
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Hides only when the new orientation differs from the one recorded earlier.
        if (newConfig != null && newConfig.orientation != orientation) {
            if (isShowing) {
                hide()
            }
        }
        // Updated on every change so the next comparison uses the latest orientation.
        orientation = newConfig!!.orientation
    }

}
