/*
 * Animates the permission layout's two L-shaped images, logo and content through a slide-in, an
 * instant reset and a zoom-in exit. The slide-in moves the views from a centered arrangement out
 * to positions near the screen edges while the content fades in. The exit moves them back to
 * center, tilts and bounces the Ls, fades the logo, then fades the whole layout out. The centered
 * coordinates come from dimension resources plus the current display width, so all three entry
 * points use the same center. The exit sets PreloadTask.isPreloadAllowed to false and sets it back
 * to true only when the final background fade ends.
 */
package com.vivo.newsreader.flash

import android.content.Context
import android.graphics.PointF
import android.view.View
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import com.vivo.newsreader.R
import com.vivo.newsreader.databinding.PermissionLayoutBinding
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadTask

object MainAnimHelper {

    /**
     * Used only for the left image's rotation pivot. Every val here is read from the application
     * resources once, when the object is first accessed, so later configuration changes do not
     * update them.
     */
    private val logoOffsetX = BaseApplication.getInstance().resources.getDimension(R.dimen.flash_center_logo_distance_L_x)
    private val centerWidth = BaseApplication.getInstance().resources.getDimension(R.dimen.flash_center_width).toInt()
    private val centerHeight = BaseApplication.getInstance().resources.getDimension(R.dimen.flash_center_height).toInt()
    private val centerTopMargin =
        BaseApplication.getInstance().resources.getDimension(R.dimen.flash_center_top_margin).toInt()
    private val lRectSize = BaseApplication.getInstance().resources.getDimension(R.dimen.flash_center_L_rect_size)
    private val logoOffsetY = BaseApplication.getInstance().resources.getDimension(R.dimen.flash_center_logo_distance_L_y)

    /**
     * Centered top of the left L equals the top margin of the center block.
     */
    private val lCenterY = (centerTopMargin).toFloat()

    private val logoWidth = BaseApplication.getInstance().resources.getDimension(R.dimen.flash_center_logo_width)
    private val logoCenterY = logoOffsetY + centerTopMargin

    /**
     * Places the right L's top lRectSize above the bottom of the center block, e.g. centerHeight
     * 200, centerTopMargin 300, lRectSize 40 gives 460.
     */
    private val rightLCenterY = centerHeight + centerTopMargin - lRectSize
    /**
     * These two are vars because playSlideInAnimation replaces them with the small variants
     * whenever FoldableUtils.isInnerScreenOverride() is true.
     */
    private var permissionLogoMarginStart = BaseApplication.getInstance().resources.getDimensionPixelOffset(R.dimen.permission_logo_margin_start)
    private var permissionLogoMarginTop = BaseApplication.getInstance().resources.getDimensionPixelOffset(R.dimen.permission_logo_margin_top)
    private val logoHeight = BaseApplication.getInstance().resources.getDimension(R.dimen.flash_center_logo_height)

