/*
 * Base for paging adapters that turns Paging load-state changes into RefreshState callbacks and
 * supplies a DiffUtil callback built from lambdas. The constructor passes createDiffCallback()
 * with its defaults, so items are compared with equals for both identity and contents. The init
 * block registers one load-state listener, which sends each state through emitRefreshState to the
 * listener given to setRefreshListener.
 */
package com.vivo.newsreader.subscribe.adapter

import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.subscribe.widget.swipeRefresh.RefreshState

abstract class BaseRefreshAdapter<T : Any> : PagingDataAdapter<T, RecyclerView.ViewHolder>(createDiffCallback()) {

    /**
     * While null, the load-state listener skips the refresh branch.
     */
    private var refreshListener: ((RefreshState) -> Unit)? = null

    private var appendListener: ((RefreshState) -> Unit)? = null
    private var prependListener: ((RefreshState) -> Unit)? = null

    init {
        this.addLoadStateListener {
            if (refreshListener != null) {
                emitRefreshState(it.refresh, it.source.append.endOfPaginationReached, refreshListener!!)
            }
            if (prependListener != null) {
                emitRefreshState(it.prepend, it.source.append.endOfPaginationReached, refreshListener!!)
            }
            if (appendListener != null) {
                emitRefreshState(it.append, it.source.append.endOfPaginationReached, refreshListener!!)
            }
        }
    }

    /**
     * Maps a Paging LoadState onto RefreshState: Loading gives Idle, NotLoading gives Refreshing
     * with the given flag, and Error gives Finished. The flag is the source's append
     * end-of-pagination value from the caller, so NotLoading after the last page has loaded yields
     * Refreshing(true).
     */
    private fun emitRefreshState(state: LoadState, refreshing: Boolean, listener: (RefreshState) -> Unit) {
        when (state) {
            is LoadState.Loading -> {
                listener(RefreshState.Idle)
            }
            is LoadState.NotLoading -> {
                listener(RefreshState.Refreshing(refreshing))
            }
            is LoadState.Error -> {
                listener(RefreshState.Finished)
            }
            else -> {
            }
        }
    }

    /**
     * Replaces any earlier listener, so only the newest one is called on later load-state changes.
     */
    fun setRefreshListener(listener: ((RefreshState) -> Unit)) {
        this.refreshListener = listener
    }

    companion object {

        /**
         * 注释：定义 `DiffUtilItemCallback` 的略写版本工厂
         */
        fun <T : Any> createDiffCallback(
                areItemsTheSame: ((oldItem: T, newItem: T) -> Boolean) = { oldItem, newItem -> oldItem == newItem },
                areContentsTheSame: ((oldItem: T, newItem: T) -> Boolean) = { oldItem, newItem -> oldItem == newItem }
        ): DiffUtil.ItemCallback<T> {
            // Both lambdas default to equals, so without arguments an item whose equals result
            // changes is treated as a different item rather than an updated one.
            return DelegatingDiffCallback(areItemsTheSame, areContentsTheSame)
        }

        /**
         * Adapts two plain lambdas to DiffUtil.ItemCallback by forwarding each call unchanged.
         */
        private class DelegatingDiffCallback<T : Any> (
                private val areItemsTheSame: ((oldItem: T, newItem: T) -> Boolean),
                private val areContentsTheSame: ((oldItem: T, newItem: T) -> Boolean)
        ) : DiffUtil.ItemCallback<T>() {
            override fun areItemsTheSame(oldItem1: T, newItem1: T) = areItemsTheSame.invoke(oldItem1, newItem1)
            override fun areContentsTheSame(oldItem1: T, newItem1: T) = areContentsTheSame.invoke(oldItem1, newItem1)
        }

    }

}
