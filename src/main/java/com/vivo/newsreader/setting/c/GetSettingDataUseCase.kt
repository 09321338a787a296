/*
 * Reads the current setting data by passing straight through to the repository's flow, with the
 * dispatcher handed to the FlowUseCase base class.
 */
package com.vivo.newsreader.setting.c

import com.vivo.newsreader.common.mvvm.FlowUseCase
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.setting.model.SettingBean
import com.vivo.newsreader.setting.model.SettingRepositoryImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class GetSettingDataUseCase(private val repository: SettingRepositoryImpl, ioDispatcher: CoroutineDispatcher) : FlowUseCase<Unit?, SettingBean>(ioDispatcher) {
    companion object {
        private const val TAG = "ShowSettingUseCase"
    }
    /**
     * The parameter is ignored and callers pass null; the repository's flow, with its result
     * wrapping, is returned unchanged.
     */
    override suspend fun execute(params: Unit?): Flow<UCResult<SettingBean>> {
        NewsLog.debug(TAG,"ShowSettingUseCase executed repository $repository")
        return repository.requestShowSettingData()
    }

}
