/*
 * Abstract callback bound to one ImageView that is told, per URL, whether loading a bitmap
 * succeeded or failed.
 */
package com.vivo.newsreader.imageloader.target

import android.graphics.Bitmap
import android.widget.ImageView

abstract class ImageTarget(val imageView: ImageView) {
    abstract fun onBitmapLoaded(url:String,bitmap: Bitmap)
    abstract fun onLoadFailed(url:String)
}
