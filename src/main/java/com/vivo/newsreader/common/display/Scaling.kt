package com.vivo.newsreader.common.display

import android.content.Context

/**
 * Like dpToPx, but through scaledDensity, so the result also follows the user's font scale.
 */
fun scaledDpToPx(context: Context, dp: Int): Int =
    (context.resources.displayMetrics.scaledDensity * dp).toInt()
