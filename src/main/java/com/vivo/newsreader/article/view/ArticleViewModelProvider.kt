/*
 * Supplies an ArticleDetailViewModel from Koin for the given store owner, as a () -> ViewModel
 * function object. Each invoke goes through createViewModel, which passes the stored qualifier and
 * parameters to getViewModel.
 */
package com.vivo.newsreader.article.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.vivo.newsreader.article.viewmodel.ArticleDetailViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ArticleViewModelProvider constructor(private val owner: ViewModelStoreOwner,
                                           private val qualifier: org.koin.core.qualifier.Qualifier?,
                                           private val parameters: org.koin.core.parameter.ParametersDefinition?) : () -> ViewModel {
    override fun invoke(): ViewModel = createViewModel()

    fun createViewModel(): ViewModel {
        return owner.getViewModel(qualifier, ArticleDetailViewModel::class, parameters)
    }
}
