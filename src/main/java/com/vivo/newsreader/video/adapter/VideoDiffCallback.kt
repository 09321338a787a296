/*
 * Tells DiffUtil how to match VideoListBean items. Items match only when they are equal and their
 * article number, title, play URL, source icon and source also match. Contents always compare
 * equal, so matched items never get a change rebind. Every call logs both items.
 */
package com.vivo.newsreader.video.adapter

import androidx.recyclerview.widget.DiffUtil
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.video.model.VideoListBean

class VideoDiffCallback : DiffUtil.ItemCallback<VideoListBean>() {
    override fun areItemsTheSame(oldItem: VideoListBean, newItem: VideoListBean): Boolean {
        NewsLog.debug(
            TAG,
            "areItemsTheSame equals : ${oldItem == newItem}, $oldItem, $newItem"
        )
        return (oldItem == newItem && oldItem.articleNo == newItem.articleNo && oldItem.title == newItem.title && oldItem.playUrl == newItem.playUrl && oldItem.fromIcon == newItem.fromIcon && oldItem.from == newItem.from)
    }

    override fun areContentsTheSame(oldItem: VideoListBean, newItem: VideoListBean): Boolean {
        NewsLog.debug(
            TAG,
            "areContentsTheSame equals : ${oldItem == newItem}, $oldItem, $newItem"
        )
        // Returns true for any pair, so no content change is ever reported for matched items.
        return true
    }

    companion object {
        private const val TAG = "VideoDiffCallback"
    }
}
