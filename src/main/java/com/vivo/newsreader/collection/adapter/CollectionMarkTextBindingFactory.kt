/*
 * Turns a component object into a CollectionMarkTextBinding, for callers that expect a function
 * from Any to ViewBinding.
 */
package com.vivo.newsreader.collection.adapter

import androidx.viewbinding.ViewBinding
import com.vivo.newsreader.collection.binding.CollectionMarkTextBinding
import com.vivo.newsreader.common.utils.BindingUtils

class CollectionMarkTextBindingFactory : (Any) -> ViewBinding {
    override fun invoke(component: Any): ViewBinding {
        return CollectionMarkTextBinding.bind(BindingUtils.asBindingComponent(component))
    }
}
