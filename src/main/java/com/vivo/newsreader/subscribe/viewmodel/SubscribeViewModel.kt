/*
 * Exposes the subscribe-state update as a FlowUseCase that takes SubscribeStateData and emits
 * UCResult<Any>. The dispatcher goes straight to the FlowUseCase constructor.
 */
package com.vivo.newsreader.subscribe.viewmodel

import com.vivo.newsreader.common.mvvm.FlowUseCase
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.subscribe.model.SubscribeStateData
import com.vivo.newsreader.subscribe.repo.SubscribeRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class SubscribeViewModel(
    private val subscribeRepository: SubscribeRepository,
    ioDispatcher: CoroutineDispatcher
) : FlowUseCase<SubscribeStateData, Any>(ioDispatcher) {

    /**
     * Returns the repository's flow unchanged, so every emitted result or error comes from
     * updateSubscribeState.
     */
    override suspend fun execute(data: SubscribeStateData): Flow<UCResult<Any>> {
        return subscribeRepository.updateSubscribeState(data)
    }
}
