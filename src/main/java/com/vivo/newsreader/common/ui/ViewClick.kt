/*
 * View extensions for throttled clicks and for launching activities, URLs and system settings.
 * Throttling keeps the interval and the last click time in view tags, so each view holds its own
 * state. Every click, even a rejected one, updates the last time. Launch helpers catch any
 * exception from startActivity and only log it, so a missing target fails silently.
 * FLAG_ACTIVITY_NEW_TASK is the default flag, which lets a non-Activity context start an activity.
 */
package com.vivo.newsreader.common.ui

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.vivo.newsreader.log.NewsLog

private var clickInterval = 1000L
private var View.tag_CLICK_INTERVAL: Long
    set(value) {
        setTag(1123461123, value)
    }
    get() {
        // Reads -1 when no interval has been stored.
        return if (getTag(1123461123) != null) getTag(1123461123) as Long else -1L
    }

private var View.tag_LAST_CLICK_TIME: Long
    set(value) {
        setTag(1123460103, value)
    }
    get() {
        return if (getTag(1123460103) != null) getTag(1123460103) as Long else 0L
    }

// 每次点击都会刷新上次点击时间
private val View.isClickValid: Boolean
    get() {
        val currentTimeMillis = System.currentTimeMillis()
        // The time is refreshed even when the click is rejected, so fast tapping keeps being
        // rejected. With 1000 ms, taps at t, t+600 and t+1200 accept only the first, because the
        // third is 600 ms after the second.
        val valid = currentTimeMillis - tag_LAST_CLICK_TIME >= tag_CLICK_INTERVAL
        tag_LAST_CLICK_TIME = currentTimeMillis
        return valid
    }

fun View.setOnClickWithTrigger(interval: Long = clickInterval, block: (View) -> Unit) {
    // Stored before the listener, so the first click already sees the interval; a later call
    // replaces both the interval and the listener.
    this.tag_CLICK_INTERVAL = interval
    setOnClickListener {
        if (isClickValid) {
            block(it)
        }
    }
}

fun View.gotoActivityOnClick(cls: Class<*>, flags: Int = FLAG_ACTIVITY_NEW_TASK) {
    setOnClickListener {
        try {
            val intent = Intent()
            intent.setClass(context, cls)
            intent.flags = flags
            context.startActivity(intent)
        } catch (e: Exception) {
            // Inside the listener the implicit receiver is the view, so the log tag is the view's
            // class name.
            NewsLog.debug(javaClass.simpleName, "e :: ${e.message}")
        }
    }
}

fun View.startActivityOfClass(cls: Class<*>, flags: Int = FLAG_ACTIVITY_NEW_TASK) {
    try {
        val intent = Intent()
        intent.setClass(context, cls)
        intent.flags = flags
        context.startActivity(intent)
    } catch (e: Exception) {
        NewsLog.debug(javaClass.simpleName, "e :: ${e.message}")
    }
}

fun View.openUrlOnClick(url: String, flags: Int = FLAG_ACTIVITY_NEW_TASK) {
    setOnClickListener {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.flags = flags
            context.startActivity(intent)
        } catch (e: Exception) {
            NewsLog.debug(javaClass.simpleName, "e :: ${e.message}")
        }
    }
}

fun View.setOnClickCallback(callback: ((v: View) -> Unit)?) {
    // A null callback removes the current listener instead of installing an empty one.
    val listener = callback?.let { kotlin.run { View.OnClickListener(it) } }
    setOnClickListener(listener)
}

/**
 * @param className 一般类绝对路径 如：com.vivo.newsreader.common.ui.ViewClick
 * */
fun View.startActivityByName(
    className: String,
    pkgName: String = "com.vivo.newsreader",
    flags: Int = FLAG_ACTIVITY_NEW_TASK
) {
    try {
        val intent = Intent()
        // The target is named by package and class name, not a Class object; pkgName defaults to
        // the app's own package.
        intent.setClassName(pkgName, className)
        intent.flags = flags
        context.startActivity(intent)
    } catch (e: Exception) {
        NewsLog.debug(javaClass.simpleName, "e :: ${e.message}")
    }
}

/**
 * @param className 一般类绝对路径 如：com.vivo.newsreader.common.ui.ViewClick
 * */
fun View.startIntentByName(
    className: String,
    pkgName: String = "com.vivo.newsreader",
    intent: Intent,
    flags: Int = FLAG_ACTIVITY_NEW_TASK
) {
    try {
        // The caller's intent is changed in place, and its existing flags are replaced by flags.
        intent.setClassName(pkgName, className)
        intent.flags = flags
        context.startActivity(intent)
    } catch (e: Exception) {
        NewsLog.debug(javaClass.simpleName, "e :: ${e.message}")
    }
}

fun View.gotoSettingsOnClick() {
    setOnClickListener {
        try {
            val intent = Intent()
            // Opens the top-level system settings screen.
            intent.action = Settings.ACTION_SETTINGS
            intent.flags = FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            NewsLog.debug(javaClass.simpleName, "e :: ${e.message}")
        }
    }
}
