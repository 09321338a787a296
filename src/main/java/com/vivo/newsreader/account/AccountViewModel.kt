package com.vivo.newsreader.account

import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.network.NetworkClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext

class AccountViewModel : BaseRepository(), CoroutineScope {

    /**
     * MainScope uses a SupervisorJob with Dispatchers.Main, so coroutines launched from this class
     * run on the main thread by default.
     */
    private val scope = MainScope()
    private val accountApi = NetworkClient.getApiClient().create(AccountApi::class.java)

    suspend fun loadAccountInfo(openId: String): Flow<UCResult<AccountInfo>> {
        return handleResponse(accountApi.getAccountInfo(openId))
    }

    /**
     * Delegates to the MainScope above. This class creates no other scope.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
