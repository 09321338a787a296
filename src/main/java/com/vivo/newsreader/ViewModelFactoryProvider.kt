package com.vivo.newsreader

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * The activity's default factory is read on each invoke, not when this object is constructed.
 */
class ViewModelFactoryProvider(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return provideFactory()
    }

    fun provideFactory(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
