/*
 * Contract for fetching hot news by vertical scene and location key, returning a Flow of
 * UCResultWithToken results whose second type is the nullable raw BaseResp.
 */
package com.vivo.newsreader.appwidget.widget.hotnews

import com.vivo.newsreader.appwidget.widget.hotnews.data.HotNewsNetworkRes
import com.vivo.newsreader.common.base.BaseResp
import com.vivo.newsreader.common.mvvm.result.UCResultWithToken
import kotlinx.coroutines.flow.Flow

interface HotNewsDataSource {

    suspend fun fetchHotNews(verticalScene: String, locationKey: String): Flow<UCResultWithToken<HotNewsNetworkRes, BaseResp<HotNewsNetworkRes>?>>
}