    /**
     * Moves the Ls and logo from their centered coordinates to their final edge positions and
     * fades the content in. It sets both start and end values explicitly, so the views jump to the
     * centered layout first.
     */
    fun playSlideInAnimation(context: Context, permissionBinding: PermissionLayoutBinding) {
        val screenWidth = DeviceDisplayUtils.getDisplaySize(context)[0]
        val screenHeight = DeviceDisplayUtils.getDisplaySize(context)[1]
        permissionLogoMarginStart = if (FoldableUtils.isInnerScreenOverride()) {
            context.resources.getDimensionPixelOffset(R.dimen.permission_logo_margin_start_small)
        } else {
            context.resources.getDimensionPixelOffset(R.dimen.permission_logo_margin_start)
        }
        permissionLogoMarginTop = if(FoldableUtils.isInnerScreenOverride()) {
            context.resources.getDimensionPixelOffset(R.dimen.permission_logo_margin_top_small)
        } else {
            context.resources.getDimensionPixelOffset(R.dimen.permission_logo_margin_top)
        }

        // Example: screenWidth 1080 and centerWidth 400 give 340; the right L then starts at 340 +
        // 400 - lRectSize, which is 700 when lRectSize is 40.
        val leftLCenterX = ((screenWidth - centerWidth) / 2).toFloat()
        val rightLCenterX = (screenWidth - centerWidth) / 2 + centerWidth - lRectSize
        val logoCenterX = (screenWidth - logoWidth) / 2

        val marginHorizontalForL =
            BaseApplication.getInstance().resources.getDimensionPixelOffset(R.dimen.permission_L_icon_margin_horizon)
        val marginTopForLeftL =
            BaseApplication.getInstance().resources.getDimensionPixelOffset(R.dimen.permission_L_icon_left_margin_top)

        // Despite the name this is the right L's x: its right edge ends up
        // permission_L_icon_margin_horizon from the screen's right edge.
        val rightLRectRight = screenWidth -
                BaseApplication.getInstance().resources.getDimensionPixelOffset(R.dimen.permission_L_icon_margin_horizon) - lRectSize
        // The bottom margin switches to the small resource under the inner-screen override,
        // matching the logo margins above.
        val rightLRectBottom = if (FoldableUtils.isInnerScreenOverride()) {
            screenHeight - BaseApplication.getInstance().resources.getDimensionPixelOffset(R.dimen.permission_L_icon_right_margin_bottom_small) - lRectSize
        } else {
            screenHeight - BaseApplication.getInstance().resources.getDimensionPixelOffset(R.dimen.permission_L_icon_right_margin_bottom) - lRectSize
        }

        val alphaAnimator: ObjectAnimator = ObjectAnimator.ofFloat(permissionBinding.permissionContent, "alpha", 0f, 1f)
        // Hiding the content up front keeps it from showing at full opacity during the 300 ms
        // start delay.
        permissionBinding.permissionContent.alpha = 0f
        alphaAnimator.startDelay = 300
        alphaAnimator.duration = 500
        val alphaPath = BezierPath.createPath(PointF(0.39f, 0.21f), PointF(0.2f, 1f))
        alphaAnimator.setInterpolator(PathInterpolator(alphaPath))

        val leftRectXAnim = ObjectAnimator.ofFloat(permissionBinding.permissionLeftImage, "x", leftLCenterX,
            marginHorizontalForL.toFloat()
        )
        val leftRectYAnim = ObjectAnimator.ofFloat(permissionBinding.permissionLeftImage, "y", lCenterY,
            marginTopForLeftL.toFloat()
        )
        val logoXAnim = ObjectAnimator.ofFloat(permissionBinding.permissionIcon, "x", logoCenterX,
            permissionLogoMarginStart.toFloat()
        )
        val logoYAnim = ObjectAnimator.ofFloat(permissionBinding.permissionIcon, "y", logoCenterY,
            permissionLogoMarginTop.toFloat()
        )
        val rightRectXAnim = ObjectAnimator.ofFloat(permissionBinding.permissionRightImage, "x", rightLCenterX, rightLRectRight)
        val rightRectYAnim = ObjectAnimator.ofFloat(permissionBinding.permissionRightImage, "y", rightLCenterY, rightLRectBottom)

        val animatorSet: AnimatorSet = AnimatorSet()
        // An AnimatorSet duration and interpolator are applied to every child, so the alpha
        // animator also runs 600 ms on this curve rather than its own 500 ms and path. Its 300 ms
        // start delay is kept.
        animatorSet.duration = 600
        val interpolatorPath = BezierPath.createPath(PointF(0.4f, 0f), PointF(0.2f, 0.96f))
        animatorSet.setInterpolator(PathInterpolator(interpolatorPath))
        animatorSet.playTogether(leftRectXAnim, leftRectYAnim, logoXAnim, logoYAnim,
            rightRectXAnim, rightRectYAnim, alphaAnimator)
        animatorSet.start()

    }

    /**
     * Snaps the views to the same centered coordinates the slide-in starts from and hides the
     * content. Rotation, the logo's alpha and view visibility are left as they are.
     */
    fun resetPositions(context: Context, permissionBinding: PermissionLayoutBinding) {
        val displaySize = DeviceDisplayUtils.getDisplaySize(context)
        val screenWidth = displaySize[0]

        val leftLCenterX = ((screenWidth - centerWidth) / 2).toFloat()
        val rightLCenterX = (screenWidth - centerWidth) / 2 + centerWidth - lRectSize
        val logoCenterX = (screenWidth - logoWidth) / 2

        permissionBinding.permissionLeftImage.x = leftLCenterX
        permissionBinding.permissionLeftImage.y = lCenterY
        permissionBinding.permissionIcon.x = logoCenterX
        permissionBinding.permissionIcon.y = logoCenterY
        permissionBinding.permissionRightImage.x = rightLCenterX
        permissionBinding.permissionRightImage.y = rightLCenterY
        permissionBinding.permissionContent.alpha = 0f
    }

    /**
     * 执行放大消失动画
     */
    fun prepareAndPlayZoomIn(context: Context, permissionBinding: PermissionLayoutBinding) {
        // Preloading stays disallowed until hideLayoutWithFade's background fade ends. The pending
        // tasks are cancelled before the exit animation starts.
        PreloadTask.isPreloadAllowed = false
        PreloadTask.cancelAllTasks()
        playZoomInAnimation(context, permissionBinding)
    }

