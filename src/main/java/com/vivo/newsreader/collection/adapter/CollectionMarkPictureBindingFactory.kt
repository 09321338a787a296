/*
 * Turns a component object into a CollectionMarkPictureBinding, for callers that expect a function
 * from Any to ViewBinding.
 */
package com.vivo.newsreader.collection.adapter

import androidx.viewbinding.ViewBinding
import com.vivo.newsreader.collection.binding.CollectionMarkPictureBinding
import com.vivo.newsreader.common.utils.BindingUtils

class CollectionMarkPictureBindingFactory : (Any) -> ViewBinding {
    override fun invoke(component: Any): ViewBinding {
        return CollectionMarkPictureBinding.bind(BindingUtils.asBindingComponent(component))
    }
}
