/*
 * Wraps an already created fragment as a () -> Fragment function; every invoke returns that same
 * instance.
 */
package com.vivo.newsreader.article.view

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override operator fun invoke(): Fragment {
        return getFragment()
    }

    fun getFragment(): Fragment {
        return fragment
    }
}
