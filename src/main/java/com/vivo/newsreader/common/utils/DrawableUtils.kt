/*
 * Creates drawables and bitmaps from resources: a stroked rounded rectangle with a transparent
 * fill, and a Bitmap from a resource id. Bitmap drawables are returned directly, and vector
 * drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size.
 */
package com.vivo.newsreader.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.VectorDrawable
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

object DrawableUtils {
    fun createRoundedStrokeDrawable(
        cornerRadius: Float,
        strokeColor: Int,
        strokeWidth: Int
    ): GradientDrawable {
        return GradientDrawable().apply {
            this.cornerRadius = cornerRadius
            setStroke(strokeWidth, strokeColor)
            // A transparent fill means only the outline is drawn and whatever lies beneath shows
            // through.
            setColor(Color.TRANSPARENT)
        }
    }

    fun getBitmapFromDrawable(context: Context, resId: Int): Bitmap {
        // A null drawable, or any type that is neither a bitmap nor a vector, falls to the else
        // branch and throws IllegalArgumentException.
        return when (val drawable = ContextCompat.getDrawable(context, resId)) {
            is BitmapDrawable -> {
                drawable.bitmap
            }
            is VectorDrawable, is VectorDrawableCompat -> {
                // The bitmap is sized to the vector's intrinsic pixel size; Bitmap.createBitmap
                // throws if either dimension is not positive.
                Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888).apply {
                    val canvas = Canvas(this)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                }
            }
            else -> throw IllegalArgumentException("unsupported drawable type")
        }
    }
}
