/*
 * Flow collector for setting update replies; it casts each value to UCResult and only logs it,
 * giving the caller nothing back.
 */
package com.vivo.newsreader.setting

import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.flow.FlowCollector

class SettingUpdateResponseHandler : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        value as UCResult<Any>
        NewsLog.debug("ISettingServiceImpl", "ISettingServiceImpl updatesetting response: $value")
    }
}
