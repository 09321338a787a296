package com.vivo.newsreader.article.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.vivo.newsreader.article.viewmodel.ArticleDetailViewModel

/**
 * Used as a plain factory lambda; each invoke asks Koin for an ArticleDetailViewModel in owner's
 * store.
 */
class ArticleViewModelProvider constructor(private val owner: ViewModelStoreOwner,
                                           private val qualifier: org.koin.b.h.a_2?,
                                           private val parameters: (() -> Any?)?) : () -> ViewModel {
    override fun invoke(): ViewModel = createViewModel()

    fun createViewModel(): ViewModel {
        // Qualifier and parameters pass through unchanged and may be null.
        return org.koin.androidx.a.b.a.a_2.a(owner, ArticleDetailViewModel::class, qualifier, parameters)
    }
}
