package com.vivo.newsreader.subscribe.channel

object TabIndexHelper {
    /**
     * Maps a content type and a channel tag to a tab index.
     */
    fun resolveTabIndex(type: String?, mChannelTag: String): Int {
        val bottomTabNames = TabConfig.bottomTabNames
        // "article" gives 0, or 1 for type "quote"; any other tag, including "video", gives 2.
        return when (mChannelTag) {
            bottomTabNames[0] -> if (type == "quote") 1 else 0
            else -> 2
        }
    }
}
