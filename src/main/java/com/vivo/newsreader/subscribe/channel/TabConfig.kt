/*
 * Holds fixed tab ids and their string tags as pairs of lists matched by index, so each name list
 * must keep the same length and order as its id list.
 */
package com.vivo.newsreader.subscribe.channel

import com.vivo.newsreader.subscribe.SubscribeIds

interface TabConfig {
    companion object {
        /**
         * topTabIds[i] pairs with topTabNames[i]; for example, index 2 is the finance id and
         * "finance".
         */
        val topTabIds = listOf(
                SubscribeIds.tab.subscribe_tab_recommend,
                SubscribeIds.tab.top_tab_society,
                SubscribeIds.tab.top_tab_finance,
                SubscribeIds.tab.top_tab_technology,
                SubscribeIds.tab.top_tab_entertainment,
                SubscribeIds.tab.top_tab_life)
        val topTabNames = listOf("main", "society", "finance", "technology", "entertainment", "life")
        val bottomTabIds = listOf(
                SubscribeIds.tab.bottom_tab_article,
                SubscribeIds.tab.bottom_tab_video
        )
        val bottomTabNames = listOf("article", "video")

        /** The author page tabs: tags (article, video) and their title strings, in one order. */
        val tabTitles = bottomTabNames
        val tabIcons = bottomTabIds

        /**
         * Returns the bottom names, the same list that tabTitles aliases. TabIndexHelper compares
         * a channel tag against its first entry, "article".
         */
        fun getTabLists() = bottomTabNames
    }
}
