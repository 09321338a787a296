/*
 * Subclasses build a Flow of UCResult in execute; invoke calls it on the given dispatcher, runs
 * the flow's upstream there, and turns upstream exceptions into UCResult.Error.
 */
package com.vivo.newsreader.common.mvvm

import com.vivo.newsreader.common.mvvm.result.UCResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * 基于Flow和协程的UseCase
 *
 * catch操作符捕获执行过程中的异常，并发出错误状态
 *
 * flowOn操作符使之前的操作都在传入的coroutineDispatcher上执行
 */
abstract class FlowUseCase<in P, R>(
    private val coroutineDispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(p: P): Flow<UCResult<R>> {
        return withContext(coroutineDispatcher) {
            execute(p)
                .catch {
                    // The original throwable becomes the cause of a new Exception.
                    emit(UCResult.Error(Exception(it)))
                }
                .flowOn(coroutineDispatcher)
        }
    }

    protected abstract suspend fun execute(p: P): Flow<UCResult<R>>
}
