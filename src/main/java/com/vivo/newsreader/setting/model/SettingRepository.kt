/*
 * Contract for loading the settings shown on screen and for sending one settings change to the
 * server.
 */
package com.vivo.newsreader.setting.model

import com.vivo.newsreader.common.mvvm.result.UCResult
import kotlinx.coroutines.flow.Flow

interface SettingRepository {

    suspend fun requestShowSettingData(): Flow<UCResult<SettingBean>>

    suspend fun updateConfig(operate: String?): Flow<UCResult<Any>>
}
