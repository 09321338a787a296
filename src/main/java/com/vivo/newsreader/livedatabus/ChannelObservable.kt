package com.vivo.newsreader.livedatabus

import androidx.lifecycle.aa
import androidx.lifecycle.s

/**
 * Typed handle to one named channel; LiveDataBus shares one per name.
 */
interface ChannelObservable<T> {

    fun postValue(value: T)

    fun observe(lifecycleOwner: s, observer: aa<T>)

    fun observeForever(observer: aa<T>)

    fun removeObserver(observer: aa<T>)
}
