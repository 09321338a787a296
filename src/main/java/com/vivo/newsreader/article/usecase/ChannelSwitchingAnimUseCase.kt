package com.vivo.newsreader.article.usecase

import androidx.lifecycle.h
import com.vivo.newsreader.article.model.ChannelEventBean
import com.vivo.newsreader.article.repository.ArticleRepository
import com.vivo.newsreader.common.mvvm.FlowUseCase
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.ai
import kotlinx.coroutines.b.d

class ChannelSwitchingAnimUseCase(
    private val repository: ArticleRepository,
    ioDispatcher: ai
) : FlowUseCase<Any?, ChannelEventBean?>(ioDispatcher) {

    companion object {
        private const val TAG = "article_ChannelSwitchingAnimUseCase"
    }

    /**
     * The work that needs to be done when our use case is executed.
     * This method is not exposed to our view layer.
     */
    override suspend fun execute(parameters: Any?): d<UCResult<ChannelEventBean?>?> {
        NewsLog.debug(TAG, "ChannelSwitchingAnimUseCase executed repository $repository")
        // Parameters pass unchanged to requestLocalDataSource, and h.a turns the LiveData it
        // returns into this use case's result type.
        return h.a(repository.requestLocalDataSource(parameters))
    }
}
