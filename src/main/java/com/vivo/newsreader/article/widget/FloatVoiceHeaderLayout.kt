package com.vivo.newsreader.article.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the two header images of the floating voice player (header and headerTemp) and the
 * progress ring around them; FloatVoiceLayout fades and pivots it as one piece.
 */
class FloatVoiceHeaderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr)
