/*
 * Wraps Glide behind the ImageRequest interface as a stateful builder. A load method first picks
 * the request kind (gif or bitmap) and stores a typed RequestBuilder. The chained methods then act
 * on whichever builder loadType selects. Results go to an ImageView, to an ImageTarget through
 * BitmapTarget, or come back synchronously from getBitmap. Listener adapters turn Glide callbacks
 * into LoadListener calls, keyed by the model's string form.
 */
package com.vivo.newsreader.imageloader

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.vivo.newsreader.imageloader.exception.AsBitmapNotCalledException
import com.vivo.newsreader.imageloader.exception.BackgroundThreadException
import com.vivo.newsreader.imageloader.target.ImageRequest
import com.vivo.newsreader.imageloader.target.ImageTarget
import com.vivo.newsreader.imageloader.target.LoadListener
import java.util.concurrent.ExecutionException

/**
 * @description 图片加载
 */
class GlideImageLoader(ctx: Context?) :
    ImageRequest {

    /**
     * Null when the constructor got no context. In that case no builder is created, and later
     * operations do nothing or return null.
     */
    private var context: Context? = null
    /**
     * Selects the active builder. -1 means no load yet, 1 is the drawable builder, 2 the gif
     * builder and 3 the bitmap builder.
     */
    private var loadType = -1
    /**
     * Kept so BitmapTarget can report which model a result belongs to.
     */
    private var model: Any? = null
    private var drawableRequest: RequestBuilder<Drawable>? = null
    private var gifRequest: RequestBuilder<GifDrawable>? = null
    private var bitmapRequest: RequestBuilder<Bitmap>? = null

    /**
     * Throws through currentRequest if no load method has been called yet.
     */
    override fun preload(): ImageRequest {
        val request = currentRequest()
        if (request != null) {
            val target = request.preload()
        }
        return this
    }

    override fun applyOptions(options: RequestOptions): ImageRequest {
        val request = currentRequest()
        request?.apply(options)
        return this
    }

    /**
     * Unlike currentRequest, this does not throw when loadType is -1. It attaches nothing in that
     * case.
     */
    override fun setListener(listener: LoadListener?): ImageRequest {
        when (loadType) {
            1 -> {
                drawableRequest?.listener(DrawableRequestListener(listener))
            }
            2 -> {
                gifRequest?.listener(GifRequestListener(listener))
            }
            3 -> {
                bitmapRequest?.listener(BitmapRequestListener(listener))
            }
        }
        return this
    }

    /**
     * Starts the load into the view. It does nothing when the builder is null because the context
     * was null.
     */
    override fun into(view: ImageView) {
        val request = currentRequest()
        request?.into(view)
    }

    /**
     * Only a bitmap request can feed an ImageTarget, so any loadType other than 3 throws.
     */
    override fun intoTarget(requestListener: ImageTarget) {
        if (loadType != 3) {
            throw AsBitmapNotCalledException()
        }
        val bitmapBuilder = bitmapRequest ?: return
        bitmapBuilder.into(BitmapTarget(requestListener, this, requestListener.imageView))
    }

    /**
     * This is the guard shared by the chained methods. Calling them before any load method raises
     * a RuntimeException.
     */
    private fun currentRequest(): RequestBuilder<*>? {
        if (loadType == -1) {
            throw RuntimeException("请先调用asBitmap load asGif中的一个")
        }
        return when (loadType) {
            1 -> {
                drawableRequest
            }
            2 -> {
                gifRequest
            }
            3 -> {
                bitmapRequest
            }
            else -> {
                null
            }
        }
    }

    /**
     * Sets the model and type even when the context is null. In that case gifRequest stays unset
     * and later calls find a null builder.
     */
    fun loadGif(url: Any): ImageRequest {
        model = url
        loadType = 2
        context?.let { gifRequest = Glide.with(it).asGif().load(url) }
        return this
    }

    /**
     * Enables intoTarget and getBitmap, which both require loadType 3.
     */
    fun loadBitmap(url: Any): ImageRequest {
        model = url
        loadType = 3
        context?.let { bitmapRequest = Glide.with(it).asBitmap().load(url) }
        return this
    }

    /**
     * Like the other chained calls, this throws if no load method came first.
     */
    override fun asBitmap(): ImageRequest {
        val request = currentRequest()
        if (request != null) {
            val builder = request.clone()
        }
        return this
    }

    /**
     * Blocks the calling thread until Glide finishes the load. It returns null when no builder
     * exists or the load fails.
     */
    override fun getBitmap(): Bitmap? {
        if (loadType != 3) {
            throw AsBitmapNotCalledException()
        }
        val bitmapBuilder = bitmapRequest ?: return null
        /**
         * 图片应该在后台完成，当调用者调用带有此方法时，
         * 抛出异常，强制调用者使用子线程调用
         */
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw BackgroundThreadException()
        }
        // submit() without sizes requests the image at its original dimensions.
        val submit: FutureTarget<Bitmap> = bitmapBuilder.submit()
        var bitmap: Bitmap? = null
        try {
            // An ExecutionException from a failed load leaves bitmap null rather than propagating.
            bitmap = submit.get()
        } catch (e: ExecutionException) {

        } catch (e: InterruptedException) {
            // Restores the interrupt flag so callers up the stack can still observe the
            // interruption.
            Thread.currentThread().interrupt()

        }
        return bitmap
    }

    /**
     * Glide treats a true return as "handled" and then skips the target's own callback. A null
     * listener yields false, so the target behaves normally. A null model is reported as "".
     */
    class DrawableRequestListener(private val listener: LoadListener?) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            return listener?.onException(model?.toString() ?: "", e)
                    ?: false
        }
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            return listener?.onResourceReady(model?.toString() ?: "", resource)
                    ?: false
        }

    }

    /**
     * This works the same as the drawable adapter, but for gif requests.
     */
    class GifRequestListener(private val listener: LoadListener?) : RequestListener<GifDrawable> {

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
            return listener?.onException(model?.toString() ?: "", e)
                ?: false
        }

        override fun onResourceReady(
            resource: GifDrawable?,
            model: Any?,
            target: Target<GifDrawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            return listener?.onResourceReady(model?.toString() ?: "", resource)
                ?: false
        }

    }

    /**
     * This works the same as the drawable adapter, but for bitmap requests.
     */
    class BitmapRequestListener(private val listener: LoadListener?) : RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
            return listener?.onException(model?.toString() ?: "", e)
                ?: false
        }
        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            return listener?.onResourceReady(model?.toString() ?: "", resource)
                ?: false
        }
    }

    /**
     * Reports success and failure to the ImageTarget using the loader's stored model string, not
     * the model Glide passes.
     */
    class BitmapTarget(private val imageTarget: ImageTarget, private val outer: GlideImageLoader, view: ImageView) : ImageViewTarget<Bitmap>(view) {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            super.onResourceReady(resource, transition)
            // Runs after the superclass has handled the resource. The bitmap reaches the
            // ImageTarget whether or not the view shows it.
            imageTarget.onBitmapLoaded(outer.model?.toString() ?: "", resource)
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            super.onLoadStarted(placeholder)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            imageTarget.onLoadFailed(outer.model?.toString() ?: "")
        }

        /**
         * Left empty, so this target never puts the bitmap into the ImageView. Displaying it is up
         * to the ImageTarget callback.
         */
        override fun setResource(resource: Bitmap?) {
        }

    }

    companion object {}

    init {
        if (ctx != null) {
            if (ctx.applicationContext == null) {
                context = null
            }
            context = ctx
            // An Activity is swapped for its application context, so Glide ties these requests to
            // the application's lifetime rather than the Activity's. Other context types are kept
            // as passed.
            if (ctx is Activity) {
                context = ctx.applicationContext
            }
        } else {
            context = null
        }
    }
}
