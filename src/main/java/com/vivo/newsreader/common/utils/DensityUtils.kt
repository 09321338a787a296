package com.vivo.newsreader.common.utils

import android.content.Context

object DensityUtils {
    /**
     * scaledDensity includes the user's font scale, as in Context.pxToSp.
     */
    fun pxToSp(context: Context, px: Float): Float = px / context.resources.displayMetrics.scaledDensity
}
