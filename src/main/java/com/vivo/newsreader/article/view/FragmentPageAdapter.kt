/*
 * Feeds a ViewPager2 from an ArticleFragment's channel list: the page count is the list size, and
 * createFragment fills an empty slot from getChannelFragmentFor, stores it and returns it, so
 * later calls reuse it.
 */
package com.vivo.newsreader.article.view

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentPageAdapter(private val fragment: ArticleFragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return ArticleFragment.getChannelFragments(fragment).size
    }

    override fun createFragment(position: Int): Fragment {
        if (ArticleFragment.getChannelFragments(fragment)[position] == null) {
            ArticleFragment.getChannelFragments(fragment)[position] = ArticleFragment.getChannelFragmentFor(fragment, position)
        }
        return ArticleFragment.getChannelFragments(fragment)[position]!!
    }
}
