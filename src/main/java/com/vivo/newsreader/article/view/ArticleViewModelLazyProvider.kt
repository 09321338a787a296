package com.vivo.newsreader.article.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.vivo.newsreader.article.viewmodel.ArticleViewModel

/**
 * Each invoke asks Koin for an ArticleViewModel in owner's store.
 */
class ArticleViewModelLazyProvider constructor(private val owner: ViewModelStoreOwner,
                                               private val qualifier: org.koin.b.h.a_2?,
                                               private val parameters: (() -> Any?)?) : () -> ViewModel {
    override fun invoke(): ViewModel = createViewModel()

    fun createViewModel(): ViewModel {
        return org.koin.androidx.a.b.a.a_2.a(owner, ArticleViewModel::class, qualifier, parameters)
    }    
}
