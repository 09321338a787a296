/*
 * Sends a setting change to the repository and returns its result flow, matching the read use case
 * but taking a string argument.
 */
package com.vivo.newsreader.setting.c

import com.vivo.newsreader.common.mvvm.FlowUseCase
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.setting.model.SettingRepositoryImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class UpdateSettingDataUseCase(private val repository: SettingRepositoryImpl, ioDispatcher: CoroutineDispatcher) : FlowUseCase<String?, Any>(ioDispatcher) {
    companion object {
        private const val TAG = "ShowSettingUseCase"
    }
    /**
     * The string, which may be null, goes to updateConfig as it is, with no checking here.
     */
    override suspend fun execute(parameters: String?): Flow<UCResult<Any>> {
        NewsLog.debug(TAG,"ShowSettingUseCase executed repository $repository")
        return repository.updateConfig(parameters)
    }

}
