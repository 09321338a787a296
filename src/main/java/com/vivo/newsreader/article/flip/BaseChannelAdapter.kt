/*
 * Keeps the adapter's items in one private mutable list and tells RecyclerView about each change.
 * replaceData swaps the whole list and signals a full reset. addData appends items and signals
 * only the inserted range.
 */
package com.vivo.newsreader.article.flip

import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.log.NewsLog

abstract class BaseChannelAdapter<T, VH : RecyclerView.ViewHolder>(
    private val diffCallback: DiffCallback<T>
) : RecyclerView.Adapter<VH>() {
    companion object {
        private const val TAG = "TAG_BaseChannelAdapter"
    }

    private val data = mutableListOf<T>()

    abstract class DiffCallback<T>

    /**
     * Returns the live list rather than a copy, so a subclass that edits it must post its own
     * notify call.
     */
    protected fun getItems(): MutableList<T> {
        return data
    }

    open fun getData(): List<T> {
        return data
    }

    override fun getItemCount(): Int = data.size

    open fun replaceData(newData: List<T>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    open fun addData(addData: List<T>) {
        val addDataSize = addData.size
        val currentListSize = data.size

        NewsLog.debug(
            TAG,
            "addDataSize: $addDataSize, " +
                "currentListSize: $currentListSize"
        )

        data.addAll(addData)
        // The inserted range starts at the old size. For example, 3 existing items plus 2 new ones
        // gives notifyItemRangeInserted(3, 2).
        notifyItemRangeInserted(currentListSize, addDataSize)
    }

}
