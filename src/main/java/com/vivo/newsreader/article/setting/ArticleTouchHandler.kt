/*
 * Declares one method that takes an Android MotionEvent and returns a Boolean.
 */
package com.vivo.newsreader.article.setting

import android.view.MotionEvent

interface ArticleTouchHandler {
    fun onTouchEvent(event: MotionEvent): Boolean
}
