/*
 * Forwards a widget's analytics event to EventTracker. The request JSON must carry a non-empty
 * eventId, an eventType of 0 or 1, and eventParams holding a JSON object of string values encoded
 * as a string. The handler sends no reply, and any parse error is only logged.
 */
package com.vivo.newsreader.appwidget.ipc.handler

import android.content.Context
import android.os.Bundle
import android.os.Messenger
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.vivo.newsreader.appwidget.ipc.RequestHandler
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.tracking.EventTracker
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.log.NewsLog
import org.json.JSONObject
import java.util.HashMap

/**
 * 数据上报类接口请求处理
 */
class DataReportRequestHandler : RequestHandler {

    companion object {
        private const val TAG = "DataReportRequestHandler"
    }

    override fun handleRequest(
        requestInterface: String,
        requestJsonParams: String,
        requestBundleParams: Bundle?,
        ctx: Context,
        replyTo: Messenger
    ) {
        try {
            val jsonObject = JSONObject(requestJsonParams)
            // -1 marks a missing type, so it fails the 0-or-1 check below.
            val eventType = jsonObject.optInt("eventType", -1)
            val eventId = jsonObject.optString("eventId", "")
            val eventParams = jsonObject.optString("eventParams", "")
            if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(eventParams)
                || (eventType != 0 && eventType != 1)
            ) {
                NewsLog.error(TAG, "report params error")
                return
            }

            NewsLog.debug(TAG, "eventType: $eventType, eventId: $eventId, eventParams: $eventParams")
            val context = BaseApplication.getInstance()
            FrameApiApplication.initVCode(context)
            // Example: {"eventType":1,"eventId":"e1","eventParams":"{\"k\":\"v\"}"} yields the map
            // {k=v} and a single-event report; type 0 takes the trace path instead.
            val paramsMap = Gson().fromJson<HashMap<String, String>>(eventParams, ReportParamsType().type)
            if (eventType == 1) {
                // 单事件上报
                EventTracker.trackSingleEvent(eventId, paramsMap)
            } else {
                EventTracker.trackTraceEvent(eventId, paramsMap)
            }
        } catch (e: Exception) {
            NewsLog.error(TAG, "report data event error: ${e.message}")
        }
    }

    /**
     * Subclassing TypeToken keeps the HashMap's String type arguments available to Gson at
     * runtime.
     */
    private class ReportParamsType : TypeToken<HashMap<String, String>>()
}
