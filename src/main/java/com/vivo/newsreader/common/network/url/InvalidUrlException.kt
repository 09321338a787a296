/*
 * Runtime exception naming the url, or a placeholder when empty or null.
 */
package com.vivo.newsreader.common.network.url

import android.text.TextUtils

class InvalidUrlException(url: String?) :
    RuntimeException("invalid url : ${if (TextUtils.isEmpty(url)) "EMPTY_OR_NULL_URL" else url}")
