/*
 * Declares the Retrofit endpoints that save and read the user's settings. Each takes a prebuilt
 * request body and returns a Flow of the wrapped response.
 */
package com.vivo.newsreader.setting.model

import com.vivo.newsreader.common.base.BaseResp
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface SettingApi {

    @POST("/articlecore/user/config/save")
    fun saveConfig(@Body requestBody: RequestBody): Flow<BaseResp<Any>>

    @POST("/articlecore/user/config/read")
    fun readConfig(@Body requestBody: RequestBody): Flow<BaseResp<SettingBean>>

}
