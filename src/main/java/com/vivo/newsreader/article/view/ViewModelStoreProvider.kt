/*
 * Lazily supplies a ViewModelStore: each call runs the owner producer and returns that owner's
 * store.
 */
package com.vivo.newsreader.article.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * @ClassName ViewModelStoreProvider.kt
 * @Description ViewModel存储委托类
 */
class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
