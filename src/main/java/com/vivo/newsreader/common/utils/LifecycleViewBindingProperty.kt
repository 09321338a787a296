package com.vivo.newsreader.common.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

/**
 * Binds on first read and keeps the binding until the lifecycle from [getLifecycleOwner] is
 * destroyed; without a lifecycle owner the binding is kept for the life of the receiver.
 */
abstract class LifecycleViewBindingProperty<in R : Any, V : ViewBinding>(
    private val viewBinder: (R) -> V
) : StateMapper<R, V> {

    private var viewBinding: V? = null

    protected abstract fun getLifecycleOwner(thisRef: R): LifecycleOwner?

    override fun getValue(thisRef: R, property: KProperty<*>): V {
        viewBinding?.let { return it }
        val binding = viewBinder(thisRef)
        val lifecycle = getLifecycleOwner(thisRef)?.lifecycle
        if (lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            return binding
        }
        lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    viewBinding = null
                }
            }
        })
        viewBinding = binding
        return binding
    }
}

/**
 * Binds on first read and keeps the binding for the life of the receiver.
 */
class LazyViewBindingProperty<in R : Any, V : ViewBinding>(
    private val viewBinder: (R) -> V
) : StateMapper<R, V> {

    private var viewBinding: V? = null

    override fun getValue(thisRef: R, property: KProperty<*>): V =
        viewBinding ?: viewBinder(thisRef).also { viewBinding = it }
}

/**
 * The activity's own lifecycle bounds the binding.
 */
class ActivityViewBindingProperty<in A : LifecycleOwner, V : ViewBinding>(
    viewBinder: (A) -> V
) : LifecycleViewBindingProperty<A, V>(viewBinder) {
    override fun getLifecycleOwner(thisRef: A): LifecycleOwner = thisRef
}

/**
 * The fragment's view lifecycle bounds the binding, so a new view gets a new binding; once the view
 * is gone (e.g. in onDestroy) the last view's binding answers instead of a throw.
 */
class FragmentViewBindingProperty<in F : androidx.fragment.app.Fragment, V : ViewBinding>(
    viewBinder: (F) -> V
) : LifecycleViewBindingProperty<F, V>(viewBinder) {
    private var lastBinding: V? = null

    override fun getLifecycleOwner(thisRef: F): LifecycleOwner = thisRef.viewLifecycleOwner

    override fun getValue(thisRef: F, property: KProperty<*>): V =
        lastBinding?.takeIf { thisRef.view == null } ?: super.getValue(thisRef, property).also { lastBinding = it }
}

/**
 * Binds the receiver's root view (see [BindingUtils.findRootView]) on first read.
 */
fun <V : ViewBinding> viewBinding(viewBinder: (android.view.View) -> V) =
    LazyViewBindingProperty { component: Any -> viewBinder(BindingUtils.findRootView(component)) }
