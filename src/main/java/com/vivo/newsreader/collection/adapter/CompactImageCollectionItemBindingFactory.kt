/*
 * Turns a component object into a CompactImageCollectionItemBinding, for callers that expect a
 * function from Any to ViewBinding.
 */
package com.vivo.newsreader.collection.adapter

import androidx.viewbinding.ViewBinding
import com.vivo.newsreader.collection.binding.CompactImageCollectionItemBinding
import com.vivo.newsreader.common.utils.BindingUtils

class CompactImageCollectionItemBindingFactory : (Any) -> ViewBinding {
    override fun invoke(component: Any): ViewBinding {
        return CompactImageCollectionItemBinding.bind(BindingUtils.asBindingComponent(component))
    }
}
