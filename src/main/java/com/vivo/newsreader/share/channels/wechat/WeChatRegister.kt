/*
 * Receives a broadcast and, on every delivery whatever the intent holds, builds a WeChat API
 * instance and registers this app's id with it.
 */
package com.vivo.newsreader.share.channels.wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.vivo.newsreader.log.NewsLog

/**
 * 注册到微信
 */
class WeChatRegister: BroadcastReceiver() {
    companion object {
        private const val TAG = "WeChatRegister"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        NewsLog.debug(TAG, "receive wechat broadcast")
        // 将该app注册到微信
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID")
    }

}
