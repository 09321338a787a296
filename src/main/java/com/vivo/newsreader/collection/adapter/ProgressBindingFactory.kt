/*
 * Turns a component object into a ProgressBinding, for callers that expect a function from Any to
 * ViewBinding.
 */
package com.vivo.newsreader.collection.adapter

import androidx.viewbinding.ViewBinding
import com.vivo.newsreader.collection.binding.ProgressBinding
import com.vivo.newsreader.common.utils.BindingUtils

class ProgressBindingFactory : (Any) -> ViewBinding {
    override fun invoke(component: Any): ViewBinding {
        return ProgressBinding.bind(BindingUtils.asBindingComponent(component))
    }
}
