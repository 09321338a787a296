package com.vivo.newsreader.article.usecase

import androidx.lifecycle.asFlow
import com.vivo.newsreader.article.model.ChannelEventBean
import com.vivo.newsreader.article.repository.ArticleRepository
import com.vivo.newsreader.common.mvvm.FlowUseCase
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class ChannelSwitchingAnimUseCase(
    private val repository: ArticleRepository,
    ioDispatcher: CoroutineDispatcher
) : FlowUseCase<Any?, ChannelEventBean?>(ioDispatcher) {

    companion object {
        private const val TAG = "article_ChannelSwitchingAnimUseCase"
    }

    /**
     * The work that needs to be done when our use case is executed.
     * This method is not exposed to our view layer.
     */
    override suspend fun execute(parameters: Any?): Flow<UCResult<ChannelEventBean?>> {
        NewsLog.debug(TAG, "ChannelSwitchingAnimUseCase executed repository $repository")
        // Parameters pass unchanged to requestLocalDataSource, and h.a turns the LiveData it
        // returns into this use case's result type.
        return repository.requestLocalDataSource(parameters).asFlow()
    }
}
