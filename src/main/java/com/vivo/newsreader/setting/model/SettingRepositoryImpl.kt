/*
 * Builds JSON request bodies for the settings endpoints and passes each resulting Flow through the
 * inherited handleResponse. Both calls put the signed-in account's open id into a string map,
 * serialize the map with Gson, and send it as UTF-8 JSON. Requests go through a SettingApi proxy
 * created once from the shared Retrofit instance. The read call sends only the open id, while the
 * update call adds the requested operation and device details.
 */
package com.vivo.newsreader.setting.model

import com.google.gson.Gson
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class SettingRepositoryImpl : BaseRepository(), SettingRepository, CoroutineScope by MainScope() {

    companion object {
        private const val TAG = "SettingRepository"
    }

    private var api = NetworkClient.retrofit.create<SettingApi>(SettingApi::class.java)

    override suspend fun requestShowSettingData(): Flow<UCResult<SettingBean>> {
        NewsLog.debug(TAG, "requestShowSettingData")
        val param = HashMap<String, String?>().apply {
            put("openId", AccountManager.getOpenId())
        }
        val json = Gson().toJson(param)
        val requestBody = json.toRequestBody("application/json;charset=utf-8".toMediaType())
        val response = api.readConfig(requestBody)
        return handleResponse(response)
    }

    override suspend fun updateConfig(operate: String?): Flow<UCResult<Any>> {
        val param = HashMap<String, String?>().apply {
            put("openId", AccountManager.getOpenId())
            // The operation is put into the map as given, including when it is null.
            put("configOperate", operate)
            // Foldable devices report "nex" and every other device reports "phone".
            put("requestFrom", if (FoldableUtils.isFoldableDevice()) "nex" else "phone")
            put("vaid", DeviceInfoUtils.getVaid())
        }
        val json = Gson().toJson(param)
        val requestBody = json.toRequestBody("application/json;charset=utf-8".toMediaType())
        val response = api.saveConfig(requestBody)
        return handleResponse(response)
    }

}
