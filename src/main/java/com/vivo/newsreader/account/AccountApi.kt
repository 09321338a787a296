/*
 * Declares the Retrofit call that posts an openId as a form field to app/account/info and returns
 * the parsed BaseResp as a Flow.
 */
package com.vivo.newsreader.account

import com.vivo.newsreader.common.base.BaseResp
import kotlinx.coroutines.flow.Flow
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface AccountApi {

    @FormUrlEncoded
    @Headers("host: hiboard")
    @POST("app/account/info")
    fun getAccountInfo(@Field("openId") openId: String): Flow<BaseResp<AccountInfo>>
}
