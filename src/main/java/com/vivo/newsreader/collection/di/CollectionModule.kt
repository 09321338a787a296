/*
 * Koin module that keeps one CollectionRepository and builds the collection view model from two
 * dependencies resolved by type.
 */
package com.vivo.newsreader.collection.di

import com.vivo.newsreader.collection.repository.CollectionRepository
import com.vivo.newsreader.collection.viewmodel.CollectionViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 *@description 收藏页面依赖注入
 */
val koinModule = module {
    single { CollectionRepository() }
    viewModel { CollectionViewModel(get(), get()) }
}
