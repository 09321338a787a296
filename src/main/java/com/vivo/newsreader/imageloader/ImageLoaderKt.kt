/*
 * Extension functions that load images into an ImageView through GlideImageLoader, all with the
 * memory cache on, every disk cache strategy and RGB_565 decoding. Each call builds a chain in a
 * fixed order: loadBitmap(src), then preload() or asBitmap(), then applyOptions, then a listener
 * or target, then into. Three functions pick their placeholder and error drawable from a fixed
 * list by the hash of src, so a given source always shows the same placeholder. Every function
 * except loadCroppedRounded logs load failures and also files an ErrorReporter report when the
 * network is connected. Corner radii are given in dp and turned into pixels by viewDpToPx.
 */
package com.vivo.newsreader.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.vivo.newsreader.R.drawable as DefaultImageLoaderDrawables
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.imageloader.target.ImageTarget
import com.vivo.newsreader.imageloader.target.LoadListener
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import kotlin.math.abs

/**
 * 默认占位图
 */
private val placeholderDrawables = listOf(
    DefaultImageLoaderDrawables.glide_placeholder_one_image,
    DefaultImageLoaderDrawables.glide_placeholder_two_image,
    DefaultImageLoaderDrawables.glide_placeholder_three_image,
    DefaultImageLoaderDrawables.glide_placeholder_four_image
)
/**
 * Rounded versions of the placeholders, used only by loadRounded; the index is taken modulo this
 * list's own size, so its length can differ from the square list.
 */
private val roundPlaceholderDrawables = listOf(
    DefaultImageLoaderDrawables.glide_placeholder_one_image_with_round,
    DefaultImageLoaderDrawables.glide_placeholder_two_image_with_round,
    DefaultImageLoaderDrawables.glide_placeholder_three_image_with_round,
    DefaultImageLoaderDrawables.glide_placeholder_four_image_with_round
)

/**
 * 默认缓存配置
 */
private val cacheOptions = RequestOptions()
    .skipMemoryCache(false)
    .diskCacheStrategy(DiskCacheStrategy.ALL)
    .format(DecodeFormat.PREFER_RGB_565)

/**
 * 跳过内存缓存的配置
 */
private val noMemoryCacheOptions = RequestOptions()
    .skipMemoryCache(true)
    .diskCacheStrategy(DiskCacheStrategy.ALL)
    .format(DecodeFormat.PREFER_RGB_565)

/**
 * 以Bitmap方式加载，不设置占位图
 */
fun ImageView.loadDefault(src: Any) {
    // Uses the shared cacheOptions with no placeholder or error drawable, and asks for a Bitmap
    // instead of calling preload().
    GlideImageLoader(context).loadBitmap(src)
        .asBitmap()
        .applyOptions(cacheOptions)
        .setListener(object : LoadListener {
            // Returns false and does nothing else on success.
            override fun onResourceReady(loadedUrl: String?, failReason: Any?): Boolean {
                return false
            }

            override fun onException(loadUrl: String?, e: Exception?): Boolean {
                // Every failure is logged with both the reported URL and the original src, whether
                // or not a report follows.
                NewsLog.debug(this.javaClass.simpleName, "onLoadingFailed :: url: $loadUrl: src: $src ")
                // Reports are sent only while a network is connected, so offline failures are only
                // logged; the return value is false either way.
                return if (NetworkManager.isNetworkConnected(context)) {
                    // A null exception makes the second line read "exception : null", because the
                    // string template prints a null e?.message as null.
                    val msg = StringBuilder()
                        .append("img url : $loadUrl")
                        .append("\n")
                        .append("exception : ${e?.message}")
                    // Sent in the SlowRequestCategory with the default report source; the failing
                    // URL and the exception message go in extraMsg.
                    ErrorReporter.report(
                        2,
                        ReportCategory.SlowRequestCategory(),
                        context = ReportContext.ReportSourceDefault(),
                        extraMsg = msg.toString()
                    )
                    false
                } else {
                    false
                }
            }
        })
        .into(this)
}

/**
 * 加载图片，使用默认占位图
 */
