/*
 * Registers the article feature's objects with Koin so they can be injected: a Retrofit ArticleApi
 * feeds ArticleRepository, which feeds ChannelSwitchingAnimUseCase, and the ViewModels draw on
 * these. The three singles are built lazily on first resolution and then shared, while each
 * viewModel entry builds a new instance per ViewModel owner.
 */
package com.vivo.newsreader.article.di

import android.content.Context
import com.vivo.newsreader.article.api.ArticleApi
import com.vivo.newsreader.article.repository.ArticleRepository
import com.vivo.newsreader.article.usecase.ChannelSwitchingAnimUseCase
import com.vivo.newsreader.article.viewmodel.ArticleChannelViewModel
import com.vivo.newsreader.article.viewmodel.ArticleDetailViewModel
import com.vivo.newsreader.article.viewmodel.ArticleViewModel
import com.vivo.newsreader.article.viewmodel.ReportArticleViewModel
import com.vivo.newsreader.common.network.NetworkClient
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Description: 文章模块的Koin Module
 */
fun getModule(): Module = module {

    //定义Single ArticleApi（Api属于文章模块的基础设施）,创建时机:在注入Repository的时候创建
    single { NetworkClient.retrofit.create(ArticleApi::class.java) }

    //定义Single ArticleRepository，创建时机:在注入ChannelSwitchingAnimUseCase的时候创建
    single {
        // Context is not declared in this module, so the Koin application must register one
        // elsewhere or this resolution fails.
        ArticleRepository(
            get<Context>(),
            get<ArticleApi>()//注意:是在首次使用这里进行创建
        )
    }

    //定义Single ChannelSwitchingAnimUseCase，创建时机:在注入ArticleChannelViewModel的时候创建
    single {
        ChannelSwitchingAnimUseCase(
            //这里仍然需要指定泛型、注意不是class
            get<ArticleRepository>(),//注意:是在首次使用这里进行创建
            Dispatchers.IO
        )
    }

    //定义ViewModel
    viewModel { ArticleViewModel() }

    // Both arguments share one ArticleRepository singleton, the same one held inside the use case.
    viewModel {
        ArticleChannelViewModel(
            get<ChannelSwitchingAnimUseCase>(),
            get<ArticleRepository>()
        )
    }

    // This and ArticleDetailViewModel reuse that same repository instance.
    viewModel { ReportArticleViewModel(get<ArticleRepository>()) }

    viewModel { ArticleDetailViewModel(get<ArticleRepository>()) }
}
