/*
 * Fetches account info for an openId through AccountApi and wraps the response in UCResult via
 * handleResponse; fetchAccountInfo further reduces each result to its data or null. Its coroutine
 * context is that of a private MainScope.
 */
package com.vivo.newsreader.account

import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.common.network.NetworkClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlin.coroutines.CoroutineContext

class AccountRepository : BaseRepository(), CoroutineScope {

    private val scope = MainScope()
    private val accountApi = NetworkClient.retrofit.create(AccountApi::class.java)

    suspend fun loadAccountInfo(openId: String): Flow<UCResult<AccountInfo>> {
        return handleResponse(accountApi.getAccountInfo(openId))
    }

    /**
     * The account info of [openId], or null when the server has none (signed out, unknown id).
     */
    suspend fun fetchAccountInfo(openId: String?): Flow<AccountInfo?> {
        // A null openId is sent as an empty string, so the request is still made.
        return loadAccountInfo(openId ?: "").map { it.getDataOrNull() }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