fun ImageView.loadImage(src: Any, category: String? = "", placeholder: Int = 0) {
    // The placeholder index is abs(hashCode % 4): a hash of -7 gives -7 % 4 = -3, then abs gives
    // 3, so the index is always between 0 and 3.
    val options = RequestOptions()
        .skipMemoryCache(false)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .format(DecodeFormat.PREFER_RGB_565)
        .error(placeholderDrawables[abs(src.hashCode() % placeholderDrawables.size)])
        .placeholder(placeholderDrawables[abs(src.hashCode() % placeholderDrawables.size)])
    // Only the "CoTopic" category with a non-zero placeholder replaces the placeholder; the error
    // drawable stays the hashed default.
    if ("CoTopic" == category && placeholder != 0) {
        options.placeholder(placeholder)
    }
    // Same failure handling as loadDefault, but the request goes through preload() before the
    // options are applied.
    GlideImageLoader(context).loadBitmap(src)
        .preload()
        .applyOptions(options)
        .setListener(object : LoadListener {
            override fun onResourceReady(loadedUrl: String?, failReason: Any?): Boolean {
                return false
            }

            override fun onException(loadUrl: String?, e: Exception?): Boolean {
                NewsLog.debug(this.javaClass.simpleName, "onLoadingFailed :: url: $loadUrl: src: $src ")
                return if (NetworkManager.isNetworkConnected(context)) {
                    val msg = StringBuilder()
                        .append("img url : $loadUrl")
                        .append("\n")
                        .append("exception : ${e?.message}")
                    ErrorReporter.report(
                        2,
                        ReportCategory.SlowRequestCategory(),
                        context = ReportContext.ReportSourceDefault(),
                        extraMsg = msg.toString()
                    )
                    false
                } else {
                    false
                }
            }
        })
        .into(this)
}

/**
 * 异步加载
 */
fun ImageView.loadWithCallback(
    src: Any,
    preload: Boolean = true,
    asyncBitmapCallback: (imageView: ImageView, loadedUrl: String, bitmap: Bitmap) -> Unit
) {
    // Same hashed placeholder and error drawable as loadImage; there is no category override here.
    val options = RequestOptions()
        .skipMemoryCache(false)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .format(DecodeFormat.PREFER_RGB_565)
        .error(placeholderDrawables[abs(src.hashCode() % placeholderDrawables.size)])
        .placeholder(placeholderDrawables[abs(src.hashCode() % placeholderDrawables.size)])

    // The preload flag only decides whether preload() is added to the chain; the options and
    // target are the same either way.
    val instance = if (preload) {
        GlideImageLoader(context).loadBitmap(src).preload()
    } else {
        GlideImageLoader(context).loadBitmap(src)
    }
    instance.applyOptions(options).intoTarget(
        object : ImageTarget(this) {
            // Runs the caller's callback first, with this ImageView, and only then may set the
            // bitmap on the view itself.
            override fun onBitmapLoaded(url: String, bitmap: Bitmap) {
                NewsLog.debug(this.javaClass.simpleName, "onLoadingSuccess :: url: $url: src: $src ")
                asyncBitmapCallback(this@loadWithCallback, url, bitmap)
                // The view is filled here only when src is a String contained in the loaded URL;
                // for other source types, or when the URL does not match, the callback must show
                // the bitmap.
                if (src is String) {
                    if (url.contains(src) && bitmap != null) {
                        setImageBitmap(bitmap)
                    }
                }
            }

            override fun onLoadFailed(url: String) {
                NewsLog.debug(this.javaClass.simpleName, "onLoadingFailed :: url: $url: src: $src ")
                // While connected, the report carries only the URL, since this callback gets no
                // exception.
                if (NetworkManager.isNetworkConnected(context)) {
                    ErrorReporter.report(
                        2,
                        ReportCategory.SlowRequestCategory(),
                        context = ReportContext.ReportSourceDefault(),
                        extraMsg = "" + "img url : $url"
                    )

                }
            }
        }
    )
}

/**
 * 加载圆角图片
 */
