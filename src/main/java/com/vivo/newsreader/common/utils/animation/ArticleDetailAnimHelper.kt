/*
 * Plays a return transition that shrinks and moves an article detail snapshot onto a recorded
 * target spot, then runs a short follow-up animation. Callers fill the object's shared state
 * first: the thumbnail bitmap, a snapshot of the detail view and the window locations of both
 * views. playTransitionAnim reads all of that state, so it must run last. Its animators drive an
 * ArticleDetailAnimView's scale, clip and position together, and a chain listener then starts
 * either a bounce or a restore step. End listeners hide the anim view and drop both bitmaps; the
 * object also picks a page background and checks state codes.
 */
package com.vivo.newsreader.common.utils.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.PathInterpolator
import androidx.appcompat.content.res.AppCompatResources
import com.vivo.newsreader.common.R
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.log.NewsLog
import java.lang.ref.SoftReference

object ArticleDetailAnimHelper {
    /**
     * Set once, when the object is first touched: 150 dp turned into pixels through the
     * application instance, which must already exist by then.
     */
    private val fixedHeight = BaseApplication.getInstance().dpToPx(150)
    private var thumbnailBitmap: Bitmap? = null
    private var detailBitmap: Bitmap? = null
    /**
     * Target position in window coordinates, as x then y, that the anim view moves to. It stays at
     * 0,0 until updateLocOnScreen runs.
     */
    private var locOnScreen: IntArray = intArrayOf(0, 0)
    private var detailLocOnScreen: IntArray = intArrayOf(0, 0)

    /**
     * Held softly so the listeners can hide or show the detail view without keeping it alive. If
     * the view has been collected, ?.get() gives null and those visibility changes are skipped.
     */
    private var detailViewRef: SoftReference<View>? = null

    fun getFixedHeight(): Int {
        return fixedHeight
    }

    fun setThumbnailBitmap(shotBit: Bitmap?) {
        thumbnailBitmap = shotBit
    }

    fun getThumbnailBitmap(): Bitmap? {
        return thumbnailBitmap
    }

    /**
     * Only drops the reference; the bitmap itself is not recycled here.
     */
    fun clearThumbnailBitmap() {
        thumbnailBitmap?.let {
            thumbnailBitmap = null
        }
    }

    /**
     * The snapshot uses the view's current size, so the view must be laid out. playTransitionAnim
     * needs this bitmap and the thumbnail to be non-null.
     */
    fun captureDetailView(view: View) {
        detailBitmap = createSnapshot(view)
        detailViewRef = SoftReference(view)
    }

    fun getDetailBitmap(): Bitmap? {
        return detailBitmap
    }

    fun releaseDetail() {
        detailBitmap?.let {
            detailBitmap = null
        }

        detailViewRef?.let {
            detailViewRef = null
        }
    }

    /**
     * Draws the whole view into an ARGB_8888 bitmap of the same size. It returns null when either
     * dimension is 0, as before layout.
     */
    private fun createSnapshot(view: View): Bitmap? {
        NewsLog.debug("ArticleDetailHelper", "createBitmap,${view.width},${view.height}")
        var shotBit: Bitmap? = null
        if (view.width > 0 && view.height > 0) {
            shotBit = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(shotBit)
            view.draw(canvas)
        }
        return shotBit
    }

    fun updateLocOnScreen(view: View) {
        view.let {
            // A new array is made on each call, so an array handed out earlier by getLocOnScreen
            // keeps its old values.
            locOnScreen = IntArray(2)
            it.getLocationInWindow(locOnScreen)
            NewsLog.debug("ArticleDetailHelper", "updateLocOnScreen:${locOnScreen[0]},${locOnScreen[1]}")
        }
    }

    /**
     * Changes y in place, for example 400 with an offset of -50 gives 350. Call it after
     * updateLocOnScreen, because that call replaces the array and would drop the offset.
     */
    fun offsetLocOnScreenY(offsetY: Int) {
        locOnScreen[1] = locOnScreen[1] + offsetY
    }

    private fun getLocOnScreen(): IntArray {
        NewsLog.debug("ArticleDetailHelper", "getLocOnScreen:${locOnScreen[0]},${locOnScreen[1]}")
        return locOnScreen
    }

    fun updateDetailLocOnScreen(view: View) {
        view.let {
            detailLocOnScreen = IntArray(2)
            it.getLocationInWindow(detailLocOnScreen)
            NewsLog.debug(
                "ArticleDetailHelper",
                "updateDetailLocOnScreen:${detailLocOnScreen[0]},${detailLocOnScreen[1]}"
            )
        }
    }

    private fun getDetailLocOnScreen(): IntArray {
        NewsLog.debug(
            "ArticleDetailHelper",
            "getDetailLocOnScreen:${detailLocOnScreen[0]},${detailLocOnScreen[1]}"
        )
        return detailLocOnScreen
    }

