/*
 * Hosts a single view in a fresh Robolectric activity at a fixed pixel size. show adds it, lets
 * the main looper run, draws it once onto an offscreen bitmap and returns the view. idle then
 * advances the looper's clock so animations can finish, and touch sends single events straight to
 * the view.
 */
package com.vivo.newsreader.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Hosts a widget at a fixed size in a started activity, draws it once and lets time pass. */
object WidgetTestHost {
    fun <T : View> show(view: T, width: Int, height: Int): T {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The FrameLayout wrapper lets the layout params fix the view's exact width and height.
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(width, height)) })
        // Zero time runs only what is already due, such as the first layout.
        idle(0)
        view.draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)))
        return view
    }

    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
}
