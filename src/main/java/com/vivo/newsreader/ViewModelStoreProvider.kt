package com.vivo.newsreader

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * The activity's store is read on each invoke, not when this object is constructed.
 */
class ViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return provideViewModelStore()
    }

    fun provideViewModelStore(): ViewModelStore {
        return activity.viewModelStore
    }
}
