/*
 * Creates the WeChat open-platform API handle for a context and fixed app id, with signature
 * checking enabled.
 */
package com.vivo.newsreader.share

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 创建微信开放平台api
 */
fun createWxApi (ctx: Context): IWXAPI {
    val wechatAppId = "YOUR_WECHAT_APP_ID"
    return WXAPIFactory.createWXAPI (ctx, wechatAppId, true)
}
