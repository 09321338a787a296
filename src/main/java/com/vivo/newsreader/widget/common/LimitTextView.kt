/*
 * A text view that reads maxTextSizeLevel from its attributes at construction and passes it to
 * FontScaleUtils.limitFontScale, using -1 when the attribute is absent.
 */
package com.vivo.newsreader.widget.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.vivo.newsreader.common.R

 /**
  * 根据缩放效果，限制 textView 的最大缩放区间
 */
open class LimitTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        val typeArray =
            context.obtainStyledAttributes(attrs, R.styleable.LimitTextView, defStyleAttr, 0)
        val maxTextSizeLevel = typeArray.getInt(R.styleable.LimitTextView_maxTextSizeLevel, -1)
        FontScaleUtils.limitFontScale(this, maxTextSizeLevel)
        // Recycling the typed array after the read returns it to the pool.
        typeArray.recycle()
    }
}
