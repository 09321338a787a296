/*
 * Reports whether the app is in the background or the screen has been turned off. Two flags feed
 * this: a screen broadcast receiver sets one, and process lifecycle callbacks set the other.
 * Neither flag changes until register has been called with a context.
 */
package com.vivo.newsreader.article.voice.observer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

object ApplicationLifecycleObserver: LifecycleObserver {

    private var inBackground = false
    private var screenOff = false

    @JvmStatic
    fun setScreenOff(screenOff: Boolean) {
        this.screenOff = screenOff
    }

    /**
     * SCREEN_OFF sets the flag. USER_PRESENT, any other action or a null intent clears it, so the
     * screen counts as on again only once the user unlocks.
     */
    class ScreenBroadcastReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            setScreenOff(when (action) {
                Intent.ACTION_SCREEN_OFF -> true
                Intent.ACTION_USER_PRESENT -> false
                else -> false
            })
        }
    }

    /**
     * These events come from ProcessLifecycleOwner, so they track the whole process rather than
     * any single activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForeground() {
        inBackground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        inBackground = true
    }

    /**
     * Hooks up both sources, the receiver for the screen flag and the process lifecycle for the
     * background flag.
     */
    fun register(context: Context) {
        // 锁屏和解锁监听
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        context.registerReceiver(ScreenBroadcastReceiver(), filter)

        // 应用前后台监听
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * 程序退到后台或手机锁屏时返回 true
     */
    fun isAppActive(): Boolean {
        // Uses a non-short-circuit boolean or. The result is true when either flag is set.
        return inBackground or screenOff
    }
}
