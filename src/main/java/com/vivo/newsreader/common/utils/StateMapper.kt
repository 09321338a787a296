package com.vivo.newsreader.common.utils

/**
 * Adds no members. It only fixes the type parameters of the inherited interface, with V bounded by
 * androidx.l.a_2.
 */
interface StateMapper<R,V :androidx.l.a_2> : a.h.a_2<R,V>
