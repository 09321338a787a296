package com.vivo.newsreader.common.mvvm.result

inline val UCResult<*>.isSuccess get() = this is UCResult.Success<*>

/**
 * Null for Loading and Error, and for a Success that holds null.
 */
inline fun <T : Any?> UCResult<T>.getDataOrNull(): T? = (this as? UCResult.Success<T>)?.data

inline fun <T : Any?> UCResult<T>.getExceptionOrNull(): Throwable? = (this as? UCResult.Error)?.exception

/** The call form of [isSuccess], as most callers write it. */
@JvmName("isSuccessCall")
fun UCResult<*>.isSuccess(): Boolean = isSuccess
