/*
 * Lazily supplies the article channel view model: invoking it resolves ArticleChannelViewModel
 * through Koin for the given store owner, passing along the optional qualifier and parameter
 * definition.
 */
package com.vivo.newsreader.article.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.vivo.newsreader.article.viewmodel.ArticleChannelViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * @ClassName KoinViewModelProvider.kt
 * @Description ViewModel通过Koin注入
 */

class KoinViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: org.koin.core.qualifier.Qualifier?,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> ViewModel {
    /**
     * The requested type is fixed to ArticleChannelViewModel, whatever the caller expects.
     */
    override fun invoke(): ViewModel =
        owner.getViewModel(qualifier, ArticleChannelViewModel::class, parameters)
}
