package com.vivo.newsreader.subscribe.widget

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * The vertical snap preference is always -1 (snap to start); nothing else is overridden.
 */
class NoScrollLayoutManager(context: Context) : LinearSmoothScroller(context){
    override fun getVerticalSnapPreference(): Int =SNAP_TO_START
}
