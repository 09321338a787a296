package com.vivo.newsreader.article.readTime

import b.b.a_2
import b.b.o
import com.vivo.newsreader.common.base.BaseResp
import kotlinx.coroutines.b.d
import okhttp3.RequestBody

/**
 * 阅读时长跟服务端接口方法
 */
interface ReadTimeApi {
    /**
     * The request body is the JSON map built in ReadTimeRepository.fetchReadTime.
     */
    @o(a = "/articlecore/user/readingTime/get")
    fun requestReadTime(@a_2 requestBody: RequestBody):
            d<BaseResp<ReadTimeBean>>
}
