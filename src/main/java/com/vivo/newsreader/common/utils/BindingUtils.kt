package com.vivo.newsreader.common.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Finds the view that a view binding binds to, for each kind of component the app binds.
 */
object BindingUtils {

    /**
     * A view is its own root; a view holder gives its item view, a binding its root, a fragment
     * its view and an activity the first child of its content frame.
     */
    @JvmStatic
    fun findRootView(component: Any): View = when (component) {
        is View -> component
        is RecyclerView.ViewHolder -> component.itemView
        is ViewBinding -> component.root
        is Fragment -> component.requireView()
        is Activity -> component.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        else -> throw IllegalArgumentException("No root view for ${component.javaClass.name}")
    }

    fun getRootView(component: Any) = findRootView(component)

    fun rootView(component: Any) = findRootView(component)

    fun requireRootView(component: Any) = findRootView(component)

    fun requireView(component: Any) = findRootView(component)

    fun requireViewOf(component: Any) = findRootView(component)

    fun toView(component: Any) = findRootView(component)

    fun asBindingComponent(component: Any) = findRootView(component)

    fun binding2view(component: Any) = findRootView(component)

    fun getLifecycleOwner(component: Any) = findRootView(component)
}

fun findRootView(component: Any) = BindingUtils.findRootView(component)

fun getRootView(component: Any) = BindingUtils.findRootView(component)

@JvmName("rootViewOf")
fun Any.getRootView() = BindingUtils.findRootView(this)

fun getView(component: Any) = BindingUtils.findRootView(component)

@JvmName("viewOf")
fun Any.getView() = BindingUtils.findRootView(this)

fun Any.mapToView() = BindingUtils.findRootView(this)

fun requireViewOf(component: Any) = BindingUtils.findRootView(component)

fun getLifecycleOwner(component: Any) = BindingUtils.findRootView(component)
