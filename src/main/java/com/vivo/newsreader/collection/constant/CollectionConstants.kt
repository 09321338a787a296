/*
 * Lists the four collection tab types (all, article, video and label) beside the indexes 0 to 3,
 * in the same order.
 */
package com.vivo.newsreader.collection.constant

import com.vivo.newsreader.collection.CollectionTypes

interface CollectionConstants {
    companion object {
        val tabTypeIds = listOf(
            CollectionTypes.TabType.all,
            CollectionTypes.TabType.article,
            CollectionTypes.TabType.video,
            CollectionTypes.TabType.label
        )

        val tabIndexes = listOf(0, 1, 2, 3)
    }
}
