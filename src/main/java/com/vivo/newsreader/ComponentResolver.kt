/*
 * Turns any component into a view through BindingUtils and binds it as an ArticleLayoutBinding;
 * invoke lets it serve as a function.
 */
package com.vivo.newsreader

import androidx.viewbinding.ViewBinding
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.databinding.ArticleLayoutBinding

class ComponentResolver : Function1<Any, ViewBinding> {

    override fun invoke(p1: Any): ViewBinding = resolve(p1)

    fun resolve(component: Any): ViewBinding {
        val view = BindingUtils.toView(component)
        return ArticleLayoutBinding.bind(view)
    }
}
