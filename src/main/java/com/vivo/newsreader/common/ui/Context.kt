/*
 * Converts dp to pixels and lets an Activity send trace events.
 */
package com.vivo.newsreader.common.ui

import android.app.Activity
import android.content.Context
import com.vivo.newsreader.common.tracking.EventTracker

fun Context.getDimenPixelSize(id: Int): Int {
    return resources.getDimensionPixelSize(id)
}

fun Context.dpToPx(dp: Int): Int {
    val density = resources.displayMetrics.density
    // Adding 0.5 rounds to nearest: 3 dp at density 2.75 gives 8.25 + 0.5, truncated to 8.
    return (dp * density + 0.5f).toInt()
}

/**
 * A distinct JVM name avoids clashing with the extension's static signature.
 */
@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

fun dip2px(context: Context, dp: Int): Int = context.dpToPx(dp)

fun Context.dpToPixels(dp: Int): Int = dpToPx(dp)

/**
 * Goes through EventTracker, so the event is dropped when the experience setting is off.
 */
fun Activity.trackActivityEvent(eventId: String, params: Map<String, String>) {
    EventTracker.trackTraceEvent(eventId, params)
}
