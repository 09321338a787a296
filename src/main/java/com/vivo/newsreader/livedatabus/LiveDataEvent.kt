/*
 * Backs one named channel with a lazily created MutableLiveData. Posting sets the value directly
 * when called on the main thread and queues it through postValue from any other thread. Observe,
 * observeForever and removeObserver each launch a coroutine on the main dispatcher, so the
 * registration change happens after the call has returned.
 */
package com.vivo.newsreader.livedatabus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.vivo.newsreader.livedatabus.process.MultiProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LiveDataEvent<T>(private val channal: String, private val iMultiProcess: MultiProcess) : ChannelObservable<T> {

    private val liveDataLazy = lazy {
        MutableLiveData<T>()
    }
    private val liveData by liveDataLazy

    private val gsonLazy = lazy {
        Gson()
    }

    override fun postValue(value: T) {
        dispatchValue(value)
    }


    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
        // Registration is deferred, so a value set before this coroutine runs reaches the observer
        // only as LiveData's latest value.
        GlobalScope.launch (Dispatchers.Main) {
            observeWith(lifecycleOwner,observer)
        }
    }

    override fun observeForever(observer: Observer<T>) {
        GlobalScope.launch (Dispatchers.Main) {
            observeForeverInternal(observer)
        }
    }

    override fun removeObserver(observer: Observer<T>) {
        GlobalScope.launch (Dispatchers.Main) {
            removeObserverInternal(observer)
        }
    }

    private fun dispatchValue(value: T) {
        // LiveData allows setValue only on the main thread; several postValue calls made before
        // the main thread runs deliver only the last one.
        if (isMainThread()) {
            liveData.value = value
        } else {
            liveData.postValue(value)
        }
    }

    private fun observeWith(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
        liveData.observe(lifecycleOwner, observer)
    }

    private  fun observeForeverInternal(observer: Observer<T>) {
        liveData.observeForever(observer)
    }

    private fun removeObserverInternal(observer: Observer<T>) {
        liveData.removeObserver(observer)
    }

}
