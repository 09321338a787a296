/*
 * Tells DiffUtil whether two collection entries are the same item and whether their contents
 * match.
 */
package com.vivo.newsreader.collection.adapter

import androidx.recyclerview.widget.DiffUtil
import com.vivo.newsreader.common.base.model.CollectionBean

object CollectionBeanDiffCallback : DiffUtil.ItemCallback<CollectionBean>() {
    override fun areItemsTheSame(oldItem: CollectionBean, newItem: CollectionBean): Boolean {
        // Entries with different classifications are never the same item, even when their article
        // numbers are equal.
        if (oldItem.classification != newItem.classification) {
            return false
        }
        return when (oldItem.classification) {
            "article" -> {
                oldItem.article?.articleNo == newItem.article?.articleNo
            }
            "video" -> {
                oldItem.video?.articleNo == newItem.video?.articleNo
            }
            "mark" -> {
                // Marks need both articleNo and markData to match, so two marks on one article
                // with different markData count as separate items.
                oldItem.mark?.articleNo == newItem.mark?.articleNo
                        && oldItem.mark?.markData == newItem.mark?.markData
            }
            else -> false
        }
    }

    override fun areContentsTheSame(oldItem: CollectionBean, newItem: CollectionBean): Boolean {
        // Relies on CollectionBean's own equals.
        return oldItem == newItem
    }
}
