/*
 * Like UCResult, but a success also carries the response it came from in resp, beside the data;
 * the failure and loading variants carry no response.
 */
package com.vivo.newsreader.common.mvvm.result

sealed class UCResultWithToken<out T, out R> {
    data class SuccessWithToken<out T, out R>(val data: T, val resp: R) :
        UCResultWithToken<T, R>()

    data class ErrorWithToken(val exception: Throwable) : UCResultWithToken<Nothing, Nothing>() {
        /**
         * This override takes precedence over the base toString for ErrorWithToken values, so they
         * print with parentheses.
         */
        override fun toString() = "Error(exception=$exception)"
    }

    object LoadingWithToken : UCResultWithToken<Nothing, Nothing>()

    override fun toString(): String {
        return when (this) {
            is ErrorWithToken -> "Error[exception=$exception]"
            is LoadingWithToken -> "Loading"
            is SuccessWithToken<*, *> -> "Success with Token[data=$data]"
        }
    }
}
