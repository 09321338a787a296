/*
 * Turns a component object into an ImageCollectionItemBinding, for callers that expect a function
 * from Any to ViewBinding.
 */
package com.vivo.newsreader.collection.adapter

import androidx.viewbinding.ViewBinding
import com.vivo.newsreader.collection.binding.ImageCollectionItemBinding
import com.vivo.newsreader.common.utils.BindingUtils

class ImageCollectionItemBindingFactory : (Any) -> ViewBinding {
    override fun invoke(component: Any): ViewBinding {
        return ImageCollectionItemBinding.bind(BindingUtils.asBindingComponent(component))
    }
}
