/*
 * Derives a colour from a bitmap's palette and darkens it when any RGB channel is brighter than
 * 200. getVibrantColor rejects null or zero-sized bitmaps and catches and logs exceptions. In both
 * cases it returns its initial value unchanged.
 */
package com.vivo.newsreader.common.utils.color

import android.graphics.Bitmap
import android.graphics.Color
import com.vivo.newsreader.log.NewsLog

object ColorFilter {

    fun getVibrantColor(bitmap: Bitmap?): Int {
        // This value is returned unchanged for a null or zero-sized bitmap, and whenever creating
        // the palette or adjusting the colour throws.
        var resultColor = -2147483647
        if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
            try {
                NewsLog.debug("ColorFilter", " getVibrantColorOfBitmap")
                val palette = Palette.create(bitmap)
                val color = palette.primaryColor
                resultColor = adjustProperColor(color)
            } catch (e: java.lang.Exception) {
                NewsLog.warn("ColorFilter", "getVibrantColorOfBitmap: " + e.message)
            }
        }
        return resultColor
    }

    /**
     * 按超出200最多的色彩分量，把RGB各分量统一调暗。
     */
    private fun adjustProperColor(color: Int): Int {
        NewsLog.debug("ColorFilter", " adjustProperColor :  $color")

        var resultColor = color
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha = Color.alpha(color)
        val overBalanceList: MutableList<Int> = ArrayList()
        val max = 200
        // Each channel above 200 adds its excess to the list, so the list holds zero to three
        // values.
        if (red > max) {
            overBalanceList.add(red - max)
        }
        if (green > max) {
            overBalanceList.add(green - max)
        }
        if (blue > max) {
            overBalanceList.add(blue - max)
        }
        // The largest rounded excess is subtracted from all three channels alike. Example: (250,
        // 180, 90) has excess 50, which rounds to 60 and gives (190, 120, 30).
        var balanceValue = 0
        val sizes = overBalanceList.size
        for (j in 0 until sizes) {
            val item = overBalanceList[j]
            val newBalanceValue = ((item / 10) + 1) * 10
            /**
             * 取值规则是找到item的最小整十数，且不可小于10
             * 例如item=51 => 10 * 5 + 1 * 10 = 60
             * item=122 => 10 * 12 + 1 * 10 = 130
             */
            if (newBalanceValue > balanceValue) {
                balanceValue = newBalanceValue
            }
        }
        NewsLog.debug(
            "ColorFilter",
            " adjustProperColor : r: $red :g $green :b $blue: balanceValue $balanceValue"
        )
        //相减后有分量为负值时保留原色
        val rr = red - balanceValue
        val rg = green - balanceValue
        val rb = blue - balanceValue
        // If any channel would go negative, the original colour is kept. Example: (230, 40, 10)
        // rounds to 40, blue would become -30, so the colour is returned unchanged. Alpha is
        // always preserved.
        if (rr >= 0 && rg >= 0 && rb >= 0) {
            resultColor = Color.argb(alpha, rr, rg, rb)
        }
        return resultColor
    }
}
