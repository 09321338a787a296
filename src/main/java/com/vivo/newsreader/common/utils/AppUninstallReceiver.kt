/*
 * Broadcast receiver that listens for package install and removal. It sets the add-note support
 * flag to false when the notes package is removed and to true when it is added.
 */
package com.vivo.newsreader.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.newsreader.log.NewsLog

class AppUninstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is ignored.
        intent?.let {
            NewsLog.debug(it.javaClass.simpleName, "dataString = ${it.dataString}")
            // For package broadcasts, dataString is "package:" followed by the package name, so
            // only an exact match triggers a change.
            if (it.action == Intent.ACTION_PACKAGE_REMOVED && it.dataString == "package:com.android.notes") {
                setSupportAddNote(false)
            } else if (it.action == Intent.ACTION_PACKAGE_ADDED && it.dataString == "package:com.android.notes") {
                setSupportAddNote(true)
            }
        }
    }
}
