/*
 * Computes what fraction of a view's height is visible, as a float. A null view or any exception
 * gives 0.
 */
package com.vivo.newsreader.common.utils

import android.graphics.Rect
import android.view.View
import com.vivo.newsreader.log.NewsLog
import kotlin.math.abs

object ViewUtils {
	
	fun getVisibilityPercents(view: View?): Float {
		view?.let {
			try {
				val r = Rect()
				// Fills r with the visible part of the view in its own coordinates.
				it.getLocalVisibleRect(r)
				val height: Int = it.height
				val percent =
					abs((r.bottom - r.top)) * 1.0f / height
				NewsLog.debug("ViewUtils", "getVisibilityPercents=$percent, height=$height")
				return percent
			} catch (ex: Exception) {
				NewsLog.error("ViewUtils", "getVisibilityPercents error:$ex")
			}
		}
		return 0F
	}
	
}
