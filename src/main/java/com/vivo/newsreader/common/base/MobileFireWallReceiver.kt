/*
 * Listens for a firewall-change broadcast and, for that action only, has NetworkManager query
 * network permission with the received context; every other action is just logged.
 */
package com.vivo.newsreader.common.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.log.NewsLog

class MobileFireWallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        NewsLog.debug(javaClass.simpleName, "receive action: ${intent?.action}")
        if ("com.iqoo.secure.firewall.change" == intent?.action) {
            NetworkManager.queryNetPermission(context)
        }
    }
}
