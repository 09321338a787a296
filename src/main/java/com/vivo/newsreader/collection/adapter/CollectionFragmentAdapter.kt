/*
 * Feeds a ViewPager2 from a fixed list of already-built fragments, one page per list entry.
 */
package com.vivo.newsreader.collection.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class CollectionFragmentAdapter(
    hostFragment: Fragment,
    fragmentList: List<Fragment>
): FragmentStateAdapter(hostFragment){

    private val hostFragment: Fragment = hostFragment
    private val fragments: List<Fragment> = fragmentList

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance for the page. position must be in 0 until fragments.size,
        // otherwise get throws.
        return fragments.get(position)
    }
}
