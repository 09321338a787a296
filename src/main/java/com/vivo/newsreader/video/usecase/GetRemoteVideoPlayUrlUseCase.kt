/*
 * Use case that fetches a video's play information by passing its string parameter straight to the
 * repository. The IO dispatcher is passed to the FlowUseCase base class.
 */
package com.vivo.newsreader.video.usecase

import com.vivo.newsreader.common.mvvm.FlowUseCase
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.video.model.VideoListRemoteRepository
import com.vivo.newsreader.video.model.VideoPlayBean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class GetRemoteVideoPlayUrlUseCase(private val repository: VideoListRemoteRepository,
                                   ioDispatcher: CoroutineDispatcher) : FlowUseCase<String?, VideoPlayBean>(ioDispatcher) {

    override suspend fun execute(parameters: String?): Flow<UCResult<VideoPlayBean>> {
        NewsLog.debug(TAG, "$TAG executed repository $repository")
        // A null parameter is passed through unchanged, so the repository decides how to handle
        // it.
        return repository.requestVideoPlay(parameters)
    }

    companion object {
        private const val TAG = "GetRemoteVideoPlayUrlUseCase"
    }
}
