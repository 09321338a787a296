/*
 * Publish and subscribe contract for one typed channel, using LiveData-style observers. The
 * default post simply forwards to postValue.
 */
package com.vivo.newsreader.livedatabus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

interface ChannelObservable<T> {

    fun postValue(value: T)

    fun post(value: T) = postValue(value)

    fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<T>)

    fun observeForever(observer: Observer<T>)

    fun removeObserver(observer: Observer<T>)
}