    /**
     * The anim view starts at the detail location and ends at the target location. Every bitmap
     * dimension used below must be set before this call, because both bitmaps are read with !!.
     */
    fun playTransitionAnim(maskView: View, animView: ArticleDetailAnimView) {
        val isFolded = FoldableUtils.getFoldState(BaseApplication.getInstance())
        val isInnerScreen = isFolded || FoldableUtils.isInnerScreenOverride()
        animView.setX(detailLocOnScreen[0].toFloat())
        animView.setY(detailLocOnScreen[1].toFloat())

        val mHideMaskAnim = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f).apply {
            interpolator = PathInterpolator(
                BezierPath.createPath(PointF(0.28f, 0.05f), PointF(0.72f, 0.91f))
            )
        }

        // The main scale runs from 1 to detail width over thumbnail width. With a detail width of
        // 1080 and a thumbnail width of 360, it runs from 1 to 3.
        val mScaleAnim = ValueAnimator.ofFloat(
            1f, detailBitmap!!.width
                .toFloat() / thumbnailBitmap!!.width
        ).apply {
            addUpdateListener {
                onRatioUpdate(animView, it)
            }
        }

        // The secondary scale starts at the inverse ratio, 360/1080 ≈ 0.333 in the example above.
        // On a non-inner screen it stops at 0.99, and mRestoreAnim later covers the last step to
        // 1.
        val mClipAnim = ValueAnimator.ofFloat(
            thumbnailBitmap!!.width
                .toFloat() / detailBitmap!!.width, if (isInnerScreen) 1f else 0.99f
        ).apply {
            addUpdateListener {
                onOffsetUpdate(animView, it)
            }
        }

        // The clip height grows from the thumbnail height, or 0 without a thumbnail, to the full
        // detail height.
        val mClipMaskHeightAnim =
            ValueAnimator.ofInt(thumbnailBitmap?.height ?: 0, detailBitmap!!.height)
                .apply {
                    addUpdateListener {
                        onRectHeightUpdate(animView, it)
                    }
                }
        // The content height runs from 0 to the detail height on the same curve that the x and y
        // moves use.
        val mClipMaskTopAnim =
            ValueAnimator.ofInt(0, detailBitmap!!.height).apply {
                interpolator = PathInterpolator(
                    BezierPath.createPath(PointF(0.39f, 0.21f), PointF(0.2f, 1.0f))
                )
                addUpdateListener {
                    onRectTopUpdate(animView, it)
                }
            }

        // The start and end values are read here, when the animator is built, so later location
        // updates do not change a run that is already set up.
        val mMoveTopAnim = ObjectAnimator.ofFloat(
            animView, "y", getDetailLocOnScreen()[1].toFloat(), getLocOnScreen()[1].toFloat()
        ).apply {
            interpolator = PathInterpolator(
                BezierPath.createPath(PointF(0.39f, 0.21f), PointF(0.2f, 1.0f))
            )
        }

        val mMoveLeftAnim = ObjectAnimator.ofFloat(
            animView, "x", getDetailLocOnScreen()[0].toFloat(), getLocOnScreen()[0].toFloat()
        ).apply {
            interpolator = PathInterpolator(
                BezierPath.createPath(PointF(0.39f, 0.21f), PointF(0.2f, 1.0f))
            )
        }

        // 弹跳回弹动画
        val mBounceUpAnim = ObjectAnimator.ofFloat(
            animView,
            "y",
            getLocOnScreen()[1].toFloat(),
            getLocOnScreen()[1].toFloat() + BaseApplication.getInstance().dpToPx(3)
        ).apply {
            interpolator = PathInterpolator(
                BezierPath.createPath(PointF(0.8f, 1.41f), PointF(0.85f, 1.0f))
            )
            // The anim view dips 3 dp below the target y over 117 ms; mBounceBackAnim then returns
            // it over 267 ms.
            duration = 117
        }

        val mBounceBackAnim = ObjectAnimator.ofFloat(
            animView,
            "y",
            getLocOnScreen()[1].toFloat() + BaseApplication.getInstance().dpToPx(3),
            getLocOnScreen()[1].toFloat()
        ).apply {
            interpolator = PathInterpolator(
                BezierPath.createPath(PointF(0.15f, 0.0f), PointF(0.66f, 0.98f))
            )
            duration = 267
        }

        // Only used off the inner screen; each frame sets the last part of the secondary scale and
        // forces a redraw.
        val mRestoreAnim = ValueAnimator.ofFloat(0.99f, 1f).apply {
            addUpdateListener {
                onOffsetUpdateAndRedraw(animView, it)
            }
            duration = 267
        }

        // 动画结束时恢复/重置
        mBounceBackAnim.addListener(HideViewOnEndListener(animView))
        // This listener ends the non-inner path. It shows the real detail view again before the
        // anim view is hidden and the bitmaps are freed.
        mRestoreAnim.addListener(
            RestoreViewOnEndListener(
                isInnerScreen,
                animView
            )
        )

