/*
 * Gives response classes a mutable, nullable slot for their request's OkHttp HttpUrl.
 */
package com.vivo.newsreader.common.base

import okhttp3.HttpUrl

/**
 * Resp基础类，携带请求的 httpUrl
 */
open class HttpUrlResp {
    var httpUrl: HttpUrl? = null
}
