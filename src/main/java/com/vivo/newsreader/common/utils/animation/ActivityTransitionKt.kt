/*
 * Extension functions that replace the pending activity transition with the platform's own open or
 * close animations, looked up by name in the "android" package; a null receiver does nothing.
 */
package com.vivo.newsreader.common.utils.animation

import android.app.Activity

/**
 * 打开页面
 */
fun Activity?.applyOpenTransition() {
    this?.let {
        // getIdentifier returns 0 when a name is not found, and overridePendingTransition treats 0
        // as no animation for that side.
        val enterTransitionId =
            it.resources.getIdentifier("activity_open_enter", "anim", "android")
        val exitTransitionId =
            it.resources.getIdentifier("activity_open_exit", "anim", "android")
        it.overridePendingTransition(enterTransitionId, exitTransitionId)
    }
}

/**
 * 关闭页面
 */
fun Activity?.applyCloseTransition() {
    this?.let {
        val enterTransitionId =
            it.resources.getIdentifier("activity_close_enter", "anim", "android")
        val exitTransitionId =
            it.resources.getIdentifier("activity_close_exit", "anim", "android")
        it.overridePendingTransition(enterTransitionId, exitTransitionId)
    }
}
