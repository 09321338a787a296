/*
 * Collects the server settings response. On success with data it applies the SettingBean through
 * updateSpSetting, on failure it logs the result, and in both cases it then calls the caller's
 * callback.
 */
package com.vivo.newsreader.setting

import com.google.gson.Gson
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.setting.model.SettingBean
import kotlinx.coroutines.flow.FlowCollector

class ServerSettingHandler(private val impl: ISettingModuleModuleServiceImpl, private val callback: (String?) -> Unit) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // Unchecked cast: a value that is not a UCResult throws ClassCastException here.
        value as UCResult<SettingBean>
        if (value.isSuccess()) {
            NewsLog.info("ISettingServiceImpl", "request server setting data succeed")
            // Preferences are written before the callback runs, though the font and texture events
            // may still be pending on the handler.
            value.getDataOrNull()?.let { settingBean ->
                impl.updateSpSetting(settingBean)
            }
        } else {
            NewsLog.error("ISettingServiceImpl", "setting service impl request server setting data failed, $value")
        }
        // The caller gets the settings as JSON, or null on a failure or a success with no data.
        callback(value.getDataOrNull()?.let { Gson().toJson(it) })
    }
}
