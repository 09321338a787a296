/*
 * Maps a component object to an ArticleNavigationBinding, as an (Any) -> ViewBinding function, by
 * finding its root view through BindingUtils and binding that view.
 */
package com.vivo.newsreader.article.view

import androidx.viewbinding.ViewBinding
import com.vivo.newsreader.article.binding.ArticleNavigationBinding
import com.vivo.newsreader.common.utils.BindingUtils

class FragmentStoreResolver : (Any) -> ViewBinding {
    override fun invoke(component: Any): ViewBinding {
        return resolveComponent(component)
    }

    fun resolveComponent(component: Any): ViewBinding {
        return ArticleNavigationBinding.bind(BindingUtils.getRootView(component))
    }
}
