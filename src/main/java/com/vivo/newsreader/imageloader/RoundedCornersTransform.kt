/*
 * A Glide bitmap transformation that center-crops the source to the aspect ratio of the requested
 * output size and rounds only the corners chosen through radiusCorner. transform finds the largest
 * centered region with the ratio outWidth:outHeight and scales the radius to source pixels. It
 * then paints that region through a BitmapShader into an ARGB_8888 bitmap taken from Glide's pool,
 * and paints each corner that should stay square back in. radiusCorner must be called before the
 * transform runs, because all four flags start as false, which leaves every corner square.
 */
package com.vivo.newsreader.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import java.security.MessageDigest

/**
 * The radius is in pixels at the requested output size; callers pass viewDpToPx(dp).
 */
class RoundedCornersTransform(
    context: Context, private var radius: Int
) : Transformation<Bitmap> {

    private var leftTop = false
    private var rightTop = false
    private var leftBottom = false
    private var rightBottom = false

    /**
     * Taken once from the Glide singleton; it supplies the output bitmap and gets that bitmap back
     * when Glide releases the resource.
     */
    private val bitmapPool = Glide.get(context).let {
        it.bitmapPool
    }

    /**
     * A true flag rounds that corner. The method returns this so it can be chained onto the
     * constructor.
     */
    fun radiusCorner(
        leftTop: Boolean, rightTop: Boolean,
        leftBottom: Boolean, rightBottom: Boolean
    ): RoundedCornersTransform {
        this.leftTop = leftTop
        this.rightTop = rightTop
        this.leftBottom = leftBottom
        this.rightBottom = rightBottom
        return this
    }

    override fun transform(
        context: Context,
        resource: Resource<Bitmap>, outWidth: Int, outHeight: Int
    ): Resource<Bitmap> {
        val source = resource.get()
        var finalWidth: Int
        var finalHeight: Int
        // For a wide target, 300x200 on a 1000x500 source, width 1000 would need height 666, which
        // is more than 500; so height becomes 500 and width 500*1.5 = 750. The radius then scales
        // by 500/200, so 20 becomes 50.
        if (outWidth > outHeight) {
            finalWidth = source.width
            finalHeight = (source.width * (outHeight.toFloat() / outWidth.toFloat())).toInt()
            if (finalHeight > source.height) {
                finalHeight = source.height
                finalWidth = (source.height * (outWidth.toFloat() / outHeight.toFloat())).toInt()
            }
        } else if (outWidth < outHeight) {
            finalHeight = source.height
            finalWidth = (source.height * (outWidth.toFloat() / outHeight.toFloat())).toInt()
            if (finalWidth > source.width) {
                finalWidth = source.width
                finalHeight = (source.width * (outHeight.toFloat() / outWidth.toFloat())).toInt()
            }
        } else {
            // A square target takes the largest square that fits inside the source.
            finalWidth = minOf(source.width, source.height)
            finalHeight = finalWidth
        }
        // 按裁剪后的尺寸缩放圆角半径
        val radius = (this.radius * (finalHeight.toFloat() / outHeight.toFloat())).toInt()

        // The output bitmap has exactly the cropped size; a new one is created only if the pool
        // yields none.
        var outBitmap = bitmapPool.get(finalWidth, finalHeight, Bitmap.Config.ARGB_8888)
        if (outBitmap == null) {
            outBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(outBitmap!!)
        val paint = Paint()
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        // These are half the trimmed width and height, for example (1000-750)/2 = 125. Shifting
        // the shader by them draws the centered region at the canvas origin.
        val dx = (source.width - finalWidth) / 2
        val dy = (source.height - finalHeight) / 2
        if (dx != 0 || dy != 0) {
            val matrix = Matrix()
            matrix.setTranslate(-dx.toFloat(), -dy.toFloat())
            shader.setLocalMatrix(matrix)
        }

        paint.shader = shader
        paint.isAntiAlias = true

        // The canvas wraps outBitmap, so these equal finalWidth and finalHeight.
        val w = canvas.width.toFloat()
        val h = canvas.height.toFloat()
        val rectF = RectF(0f, 0f, w, h)
        // All four corners are rounded first; each corner whose flag is false is then painted over
        // with a radius-sized square from the same shader, which makes it square again.
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        if (!leftTop) {
            canvas.drawRect(0f, 0f, radius.toFloat(), radius.toFloat(), paint)
        }
        if (!rightTop) {
            canvas.drawRect(w - radius, 0f, w, radius.toFloat(), paint)
        }
        if (!leftBottom) {
            canvas.drawRect(0f, h - radius, radius.toFloat(), h, paint)
        }
        if (!rightBottom) {
            canvas.drawRect(w - radius, h - radius, w, h, paint)
        }

        // Wrapping the bitmap with the pool lets Glide return it to the pool once the resource is
        // released.
        return BitmapResource.obtain((outBitmap)!!, bitmapPool)!!
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // nothing to do here
    }
}
