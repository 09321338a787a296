/*
 * A custom view draws an article-detail animation frame in three layers: a background, a scaled
 * and clipped detail bitmap, and then a top bitmap with its own background. Callers push state
 * through the setters: the detail image, clip height, two scale factors, content height and night
 * mode. The setters do not invalidate the view, so onDraw uses whatever values are current at the
 * next redraw. The top bitmap is not set by callers. ArticleDetailAnimHelper supplies it again on
 * every draw.
 */
package com.vivo.newsreader.common.utils.animation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Region
import android.util.AttributeSet
import android.view.View
import com.vivo.newsreader.common.R
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.log.NewsLog

class ArticleDetailAnimView : View {

    /**
     * Each constructor sets the bitmap paint to the white colour resource and stores the screen's
     * short side in screenWidth.
     */
    constructor(context: Context) : super(context) {
        paint.color = resources.getColor(R.color.white, null)
        screenWidth = DeviceDisplayUtils.getScreenShortSide(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint.color = resources.getColor(R.color.white, null)
        screenWidth = DeviceDisplayUtils.getScreenShortSide(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.color = resources.getColor(R.color.white, null)
        screenWidth = DeviceDisplayUtils.getScreenShortSide(context)
    }

    private var detailBitmap: Bitmap? = null
    /**
     * Bottom edge, in view pixels, of the clip rectangle that limits the scaled detail bitmap.
     */
    private var clipHeight = 0
    /**
     * Height in unscaled pixels; onDraw multiplies it by secondaryScale for the background bounds
     * and the top bitmap translation.
     */
    private var contentHeight = 0
    private var topBitmap: Bitmap? = null
    private var nightMode: Boolean = false
    /**
     * In night mode this value is passed to getBackgroundDrawable in place of the fixed selectors
     * 0 and 3 used elsewhere.
     */
    private var imageResId: Int = 0

    private val tag = "ArticleDetailAnimView"

    //详情图的缩放比例
    private var targetScale = 1f

    //顶部图片和内容部分的缩放比例
    private var secondaryScale = 1f

    private var screenWidth = 1080
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setDetailImage(bitmap: Bitmap, imageResId: Int) {
        detailBitmap = bitmap
        this.imageResId = imageResId
    }

    fun setClipHeight(clipHeight: Int) {
        this.clipHeight = clipHeight
    }

    fun setTargetScale(scale: Float) {
        this.targetScale = scale
    }

    fun setSecondaryScale(scale: Float) {
        this.secondaryScale = scale
    }

    fun setContentHeight(contentHeight: Int) {
        this.contentHeight = contentHeight
    }

    fun setNightMode(label: Boolean) {
        nightMode = label
    }

    private var matrix : Matrix = Matrix()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw background
        canvas.save()

        val nullMatrix = matrix
        if (nullMatrix == null) {
            matrix = Matrix()
        }
        // The bitmap is read from the helper on each draw, and both top-layer passes are skipped
        // when it is null or has zero height.
        topBitmap = ArticleDetailAnimHelper.getDetailBitmap()
        topBitmap?.let {
            if (it.height > 0) {
                // Three cases: nightMode set and the system in night mode gives selector 3,
                // nightMode set without system night mode gives imageResId, and otherwise 0 is
                // used.
                var background = if (nightMode) {
                    if (NightModeManager.isNightMode(context)) {
                        ArticleDetailAnimHelper.getBackgroundDrawable(BaseApplication.appContext, 3)
                    } else {
                        ArticleDetailAnimHelper.getBackgroundDrawable(
                            BaseApplication.appContext,
                            imageResId
                        )
                    }
                } else {
                    ArticleDetailAnimHelper.getBackgroundDrawable(BaseApplication.appContext, 0)
                }

                // The background covers the larger of both layers. For example, top 1000x600 with
                // a detail width of 800 at scale 1.5 and content 500 at scale 0.8 gives bounds of
                // 1200x600.
                val maxWidth =
                    Math.max(topBitmap?.width ?: 0, ((detailBitmap?.width ?: 0) * targetScale).toInt())
                val maxHeight =
                    Math.max(topBitmap?.height ?: 0, (contentHeight * secondaryScale).toInt())

                background?.setBounds(0, 0, maxWidth, maxHeight)
                background?.draw(canvas)
            }
        }

        // Draw detailBitmap
        detailBitmap?.let {
            NewsLog.debug(
                tag,
                "draw detail image, width:" + width + ",height:" + height + ',' + detailBitmap?.width + ','
                    + detailBitmap?.height + ",targetScale:" + targetScale
            )
            // Resetting first means only the scale applies. Without it, scales from the previous
            // draw or the top-layer translation would accumulate.
            matrix?.reset()
            matrix?.postScale(targetScale, targetScale)
            // The clip is the scaled bitmap width by clipHeight. It lives inside the save at the
            // start of onDraw, so the restore below removes it before the top layer draws.
            canvas.clipRect(
                0f,
                0f,
                it.width * targetScale,
                clipHeight.toFloat(),
                Region.Op.INTERSECT
            )
            canvas.drawBitmap(it, matrix, paint)
        }
        canvas.restore()

        // Draw topBitmap
        topBitmap?.let {
            if (it.height > 0) {
                // Unlike the first background, this one uses imageResId whenever nightMode is set,
                // without checking the system night mode.
                var background = if (nightMode) {
                    ArticleDetailAnimHelper.getBackgroundDrawable(
                        BaseApplication.appContext,
                        imageResId
                    )
                } else {
                    ArticleDetailAnimHelper.getBackgroundDrawable(BaseApplication.appContext, 0)
                }
                // These bounds cover only the scaled content area, so this background is painted
                // over the detail bitmap's top region.
                background?.setBounds(
                    0,
                    0,
                    ((detailBitmap?.width ?: 0) * targetScale).toInt(),
                    (contentHeight * secondaryScale).toInt()
                )
                background?.draw(canvas)
                matrix?.reset();
                // Shifting up by (height - contentHeight) places only the bottom contentHeight
                // rows at the top, and the scale is applied after that. Example: height 900 and
                // contentHeight 300 give a translation of -600, so rows 600-900 land at 0-300, and
                // scale 0.5 moves them to 0-150.
                matrix?.postTranslate(0f, -it.height.toFloat() + contentHeight.toFloat())
                matrix?.postScale(secondaryScale, secondaryScale)
                canvas.drawBitmap(it, matrix, paint)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
