/*
 * Serves the hot news IPC request at the end of the interceptor chain. It parses verticalScene and
 * locationKey from the JSON params, defaulting to "hotMain" and an empty string. It then launches
 * a coroutine that fetches from the repository and collects each result into a
 * HotNewsResponseCollector, which replies through the requester's Messenger.
 */
package com.vivo.newsreader.appwidget.widget.hotnews

import android.content.Context
import android.os.Bundle
import android.os.Messenger
import com.vivo.newsreader.appwidget.ipc.RequestHandler
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class HotNewsRequestHandler : RequestHandler {

    /**
     * One repository per handler instance, so all requests served by this handler share it.
     */
    private val repository: HotNewsDataSource = HotNewsRepository()

    companion object {
        private const val TAG = "HotNewsRequestHandler"
    }

    @OptIn(InternalCoroutinesApi::class)
    override fun handleRequest(
        requestInterface: String,
        requestJsonParams: String,
        bundle: Bundle?,
        ctx: Context,
        replyTo: Messenger
    ) {
        NewsLog.debug(TAG, "receive hot news widget provider request")
        // Only synchronous failures such as invalid JSON are caught here, and then no reply is
        // sent. Errors thrown inside the launched coroutine are outside this try.
        try {
            val jsonObject = JSONObject(requestJsonParams)
            val verticalScene = jsonObject.optString("verticalScene", "hotMain")
            val locationKey = jsonObject.optString("locationKey", "")
            NewsLog.debug(TAG, "request params, verticalScene: $verticalScene, locationKey: $locationKey")
            // Each request gets a new MainScope, and this class keeps no reference to it.
            MainScope().launch {
                val result = repository.fetchHotNews(verticalScene, locationKey)
                result.collect(HotNewsResponseCollector(replyTo, requestInterface, ctx))
            }
        } catch (e: Exception) {
            NewsLog.error(TAG, "parse json params error")
        }
    }
}
