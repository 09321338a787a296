/*
 * Models a use-case outcome as Success with data, Error with a Throwable, or the single Loading
 * object; toString gives a short bracketed form.
 */
package com.vivo.newsreader.common.mvvm.result

sealed class UCResult<out T> {
    data class Success<out T>(val data: T) : UCResult<T>()
    data class Error(val exception: Throwable) : UCResult<Nothing>()
    object Loading : UCResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            Loading -> "Loading"
        }
    }
}
