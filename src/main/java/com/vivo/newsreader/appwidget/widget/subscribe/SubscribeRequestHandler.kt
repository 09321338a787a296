/*
 * Answers widget IPC requests for the subscribed-author list by replying through the caller's
 * Messenger with a MsgResponse code and optional list. It serves the list from a preference-stored
 * JSON cache unless a shared update flag is set or needsRefresh reports the last result as stale
 * or unsuccessful. Otherwise it collects the repository flow on a main scope and caches each
 * successful list. The two paths share viewState and lastTimeMillis, which decide the next
 * refresh.
 */
package com.vivo.newsreader.appwidget.widget.subscribe

import android.content.Context
import android.os.Bundle
import android.os.Messenger
import com.google.gson.Gson
import com.vivo.newsreader.appwidget.ipc.MsgResponse
import com.vivo.newsreader.appwidget.ipc.RequestHandler
import com.vivo.newsreader.appwidget.widget.subscribe.data.AuthorBean
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.common.mvvm.result.getExceptionOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.common.thread.WorkerThreadHolder
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.getShareData
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.common.utils.putShareData
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class SubscribeRequestHandler : RequestHandler {
    private val repository: SubscribeRepository = SubscribeRepository()

    /**
     * Set only when a fetch succeeds and kept only in memory, so it starts at 0 for each handler
     * instance.
     */
    private var lastTimeMillis: Long = 0

    // 0：成功；2：无网络；3：有网络但未取到数据
    private var viewState: Int = 2

    /**
     * JSON of the last successful author list, kept in preferences so the cache path can reuse it.
     */
    private var originAuthorData: String by PreferenceDelegate("origin_author_data", "")

    override fun handleRequest(
        requestInterface: String,
        requestJsonParams: String,
        bundle: Bundle?,
        ctx: Context,
        replyTo: Messenger
    ) {
        // The flag defaults to "true", so a fetch is forced until a successful response writes
        // "false".
        val originNeedUpdate = getShareData("need_update_author", "true").toBoolean()
        NewsLog.debug(TAG, "handleRequest SubscribeRequestHandler coming, originNeedUpdate : ${originNeedUpdate}")
        val widgetIsAlive = getShareData("subscribe_widget_state", "0").toInt()
        NewsLog.debug(TAG, "handleRequest , get origin widget isAlive: $widgetIsAlive")
        // The first request seen while the widget state is "0" marks it "1", and the write is
        // posted to a worker thread.
        if (widgetIsAlive == 0) {
            WorkerThreadHolder.getHandler()?.post {
                putShareData("subscribe_widget_state", "1")
            }
        }
        // The cache path replies at once on the calling thread, while the fetch path replies later
        // from the coroutine.
        if (!originNeedUpdate && !needsRefresh()) {
            //取缓存
            if (originAuthorData.isNotEmpty()) {
                // Rebuilds the list from the stored JSON and always replies with code 0.
                val authorBeans: List<AuthorBean>? = Gson().fromJson(originAuthorData, AuthorListTypeToken().type)
                val response = MsgResponse(0, authorBeans)
                replyTo.send(MsgResponse.toMessage(requestInterface, response))
            } else {
                // With no cached data, the reply code depends only on current connectivity, and
                // the state is recorded so the next request fetches.
                if (NetworkManager.isNetworkConnected(ctx)) {
                    val resp = MsgResponse(3, null)
                    viewState = 3
                    replyTo.send(MsgResponse.toMessage(requestInterface, resp))
                } else {
                    val resp = MsgResponse(2, null)
                    viewState = 2
                    replyTo.send(MsgResponse.toMessage(requestInterface, resp))
                }
            }
        } else {
            MainScope().launch {
                val isFlow = repository.fetchSubscribeData()
                isFlow.collect {
                    // Success needs both a success result and non-null data. Anything else is
                    // reported as an error, using the exception message if there is one.
                    if (it.isSuccess() && it.getDataOrNull() != null) {
                        val cTime = System.currentTimeMillis()
                        // Restarts the five-minute freshness window that needsRefresh measures.
                        lastTimeMillis = cTime
                        WorkerThreadHolder.getHandler()?.post {
                            putShareData("need_update_author", "false")
                        }
                        val subscribeUpdate = it.getDataOrNull()?.authorComponents
                        NewsLog.debug(TAG, "response success, subscribeUpdate size: ${subscribeUpdate?.size}")
                        val response = MsgResponse(0, subscribeUpdate)
                        viewState = 0
                        // Overwrites the cached list before replying, so a later cache hit returns
                        // this same data.
                        originAuthorData = Gson().toJson(subscribeUpdate)
                        MsgResponse.send(replyTo, requestInterface, response)

                        subscribeUpdate?.forEach { each ->
                            NewsLog.debug(TAG, "response success, subscribeUpdate size: ${each}")
                        }
                    } else {
                        val exception = it.getExceptionOrNull()
                        // Connectivity is checked when the response arrives, not when the request
                        // was made.
                        if (NetworkManager.isNetworkConnected(ctx)) {
                            val response = MsgResponse(3, null, exception?.message)
                            viewState = 3
                            NewsLog.debug(TAG, "response error, response code : ${response.code} , msg: ${exception?.message}")
                            MsgResponse.send(replyTo, requestInterface, response)
                        } else {
                            val response = MsgResponse(2, null, exception?.message)
                            viewState = 2
                            NewsLog.debug(TAG, "response error, response code : ${response.code} , msg: ${exception?.message}")
                            MsgResponse.send(replyTo, requestInterface, response)
                        }
                    }
                }
            }
        }
    }

    /**
     * Any non-success state means refresh now. Because the state starts at 2, the first request
     * always fetches.
     */
    private fun needsRefresh(): Boolean {
        val cTime = System.currentTimeMillis()
        val timeGap = cTime - lastTimeMillis
        NewsLog.debug(TAG, "current view state: $viewState, lastTimeMillis: $lastTimeMillis, timeGap: $timeGap")
        /*非成功状态立即刷新，成功状态超过5分钟刷新*/
        return if (viewState != 0) {
            true
        } else {
            // Example: a success 180000 ms ago gives false and the cache is used, while 360000 ms
            // reaches the 300000 ms limit and triggers a fetch.
            timeGap >= 60 * 5 * 1000//5 min
        }
    }

    companion object {
        private const val TAG = "SubscribeRequestHandler"
    }
}
