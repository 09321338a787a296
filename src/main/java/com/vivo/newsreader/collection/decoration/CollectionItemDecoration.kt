/*
 * Adds a 16 dp gap above each collection list item except the first, converting dp to pixels once
 * when the decoration is built.
 */
package com.vivo.newsreader.collection.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.utils.dpToPx

class CollectionItemDecoration(mContext: Context) : RecyclerView.ItemDecoration() {
    private var itemSpacing: Int = dpToPx(mContext, 16)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // For a view being removed, getChildAdapterPosition returns NO_POSITION (-1), so that view
        // also gets the gap.
        val pos = parent.getChildAdapterPosition(view)
        if(pos != 0) { // 第一个元素不设间距
            outRect.top = itemSpacing
        }
    }
}
