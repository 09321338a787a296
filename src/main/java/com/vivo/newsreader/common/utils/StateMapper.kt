package com.vivo.newsreader.common.utils

import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/**
 * Adds no members. It only fixes the type parameters of the inherited interface, with V bounded by
 * ViewBinding.
 */
interface StateMapper<in R,V : ViewBinding> : ReadOnlyProperty<R,V>
