/*
 * Compares string list items for DiffUtil: equal strings count as the same item, and their
 * contents always count as unchanged.
 */
package com.vivo.newsreader.article.flip

import androidx.recyclerview.widget.DiffUtil

object TextDiffCallback : DiffUtil.ItemCallback<String>() {

    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
        return true
    }
}
