/*
 * Adapts a producer of any object into a () -> ViewModelStore; each call runs the producer again
 * and casts its result to ViewModelStoreOwner, which throws ClassCastException if it is not one.
 */
package com.vivo.newsreader.article.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerSupplier(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        return getViewModelStore()
    }

    fun getViewModelStore(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
