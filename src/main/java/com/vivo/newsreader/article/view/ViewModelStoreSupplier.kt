/*
 * Turns an owner producer into a () -> ViewModelStore; every call asks the producer anew and casts
 * the result to ViewModelStoreOwner, failing with ClassCastException for other objects.
 */
package com.vivo.newsreader.article.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreSupplier(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        return getViewModelStore()
    }

    fun getViewModelStore(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
