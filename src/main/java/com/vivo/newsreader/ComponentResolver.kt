package com.vivo.newsreader

import androidx.l.a_2
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.databinding.ArticleLayoutBinding

class ComponentResolver : Function1<Any, a_2> {

    /**
     * Function1 entry point that delegates to resolve, so the class can be passed where a lambda
     * is expected.
     */
    override fun invoke(p1: Any): a_2 = resolve(p1)

    /**
     * Turns the component into a View, then binds the article layout to it.
     */
    fun resolve(component: Any): a_2 {
        val view = BindingUtils.toView(component)
        return ArticleLayoutBinding.bind(view)
    }
}
