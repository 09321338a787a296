/*
 * Supplies an ArticleViewModel from Koin for the given store owner, as a () -> ViewModel function
 * object. Each invoke goes through createViewModel, which passes the stored qualifier and
 * parameter definition straight to getViewModel.
 */
package com.vivo.newsreader.article.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.vivo.newsreader.article.viewmodel.ArticleViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ArticleViewModelLazyProvider constructor(private val owner: ViewModelStoreOwner,
                                               private val qualifier: org.koin.core.qualifier.Qualifier?,
                                               private val parameters: org.koin.core.parameter.ParametersDefinition?) : () -> ViewModel {
    override fun invoke(): ViewModel = createViewModel()

    fun createViewModel(): ViewModel {
        return owner.getViewModel(qualifier, ArticleViewModel::class, parameters)
    }    
}