    /**
     * 执行放大消失动画
     */
    private fun playZoomInAnimation(context: Context, permissionBinding: PermissionLayoutBinding) {
        val displaySize = DeviceDisplayUtils.getDisplaySize(context)
        val screenWidth = displaySize[0]

        val leftLCenterX = ((screenWidth - centerWidth) / 2).toFloat()
        val rightLCenterX = (screenWidth - centerWidth) / 2 + centerWidth - lRectSize
        val logoCenterX = (screenWidth - logoWidth) / 2

        // Left and right start points are read from layout left/top, which exclude translation,
        // while the logo starts from its current x/y.
        val leftRectStartY = (permissionBinding.permissionLeftImage.top + 0).toFloat()
        val leftRectStartX = (permissionBinding.permissionLeftImage.left + 0).toFloat()
        val rightRectStartY = (permissionBinding.permissionRightImage.top + 0).toFloat()
        val rightRectStartX = (permissionBinding.permissionRightImage.left + 0).toFloat()


        NewsLog.d("MainAnimHelper", "playZoomInAnimation :[$leftRectStartX: $leftRectStartY],"
                + "[$rightRectStartX:$rightRectStartY],[$leftLCenterX,$lCenterY]")

        // The parent set has no duration of its own, so this keeps its 500 ms linear timing.
        val alphaAnimator: ObjectAnimator = ObjectAnimator.ofFloat(permissionBinding.permissionContent, "alpha", 1f, 0f)
        alphaAnimator.duration = 500
        alphaAnimator.setInterpolator(LinearInterpolator())

        val animatorZoomIn: AnimatorSet = AnimatorSet()

        val leftXAnim = ObjectAnimator.ofFloat(permissionBinding.permissionLeftImage, "x", leftRectStartX, leftLCenterX)
        val leftYAnim = ObjectAnimator.ofFloat(permissionBinding.permissionLeftImage, "y", leftRectStartY, lCenterY)

        val logoXAnim = ObjectAnimator.ofFloat(permissionBinding.permissionIcon, "x", permissionBinding.permissionIcon.x, logoCenterX)
        val logoYAnim = ObjectAnimator.ofFloat(permissionBinding.permissionIcon, "y", permissionBinding.permissionIcon.y, logoCenterY)

        val rightXAnim = ObjectAnimator.ofFloat(permissionBinding.permissionRightImage, "x", rightRectStartX, rightLCenterX)
        val rightYAnim = ObjectAnimator.ofFloat(permissionBinding.permissionRightImage, "y", rightRectStartY, rightLCenterY)

        // These 650 ms apply to all six moves, which overlap the content fade from 350 ms.
        animatorZoomIn.duration = 650
        animatorZoomIn.startDelay = 350
        val zoomInPath = BezierPath.createPath(PointF(0.4f, 0f), PointF(0.2f, 0.94f))
        animatorZoomIn.setInterpolator(PathInterpolator(zoomInPath))
        animatorZoomIn.playTogether(leftXAnim, leftYAnim, logoXAnim, logoYAnim, rightXAnim, rightYAnim)

        val rotationSet = AnimatorSet()

        // Both Ls rotate to -10 degrees together, then the far set returns them to 0. The two
        // sets' delays do not overlap, so the rotation values never conflict.
        val tiltNearAnimL = ObjectAnimator.ofFloat(permissionBinding.permissionLeftImage, "rotation", 0f, -10f)
        val tiltNearAnimR =
            ObjectAnimator.ofFloat(permissionBinding.permissionRightImage, "rotation", 0f, -10f)
        val setNearTilt: AnimatorSet = AnimatorSet()
        val rotationNearPath = BezierPath.createPath(PointF(0.42f, 0.65f), PointF(0.41f, 0.86f))
        setNearTilt.setInterpolator(PathInterpolator(rotationNearPath))
        setNearTilt.duration = 350
        setNearTilt.startDelay = 750
        setNearTilt.playTogether(tiltNearAnimL, tiltNearAnimR)

        val tiltFarAnimL = ObjectAnimator.ofFloat(permissionBinding.permissionLeftImage, "rotation", -10f, 0f)
        val tiltFarAnimR = ObjectAnimator.ofFloat(permissionBinding.permissionRightImage, "rotation", -10f, 0f)
        val setFarTilt: AnimatorSet = AnimatorSet()
        val rotationFarPath = BezierPath.createPath(PointF(0.42f, 0.36f), PointF(0.46f, 0.87f))
        setFarTilt.setInterpolator(PathInterpolator(rotationFarPath))
        setFarTilt.duration = 400
        setFarTilt.startDelay = 1300
        setFarTilt.playTogether(tiltFarAnimL, tiltFarAnimR)

        // Pivots are measured from each view's top-left corner. The right image's negative pivot
        // lies half a logo width to the left and half a logo height above it, so it swings around
        // a point outside its bounds. These are set before start, so they apply to both tilt sets.
        permissionBinding.permissionLeftImage.pivotX = logoOffsetX + (logoWidth / 2)
        permissionBinding.permissionRightImage.pivotX = -(logoWidth / 2)
        permissionBinding.permissionLeftImage.pivotY = logoOffsetY + (logoHeight / 2)
        permissionBinding.permissionRightImage.pivotY = -(logoHeight / 2)

        rotationSet.playTogether(setNearTilt, setFarTilt)

        val bouncingSet = AnimatorSet()

        // The left L moves up by transY while the right L moves down by the same amount, then both
        // return. With transY 20, left goes lCenterY → lCenterY - 20 → lCenterY. These y
        // animations start after the zoom's y moves have finished at 1000 ms, so they do not
        // compete.
        val transY = BaseApplication.getInstance().resources.getDimensionPixelOffset(R.dimen.permission_L_icon_anim_trans_y)
        val moveYLeftUpAnim = ObjectAnimator.ofFloat(permissionBinding.permissionLeftImage,
            "y", lCenterY, lCenterY - transY)
        val moveYRightUpAnim = ObjectAnimator.ofFloat(permissionBinding.permissionRightImage,
            "y", rightLCenterY, rightLCenterY + transY)
        val moveUpSet = AnimatorSet()
        val bouncingUpPoints = arrayOf(PointF(0.42f, 0.65f), PointF(0.34f, 0.89f))
        val bouncingUpPath = BezierPath.createPath(*bouncingUpPoints)
        moveUpSet.setInterpolator(PathInterpolator(bouncingUpPath))
        moveUpSet.duration = 400
        moveUpSet.startDelay = 1700
        moveUpSet.playTogether(moveYLeftUpAnim, moveYRightUpAnim)

        val moveYLeftDownAnim = ObjectAnimator.ofFloat(permissionBinding.permissionLeftImage,
            "y", lCenterY - transY, lCenterY)
        val moveRightLeftDownAnim = ObjectAnimator.ofFloat(permissionBinding.permissionRightImage,
            "y", rightLCenterY + transY, rightLCenterY)
        val moveDownSet = AnimatorSet()
        val bouncingDownPath = BezierPath.createPath(PointF(0.42f, 0.39f), PointF(0.3f, 1f))
        moveDownSet.setInterpolator(PathInterpolator(bouncingDownPath))
        moveDownSet.duration = 250
        moveDownSet.startDelay = 2150
        moveDownSet.playTogether(moveYLeftDownAnim, moveRightLeftDownAnim)

        bouncingSet.playTogether(moveUpSet, moveDownSet)
        // The logo fade is the last child to finish, so it sets when the parent's end callback
        // fires.
        val flashIconAlphaAnim = ObjectAnimator.ofFloat(permissionBinding.permissionIcon, "alpha", 1f, 0f)
        flashIconAlphaAnim.setInterpolator(LinearInterpolator())
        flashIconAlphaAnim.duration = 80
        flashIconAlphaAnim.startDelay = 2350
        val animatorSet: AnimatorSet = AnimatorSet()
        animatorSet.playTogether(alphaAnimator, animatorZoomIn, rotationSet, bouncingSet, flashIconAlphaAnim)

        // On Android, cancelling an animator also delivers onAnimationEnd, so the layout fade
        // starts whether this set finishes or is cancelled.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                hideLayoutWithFade(permissionBinding)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animatorSet.start()
    }

