/*
 * Adds to AppCompatTextView a helper that sets the text size directly in pixels.
 */
package com.vivo.newsreader.widget.common

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * 装饰类TextView 方便统一设置一些公共属性
 */
class WrapperTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * 设置字体大小，单位为像素
     * @param pixels
     */
    fun setTextSizePixel(pixels: Float) {
        // COMPLEX_UNIT_PX uses the value as given, with no density or font-scale conversion.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels)
    }

}
