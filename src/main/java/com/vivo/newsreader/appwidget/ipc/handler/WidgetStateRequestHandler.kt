/*
 * Stores a widget's reported state in shared data keyed by its widgetId. Nothing is sent back to
 * the client, and malformed JSON is only logged.
 */
package com.vivo.newsreader.appwidget.ipc.handler

import android.content.Context
import android.os.Bundle
import android.os.Messenger
import android.text.TextUtils
import com.vivo.newsreader.appwidget.ipc.RequestHandler
import com.vivo.newsreader.common.utils.putShareData
import com.vivo.newsreader.log.NewsLog
import org.json.JSONObject

/**
 * 桌面状态上报接口
 */
class WidgetStateRequestHandler : RequestHandler {

    companion object {
        private const val TAG = "WidgetStateRequestHandler"
    }

    /**
     * 状态上报协议包括：
     * widgetId: 卡片标识
     * widgetState: 卡片状态
     */
    override fun handleRequest(
        requestInterface: String,
        requestJsonParams: String,
        requestBundleParams: Bundle?,
        ctx: Context,
        replyTo: Messenger
    ) {
        try {
            val jsonObject = JSONObject(requestJsonParams)
            val widgetId = jsonObject.optString("widgetId", "")
            // 0 is also the default for a missing field, so a state of 0 is rejected along with an
            // absent one.
            val widgetState = jsonObject.optInt("widgetState", 0)
            // Example: widgetId "w1" with widgetState 2 passes this check and stores the string
            // "2" under the key "w1_state".
            if (TextUtils.isEmpty(widgetId) || widgetState == 0) {
                NewsLog.error(TAG, "invalid widgetId or widgetState")
                return
            }

            // 持久化卡片状态
            putShareData("${widgetId}_state", "$widgetState")
            NewsLog.debug(TAG, "widgetId: $widgetId, widgetState: $widgetState")
        } catch (e: Exception) {
            NewsLog.error(TAG, "store widget state error: ${e.message}")
        }
    }
}
