/*
 * Use case that fetches the video tab list by returning the repository's flow of results
 * unchanged. The IO dispatcher is handed to the FlowUseCase base class.
 */
package com.vivo.newsreader.video.usecase

import com.vivo.newsreader.common.mvvm.FlowUseCase
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.video.model.VideoListRemoteRepository
import com.vivo.newsreader.video.model.VideoTabListBean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class GetRemoteVideoListUseCase(private val repository: VideoListRemoteRepository,
                                ioDispatcher: CoroutineDispatcher) : FlowUseCase<Any?, VideoTabListBean>(ioDispatcher) {

    /**
     * The parameters are ignored, because the list request takes no input.
     */
    override suspend fun execute(parameters: Any?): Flow<UCResult<VideoTabListBean>> {
        NewsLog.debug(TAG, "$TAG executed repository $repository")
        return repository.requestVideoList()
    }

    companion object {
        private const val TAG = "GetRemoteVideoListUseCase"
    }
}
