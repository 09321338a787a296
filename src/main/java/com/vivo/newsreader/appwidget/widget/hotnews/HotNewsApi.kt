package com.vivo.newsreader.appwidget.widget.hotnews

import b.b.a_2
import b.b.o
import com.vivo.newsreader.appwidget.widget.hotnews.data.HotNewsNetworkRes
import com.vivo.newsreader.common.base.BaseResp
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody

/**
 * Service interface; an instance is created from NetworkClient.retrofit() in HotNewsRepository.
 */
interface HotNewsApi {

    @o(a = "/articlecore/os/component/hotNews")
    fun fetchHotNews(@a_2 requestBody: RequestBody): Flow<BaseResp<HotNewsNetworkRes>>
}
