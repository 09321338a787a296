/*
 * Tells DiffUtil how to compare MarkInfo items when the adapter's list is updated.
 */
package com.vivo.newsreader.collection.adapter

import androidx.recyclerview.widget.DiffUtil
import com.vivo.newsreader.common.base.model.MarkInfo

/**
 * Description: 普通收藏对象的DiffCallback
 */
internal object MarkDiffCallback : DiffUtil.ItemCallback<MarkInfo>() {

        override fun areItemsTheSame(oldItem: MarkInfo, newItem: MarkInfo): Boolean {
            // 两个mark对象相等则认为是同一个mark
            return oldItem == newItem
        }

        /**
         * Items judged the same by equality count as unchanged when their index matches, so
         * changes to other fields trigger no rebind.
         */
        override fun areContentsTheSame(oldItem: MarkInfo, newItem: MarkInfo): Boolean {
            // index相同则认为mark的内容也相同，不用刷新
            return oldItem.index == newItem.index
        }

}
