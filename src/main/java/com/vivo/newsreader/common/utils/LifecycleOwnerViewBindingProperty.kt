/*
 * Supplies the lifecycle owner for the view binding property by returning the receiver itself when
 * it is a LifecycleOwner, and null for any other receiver.
 */
package com.vivo.newsreader.common.utils

import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

class LifecycleOwnerViewBindingProperty<in A : Any, V : ViewBinding>(
    viewBinder: (A) -> V
) : LifecycleViewBindingProperty<A, V>(viewBinder) {
    /** Default implementation for [LifecycleOwner] as a receiver object. */
    override fun getLifecycleOwner(thisRef: A): LifecycleOwner? = when (thisRef) {
        is LifecycleOwner -> thisRef
        else -> null
    }
}
