/*
 * Converts between dp, px and sp using the display density of a Context. Many entry points with
 * different names and receivers (View, Fragment, plain functions) all forward to Context.dpToPx.
 */
package com.vivo.newsreader.common.utils

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment

fun Context.dpToPx(dp: Int): Int {
    // The product is truncated, not rounded: with density 2.75, 10 dp gives 27.5, which becomes 27
    // px.
    return (resources.displayMetrics.density * dp).toInt()
}

@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

fun Context.dpToPx(dp: Float): Int {
    return (resources.displayMetrics.density * dp).toInt()
}

fun Context.pxToDp(px: Int): Float {
    return px / resources.displayMetrics.density
}

fun Context.pxToSp(px: Int): Float {
    // Uses scaledDensity, which includes the user's font scale, so the result differs from pxToDp
    // when fonts are enlarged.
    return px / resources.displayMetrics.scaledDensity
}

fun View.dpToPx(dp: Int): Int = context.dpToPx(dp)
fun View.dpToPx(dp: Float): Int = context.dpToPx(dp)
/**
 * requireActivity throws if the fragment is not attached, so call this only while it is attached.
 */
fun Fragment.dpToPx(dp: Int): Int = requireActivity().dpToPx(dp)

fun Context.dp2px(dp: Int): Int = dpToPx(dp)

@JvmName("viewDp2px")
fun View.dp2px(dp: Int): Int = context.dpToPx(dp)

fun Fragment.dp2px(dp: Int): Int = requireActivity().dpToPx(dp)

fun dp2px(view: View, dp: Int): Int = view.dpToPx(dp)

fun dip2px(view: View, dp: Int): Int = view.dpToPx(dp)

fun contextDpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

fun px2dp(context: Context, px: Float): Float = px / context.resources.displayMetrics.density

/** Used inside view scopes, e.g. `setPadding(dp(24), ...)`. */
fun View.dp(value: Int): Int = dpToPx(value)
