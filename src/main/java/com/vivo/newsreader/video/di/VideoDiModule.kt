/*
 * Koin module that shares one repository instance between both use cases and the view model. Each
 * use case gets Dispatchers.IO for its flow work, and a new view model is created through Koin's
 * view-model factory.
 */
package com.vivo.newsreader.video.di

import com.vivo.newsreader.video.model.VideoListRemoteRepository
import com.vivo.newsreader.video.usecase.GetRemoteVideoListUseCase
import com.vivo.newsreader.video.usecase.GetRemoteVideoPlayUrlUseCase
import com.vivo.newsreader.video.viewmodel.VideoListViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val module: Module = module {

    // The repository's single constructor argument is resolved by Koin from another definition.
    single {
        VideoListRemoteRepository(
                get()
        )
    }
    single {
        GetRemoteVideoListUseCase(
                repository = get(),
                ioDispatcher = Dispatchers.IO
        )
    }
    single {
        GetRemoteVideoPlayUrlUseCase(
                repository = get(),
                ioDispatcher = Dispatchers.IO
        )
    }

    viewModel {
        VideoListViewModel(
                getRemoteVideoPlayUrlUseCase = get(),
                remoteRepository = get()
        )
    }
}
