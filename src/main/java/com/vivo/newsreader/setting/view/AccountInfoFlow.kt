/*
 * Turns a flow of UCResult wrappers into a flow of AccountInfo by unwrapping each item with
 * getDataOrNull as it passes through. The upstream is collected only when this flow is collected,
 * and each collection starts it again.
 */
package com.vivo.newsreader.setting.view

import com.vivo.newsreader.account.AccountInfo
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 从账号相关Flow中提取AccountInfo信息
 * 使用[UCResult.getDataOrNull]函数从[UCResult]里提取[AccountInfo]信息
 */
@OptIn(InternalCoroutinesApi::class)
class AccountInfoFlow(private val upstream: Flow<UCResult<AccountInfo>>): Flow<AccountInfo?> {

    override suspend fun collect(collector: FlowCollector<AccountInfo?>) {
        upstream.collect(object : FlowCollector<UCResult<AccountInfo>> {
            override suspend fun emit(value: UCResult<AccountInfo>) {
                // Each upstream item yields exactly one downstream item, and a result without data
                // is emitted as null rather than skipped.
                collector.emit(value.getDataOrNull())
            }
        })
    }
}
