/*
 * Turns each result emitted by the hot news flow into an IPC reply to the requester. A success
 * sends code 0 with the network data. An error sends code 3 when the device is connected and code
 * 2 when it is not, each with the exception message and no data. A result that is neither subtype
 * sends nothing.
 */
package com.vivo.newsreader.appwidget.widget.hotnews

import android.content.Context
import android.os.Messenger
import com.vivo.newsreader.appwidget.ipc.MsgResponse
import com.vivo.newsreader.appwidget.widget.hotnews.data.HotNewsNetworkRes
import com.vivo.newsreader.common.base.BaseResp
import com.vivo.newsreader.common.mvvm.result.UCResultWithToken
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.flow.FlowCollector

class HotNewsResponseCollector (
    private val replyTo: Messenger,
    private val requestInterface: String,
    private val ctx: Context
) : FlowCollector<Any?> {
    /**
     * Reached once per emitted item, so a flow that emits several results sends several replies
     * for the same request interface.
     */
    override suspend fun emit(value: Any?) {
        // An unchecked cast: only UCResultWithToken values are expected, and any other value
        // throws ClassCastException here.
        val response = value as UCResultWithToken<HotNewsNetworkRes, BaseResp<HotNewsNetworkRes>?>
        if (response is UCResultWithToken.SuccessWithToken) {
            val innerData = response.data
            NewsLog.debug(TAG, "response success, hotNewsList size: " +
                    innerData.hotNews?.size + ", verticalScene: " +
                    innerData.verticalScene + ", locationKey: " +
                    innerData.locationKey)
            val hotNewsResponse = MsgResponse<HotNewsNetworkRes>(
                0,
                innerData
            )
            MsgResponse.send(replyTo, requestInterface, hotNewsResponse)
        } else if (response is UCResultWithToken.ErrorWithToken) {
            NewsLog.debug(TAG, "response error, response msg: ${response.exception.message}")
            // 根据网络连接状态回复不同的错误码
            if (NetworkManager.isNetworkConnected(ctx)) {
                val hotNewsResponse = MsgResponse<HotNewsNetworkRes>(
                    3,
                    null,
                    msg = response.exception.message
                )
                MsgResponse.send(replyTo, requestInterface, hotNewsResponse)
            } else {
                val hotNewsResponse = MsgResponse<HotNewsNetworkRes>(
                    2,
                    null,
                    msg = response.exception.message
                )
                MsgResponse.send(replyTo, requestInterface, hotNewsResponse)
            }
        }
    }

    companion object {
        /**
         * Log lines from this collector appear under the request handler's tag.
         */
        private const val TAG = "HotNewsRequestHandler"
    }
}
