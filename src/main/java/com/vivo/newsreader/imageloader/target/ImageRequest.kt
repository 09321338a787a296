/*
 * Declares a chainable image request in which asBitmap, preload, applyOptions and setListener each
 * return an ImageRequest for further chaining. The chain ends with into or intoTarget for display,
 * or with getBitmap for a synchronous result.
 */
package com.vivo.newsreader.imageloader.target

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions

/**
 * @Description 链式调用方法集合
 */
interface ImageRequest {

    /**
     * 调用该方法，才能在子线程中同步获取bitmap对象
     */
    fun asBitmap():ImageRequest

    fun preload():ImageRequest

    fun applyOptions(options: RequestOptions):ImageRequest

    fun setListener(listener: LoadListener?):ImageRequest
    /**
     设置imageView，加载bitmap对象
     */
    fun into(imageView: ImageView)
    /**
     设置target，加载bitmap对象
     */
    fun intoTarget(target: ImageTarget)
    /**
     同步获取bitmap对象
     */
    fun getBitmap(): Bitmap?
}
