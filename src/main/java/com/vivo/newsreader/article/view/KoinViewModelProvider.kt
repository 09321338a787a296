package com.vivo.newsreader.article.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.vivo.newsreader.article.viewmodel.ArticleChannelViewModel

/**
 * @ClassName KoinViewModelProvider.kt
 * @Description ViewModel通过Koin注入
 */

class KoinViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: org.koin.b.h.a_2?,
    private val parameters: (() -> Any?)?
) : () -> ViewModel {
    /**
     * Always resolves ArticleChannelViewModel from Koin for the owner; qualifier and parameters
     * are passed through and may be null.
     */
    override fun invoke(): ViewModel =
        org.koin.androidx.a.b.a.a_2.a(
            owner,
            ArticleChannelViewModel::class,
            qualifier,
            parameters
        )
}