fun ImageView.loadRounded(src: Any, radius: Int) {
    // CenterCrop comes before RoundedCorners, so the corners are cut on the cropped image and line
    // up with the view's edges.
    val options = RequestOptions()
        .skipMemoryCache(false)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .format(DecodeFormat.PREFER_RGB_565)
        .error(roundPlaceholderDrawables[abs(src.hashCode() % roundPlaceholderDrawables.size)])
        .placeholder(roundPlaceholderDrawables[abs(src.hashCode() % roundPlaceholderDrawables.size)])
        .transform(
            CenterCrop(),
            RoundedCorners(viewDpToPx(radius))
        )

    GlideImageLoader(context).loadBitmap(src)
        .preload()
        .applyOptions(options)
        .setListener(object : LoadListener {
            override fun onResourceReady(loadedUrl: String?, failReason: Any?): Boolean {
                return false
            }

            override fun onException(loadUrl: String?, e: Exception?): Boolean {
                NewsLog.debug(this.javaClass.simpleName, "onLoadingFailed :: url: $loadUrl: src: $src ")
                return if (NetworkManager.isNetworkConnected(context)) {
                    val msg = StringBuilder()
                        .append("img url : $loadUrl")
                        .append("\n")
                        .append("exception : ${e?.message}")
                    ErrorReporter.report(
                        2,
                        ReportCategory.SlowRequestCategory(),
                        context = ReportContext.ReportSourceDefault(),
                        extraMsg = msg.toString()
                    )
                    false
                } else {
                    false
                }
            }

        })
        .into(this)
}

/**
 * 加载圆角图片
 */
fun ImageView.loadWithCorners(
    src: Any,
    radius: Int,
    leftTop: Boolean,
    rightTop: Boolean,
    leftBottom: Boolean,
    rightBottom: Boolean
) {
    // No placeholder or error drawable; RoundedCornersTransform crops to the requested aspect
    // ratio itself and rounds only the corners whose flags are true.
    val options = RequestOptions()
        .skipMemoryCache(false)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .format(DecodeFormat.PREFER_RGB_565)
        .transform(
            RoundedCornersTransform(context, viewDpToPx(radius))
                .radiusCorner(leftTop, rightTop, leftBottom, rightBottom)
        )

    GlideImageLoader(context).loadBitmap(src)
        .preload()
        .applyOptions(options)
        .setListener(object : LoadListener {
            override fun onResourceReady(loadedUrl: String?, failReason: Any?): Boolean {
                return false
            }

            override fun onException(loadUrl: String?, e: Exception?): Boolean {
                NewsLog.debug(this.javaClass.simpleName, "onLoadingFailed :: url: $loadUrl: src: $src ")
                return if (NetworkManager.isNetworkConnected(context)) {
                    val msg = StringBuilder()
                        .append("img url : $loadUrl")
                        .append("\n")
                        .append("exception : ${e?.message}")
                    ErrorReporter.report(
                        2,
                        ReportCategory.SlowRequestCategory(),
                        context = ReportContext.ReportSourceDefault(),
                        extraMsg = msg.toString()
                    )
                    false
                } else {
                    false
                }
            }
        })
        .into(this)
}

/**
 * 加载圆角图片并居中切图
 */
fun ImageView.loadCroppedRounded(src: Any, radius: Int) {
    // Same transform as loadRounded, but with no placeholder, error drawable or failure listener,
    // so failures here are neither logged nor reported.
    val options = RequestOptions()
        .skipMemoryCache(false)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .format(DecodeFormat.PREFER_RGB_565)
        .transform(
            CenterCrop(),
            RoundedCorners(viewDpToPx(radius))
        )

    GlideImageLoader(context).loadBitmap(src)
        .preload()
        .applyOptions(options)
        .into(this)
}

/**
 * Converts using the density of the view's own context.
 */
fun View.viewDpToPx(value: Int) = context.dpToPx(value)

fun Context.dpToPx(value: Int): Int {
    // The result is truncated, not rounded: 3 dp at density 2.75 is 8.25, which becomes 8 px.
    return (value * resources.displayMetrics.density).toInt()
}