    /**
     * Hides both Ls, shows placeholderBg and starts its own animation, and clears the root
     * background. It then fades permissionLayout to transparent over 400 ms after a 500 ms delay.
     */
    private fun hideLayoutWithFade(permissionBinding: PermissionLayoutBinding) {
        permissionBinding.placeholderBg.visibility = View.VISIBLE
        permissionBinding.permissionLeftImage.visibility = View.GONE
        permissionBinding.permissionRightImage.visibility = View.GONE
        permissionBinding.root.background = null
        permissionBinding.placeholderBg.startAnim()
        val backgroundAlphaAnim = ObjectAnimator.ofFloat(permissionBinding.permissionLayout, "alpha", 1f, 0f)
        backgroundAlphaAnim.duration = 400
        backgroundAlphaAnim.startDelay = 500
        backgroundAlphaAnim.setInterpolator(LinearInterpolator())
        val animatorSet: AnimatorSet = AnimatorSet()
        animatorSet.playTogether(*arrayOf<Animator>(backgroundAlphaAnim))
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Re-enables preloading and removes the root from layout. permissionLayout is left at
            // alpha 0, and nothing in this helper restores it or the root's visibility.
            override fun onAnimationEnd(animation: Animator) {
                PreloadTask.isPreloadAllowed = true
                permissionBinding.root.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })

        animatorSet.start()
    }

}
