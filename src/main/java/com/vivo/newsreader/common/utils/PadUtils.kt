package com.vivo.newsreader.common.utils

import android.content.Context

object PadUtils {
    /**
     * A tablet is a screen whose shortest side is at least 600dp.
     */
    fun isPad(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
