/*
 * A smooth scroller that snaps the target view's top to the list's top, because -1 is
 * SNAP_TO_START.
 */
package com.vivo.newsreader.article.widget

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class DateDividerLayout(context: Context?) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return -1
    }

}
