/*
 * Base holder providing loadMaskedImage, which loads an image and gives a mask view a gradient
 * background taken from the image's bottom strip.
 */
package com.vivo.newsreader.article.flip

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.utils.color.ColorFilter
import com.vivo.newsreader.common.utils.color.ScrimUtil
import com.vivo.newsreader.imageloader.loadWithCallback
import com.vivo.newsreader.log.NewsLog

open class BaseArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Crops a strip from the loaded bitmap at x 0, as wide as img and as tall as mask, ending at
     * img's bottom edge. The views' measured sizes are used as pixel offsets into the bitmap.
     * Example: img measured 1080x600 with a mask 200 high gives y 400 and a 1080x200 crop, while a
     * bitmap only 720 wide fails the check and is only logged. The strip's vibrant color feeds the
     * scrim drawable that becomes mask's background.
     */
    fun loadMaskedImage(url: String, img: ImageView, mask: ImageView) {
        img.loadWithCallback(url) { _, _, bitmap ->
            if (bitmap != null) {
                NewsLog.debug(
                    "BaseArticleVH",
                    "addMask:: bitmap : width : " + bitmap.width + ", height: " + bitmap.height
                )
                val centerPositionX = 0
                val bottomPositionY = img.measuredHeight - mask.measuredHeight
                val width = img.measuredWidth
                val height = mask.measuredHeight

                NewsLog.debug(
                    "BaseArticleVH",
                    " x :" + centerPositionX +
                            " y:" + bottomPositionY +
                            " width :" + width +
                            " height :" + height
                )
                // Guards createBitmap, which throws when the requested rectangle extends past the
                // bitmap.
                if (centerPositionX + width > bitmap.width || bottomPositionY < 0 || bottomPositionY + height > bitmap.height) {
                    NewsLog.debug("BaseArticleVH", "addMask::invalid param")
                } else {
                    val croppedBmp = Bitmap.createBitmap(
                        bitmap,
                        centerPositionX,
                        bottomPositionY,
                        width,
                        height
                    )
                    val bgColor = ColorFilter.getVibrantColor(croppedBmp)
                    NewsLog.debug("BaseArticleVH", " bgColor : $bgColor")
                    mask.background = ScrimUtil.createCubicGradientScrimDrawable(bgColor, 20, 80)
                }
            }
        }
    }

    companion object BaseCompanion
}
