package com.vivo.newsreader.article.view

import androidx.viewbinding.ViewBinding
import com.vivo.newsreader.article.binding.ArticleDetailBinding2
import com.vivo.newsreader.common.utils.BindingUtils

/**
 * Used as a function from a component to its binding, so each call binds again from the current
 * root view.
 */
class ComponentStoreResolver : (Any) -> ViewBinding {
    override fun invoke(component: Any): ViewBinding {
        return resolveComponent(component)
    }

    fun resolveComponent(component: Any): ViewBinding {
        // Throws if the root view lacks the views ArticleDetailBinding2 expects.
        return ArticleDetailBinding2.bind(BindingUtils.getRootView(component))
    }
}
