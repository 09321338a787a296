/*
 * Caps how far the system font scale can enlarge a TextView's text, using a step picked by index
 * from a fixed scale table.
 */
package com.vivo.newsreader.widget.common

import android.util.TypedValue
import android.widget.TextView

object FontScaleUtils {
/**
 * 滑杆中心：上下限：80 90 100 112 125 154 188
 */
private val fontScales = floatArrayOf(0.8f, 0.9f,1f,1.12f, 1.25f, 1.54f, 1.88f)

fun limitFontScale(textView: TextView, index: Int) = with(textView) {
    // An index outside the table's seven entries leaves the text size untouched.
    val scale = fontScales.getOrNull(index) ?: return@with
    val userScale = context.resources.configuration.fontScale
    if (userScale > scale) {
        // Removes the user scale and applies the cap: 52px at user scale 1.3 with cap 1.25 becomes
        // 52 / 1.3 * 1.25 = 50px.
        val newFontSize = textSize / userScale * scale
        setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize)
    }
}
}
