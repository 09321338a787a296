/*
 * Turns a component object into a QuoteCollectionItemBinding, for callers that expect a function
 * from Any to ViewBinding.
 */
package com.vivo.newsreader.collection.adapter

import androidx.viewbinding.ViewBinding
import com.vivo.newsreader.collection.binding.QuoteCollectionItemBinding
import com.vivo.newsreader.common.utils.BindingUtils

class QuoteCollectionItemBindingFactory : (Any) -> ViewBinding {
    override fun invoke(component: Any): ViewBinding {
        return QuoteCollectionItemBinding.bind(BindingUtils.asBindingComponent(component))
    }
}
