/*
 * Builds the Koin module for subscription features: one shared SubscribeRepository, one shared
 * SubscribeViewModel that gets Dispatchers.Default, and a SubscribeManagerViewModel created per
 * view-model owner with two Koin-resolved arguments.
 */
package com.vivo.newsreader.subscribe.di

import com.vivo.newsreader.subscribe.viewmodel.SubscribeViewModel
import com.vivo.newsreader.subscribe.repo.SubscribeRepository
import com.vivo.newsreader.subscribe.manager.SubscribeManagerViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val subscribeModule = module {
    single {
        SubscribeRepository()
    }
    single {
        SubscribeViewModel(get(), Dispatchers.Default)
    }
    viewModel {
        SubscribeManagerViewModel(get(), get())
    }
}

/**
 * Exposes the private module so that app setup can load it.
 */
fun getSubscribeModule() = subscribeModule
