/*
 * Wraps an HTTP response whose code 0 means success; on failure, error is rebuilt from msg on each
 * read, otherwise the default exception stays.
 */
package com.vivo.newsreader.common.base

data class BaseResp<T>(
    var requestId: String? = null,
    var code: Int,
    var msg: String? = null,
    var data: T
) : HttpUrlResp() {

    val isSuccess: Boolean
        get() = code == 0

    @Transient
    var error: Throwable = BaseException("data is empty")
        get() {
            if (!isSuccess) {
                field = BaseException(msg.orEmpty())
            }
            return field
        }

}
