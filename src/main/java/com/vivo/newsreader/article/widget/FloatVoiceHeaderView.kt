package com.vivo.newsreader.article.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The article's source icon in the floating voice player; FloatVoiceLayout loads it and slides
 * it when the article changes.
 */
class FloatVoiceHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr)
