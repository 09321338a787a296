/*
 * Maps a component object to an ArticleDetailActivityBinding, as an (Any) -> ViewBinding function.
 * invoke delegates to resolveComponent, which finds the component's root view through BindingUtils
 * and binds that view.
 */
package com.vivo.newsreader.article.view

import androidx.viewbinding.ViewBinding
import com.vivo.newsreader.article.binding.ArticleDetailActivityBinding
import com.vivo.newsreader.common.utils.BindingUtils

class ComponentStoreResolver : (Any) -> ViewBinding {
    override fun invoke(component: Any): ViewBinding {
        return resolveComponent(component)
    }

    fun resolveComponent(component: Any): ViewBinding {
        // Throws if the root view lacks the views ArticleDetailActivityBinding expects.
        return ArticleDetailActivityBinding.bind(BindingUtils.getRootView(component))
    }
}
