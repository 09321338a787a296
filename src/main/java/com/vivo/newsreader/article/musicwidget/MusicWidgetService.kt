/*
 * Bound service exposing the INewsReader binder that an external music widget uses to register its
 * callback and send playback commands. Every incoming transaction is first gated on the caller's
 * uid: only this app's own package or one fixed external package gets through. Registration hands
 * the callback to MusicWidgetManager and at once replays the cached track info and status;
 * commands are forwarded to the manager's controlCallback. Unbinding clears the manager's
 * callback.
 */
package com.vivo.newsreader.article.musicwidget

import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.text.TextUtils
import com.vivo.newsreader.log.NewsLog

class MusicWidgetService : Service() {

    private var callback: INewsReaderCallBack? = null

    private val binder = object : INewsReader.Stub() {

        // A later registration replaces the earlier callback; a null one clears it, and the
        // replays then reach nobody.
        override fun registerCallback(c: INewsReaderCallBack?) {
            NewsLog.debug(TAG, "init")
            // 注册音乐组件回调
            callback = c
            MusicWidgetManager.instance.remoteCallback = c
            // 主动通知一次音频数据
            MusicWidgetManager.instance.updateInfo(MusicWidgetManager.instance.musicData, false)
            // 主动通知一次状态
            MusicWidgetManager.instance.updateStatus(MusicWidgetManager.instance.playbackStatus, MusicWidgetManager.instance.statusCode)
        }

        override fun play() {
            // 播放
            MusicWidgetManager.instance.controlCallback.play()
        }

        override fun pause() {
            // 暂停
            MusicWidgetManager.instance.controlCallback.pause()
        }

        override fun stop() {
            // 下一首
            MusicWidgetManager.instance.controlCallback.next()
        }

        override fun skipToNext() {
            // 上一首
            MusicWidgetManager.instance.controlCallback.previous()
        }

        override fun seekTo(progress: Long) {
            // 拖动进度条
            MusicWidgetManager.instance.controlCallback.seek(progress)
        }

        override fun queryState(c: INewsReaderCallBack?): Bundle {
            MusicWidgetManager.instance.remoteCallback = null
            val bundle = Bundle()
            bundle.putInt("code", 0)
            return bundle
        }

        // Runs before every AIDL method: if the calling uid is rejected the call is never
        // dispatched and false goes back to the binder.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            val callingUid = Binder.getCallingUid()
            val flag = checkPermission(callingUid)
            if (flag) {
                super.onTransact(code, data, reply, flags)
            }
            return flag
        }
    }

    /**
     * Every binding receives this same binder instance.
     */
    override fun onBind(intent: Intent?): IBinder {
        NewsLog.debug(TAG, "onBind")
        return binder
    }

    /**
     * Clears the manager's callback so later updates stop calling the departed widget.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        NewsLog.debug(TAG, "onUnbind")
        MusicWidgetManager.instance.remoteCallback = null
        return super.onUnbind(intent)
    }

    /**
     * A uid can map to several packages sharing one user id; any allowed package admits the
     * caller. A missing package manager or no packages for the uid means rejection.
     */
    private fun checkPermission(uid: Int): Boolean {
        val packageManager: PackageManager? = applicationContext?.packageManager
        val packageNames = packageManager?.getPackagesForUid(uid)
        if (!packageNames.isNullOrEmpty()) {
            for (pkg in packageNames) {
                if (isAllowedPackage(pkg)) {
                    return true
                }
            }
        }
        NewsLog.debug(TAG, "permissionCheck failed uid: $uid packageNames: $packageNames")
        return false
    }

    /**
     * Accepts this app's own package name or one fixed external name; an empty name or missing
     * context is rejected.
     */
    private fun isAllowedPackage(callingPackage: String): Boolean {
        NewsLog.debug(TAG, "callingPackage: $callingPackage")
        applicationContext?.let { context ->
            if (!TextUtils.isEmpty(callingPackage)) {
                if (TextUtils.equals(callingPackage, context.packageName)) {
                    return true
                }
                if (TextUtils.equals("com.vivo.musicwidgetmix", callingPackage)) {
                    return true
                }
            }
        }
        return false
    }

    companion object {
        const val TAG = "MusicWidgetService"
    }
}