        val mTransitionAnim = AnimatorSet().apply {
            // AnimatorSet's duration is applied to all seven children: 500 ms on the inner screen,
            // otherwise 717 + 150 = 867 ms. The bounce and restore animators keep their own
            // durations because they are not in this set.
            duration = if (isInnerScreen) 500 else 717 + 150
            playTogether(
                mHideMaskAnim, mScaleAnim, mClipAnim, mClipMaskHeightAnim,
                mClipMaskTopAnim, mMoveTopAnim, mMoveLeftAnim
            )

            // isInnerScreen is passed twice, the second time as hideRestoredView. So the detail
            // view is made invisible at start only off the inner screen, and it is later shown
            // again by RestoreViewOnEndListener.
            addListener(
                ChainAnimatorListener(
                    isInnerScreen,
                    mBounceUpAnim,
                    mBounceBackAnim,
                    mRestoreAnim,
                    isInnerScreen
                )
            )
            start()
        }
    }

    /**
     * Within the main set, only this updater calls invalidate; the other updaters in the set just
     * store values for the next draw.
     */
    private fun onRatioUpdate(
        animView: ArticleDetailAnimView,
        it: ValueAnimator
    ) {
        val ratio = it.animatedValue as Float
        animView.setTargetScale(ratio)
        animView.invalidate()
    }

    private fun onOffsetUpdate(
        animView: ArticleDetailAnimView,
        it: ValueAnimator
    ) {
        val ratio = it.animatedValue as Float
        animView.setSecondaryScale(ratio)
    }

    private fun onRectHeightUpdate(
        animView: ArticleDetailAnimView,
        it: ValueAnimator
    ) {
        val height = it.animatedValue as Int
        animView.setClipHeight(height)
    }

    private fun onRectTopUpdate(
        animView: ArticleDetailAnimView,
        it: ValueAnimator
    ) {
        val top = it.animatedValue as Int
        animView.setContentHeight(top)
    }

    private fun onOffsetUpdateAndRedraw(
        animView: ArticleDetailAnimView,
        it: ValueAnimator
    ) {
        val ratio = it.animatedValue as Float
        animView.setSecondaryScale(ratio)
        animView.invalidate()
    }

    /**
     * Ends the inner-screen path, after the bounce back. The anim view is hidden and both bitmaps
     * are released, and the detail view's visibility is left as it is.
     */
    class HideViewOnEndListener(private val view: ArticleDetailAnimView) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            view.setVisibility(View.GONE)
            ArticleDetailAnimHelper.releaseDetail()
            ArticleDetailAnimHelper.clearThumbnailBitmap()
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    }

    class RestoreViewOnEndListener(private val isInnerScreen: Boolean,
                                   private val view: ArticleDetailAnimView) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            if (!isInnerScreen) {
                ArticleDetailAnimHelper.detailViewRef
                    ?.get()
                    ?.visibility = View.VISIBLE
            }
            view.setVisibility(View.GONE)
            ArticleDetailAnimHelper.releaseDetail()
            ArticleDetailAnimHelper.clearThumbnailBitmap()
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    }

    class ChainAnimatorListener(
        private val isInnerScreen: Boolean,
        private val bounceUp: ObjectAnimator, private val bounceBack: ObjectAnimator,
        private val fadeAnim: ValueAnimator, private val hideRestoredView: Boolean
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animator: Animator) {
            if (!hideRestoredView) {
                ArticleDetailAnimHelper.detailViewRef
                    ?.get()
                    ?.visibility = View.INVISIBLE
            }
        }

        /**
         * Starts a new set for the follow-up: bounce up then bounce back on the inner screen,
         * otherwise the restore step. Android's Animator also calls onAnimationEnd after a cancel,
         * so the follow-up starts in that case too.
         */
        override fun onAnimationEnd(animator: Animator) {
            AnimatorSet().apply {
                if (isInnerScreen) {
                    play(bounceUp).before(bounceBack)
                } else {
                    play(fadeAnim)
                }
                start()
            }
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    }

    /**
     * Night mode always gives plain black. Otherwise, item picks an entry from the texture array.
     */
    fun getBackgroundDrawable(ctx: Context, item: Int): Drawable? {
        return if (NightModeManager.isNightMode(ctx)) {
            ColorDrawable(Color.BLACK)
        } else {
            loadTextureDrawable(ctx,
                item,
                R.array.texture_array,
                R.drawable.texture00
            )
        }
    }

    /**
     * The TypedArray is recycled in the finally block even when getDrawable throws. Any exception
     * from obtaining the array or reading the entry is logged, and the drawable at defResId is
     * returned instead.
     */
    private fun loadTextureDrawable(
        context: Context,
        item: Int,
        arrayResId: Int,
        defResId: Int
    ): Drawable? {
        try {
            val array = context.resources.obtainTypedArray(arrayResId)
            return try { array.getDrawable(item) } finally { array.recycle() }
        } catch (e: Exception) {
            NewsLog.error("ArticleDetailHelper", "getTexture drawable error: ${e.message}")
            return AppCompatResources.getDrawable(context, defResId)
        }
    }

    /**
     * True only for the values 1 through 5 inclusive; 0, 6 and negative values give false.
     */
    fun isValidState(state: Int): Boolean {
        return state == 2 ||
                state == 3 ||
                state == 4 ||
                state == 5 ||
                state == 1
    }
}
