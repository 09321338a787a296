package com.vivo.newsreader.article.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The scrolling container that a NestedScrollingWebView looks up among its ancestors; the web view
 * hands its scroll over while this container is scrolled away from its top.
 */
open class NestedScrollingLayoutParent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
