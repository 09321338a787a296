package com.vivo.newsreader.livedatabus

import androidx.lifecycle.aa
import androidx.lifecycle.s
import androidx.lifecycle.z
import com.google.b.f
import com.vivo.newsreader.livedatabus.process.MultiProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LiveDataEvent<T>(private val channal: String, private val iMultiProcess: MultiProcess) : ChannelObservable<T> {

    // the channel name is handed to the live data as its initial value
    private val liveDataLazy = lazy {
        z<T>(channal as T)
    }
    /**
     * Built on first use, once per channel.
     */
    private val liveData by liveDataLazy

    private val gsonLazy = lazy {
        f()
    }

    override fun postValue(value: T) {
        dispatchValue(value)
    }


    override fun observe(lifecycleOwner: s, observer: aa<T>) {
        // All three calls are queued onto the main dispatcher, so they run later even from main,
        // in call order.
        GlobalScope.launch (Dispatchers.Main) {
            observeWith(lifecycleOwner,observer)
        }
    }

    override fun observeForever(observer: aa<T>) {
        GlobalScope.launch (Dispatchers.Main) {
            observeForeverInternal(observer)
        }
    }

    override fun removeObserver(observer: aa<T>) {
        GlobalScope.launch (Dispatchers.Main) {
            removeObserverInternal(observer)
        }
    }

    private fun dispatchValue(value: T) {
        // The call used depends on whether the caller is on the main thread.
        if (isMainThread()) {
            liveData.b(value)
        } else {
            liveData.a(value)
        }
    }

    private fun observeWith(lifecycleOwner: s, observer: aa<T>) {
        liveData.a(lifecycleOwner, observer)
    }

    private  fun observeForeverInternal(observer: aa<T>) {
        liveData.a(observer)
    }

    private fun removeObserverInternal(observer: aa<T>) {
        liveData.b(observer)
    }

}
