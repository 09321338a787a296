/*
 * Adds a fixed gap of space pixels to the right of every RecyclerView item, including the last
 * one, and leaves the other sides at 0.
 */
package com.vivo.newsreader.share.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 设置item的间距
 */
class ItemSpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.right = space
    }
}
