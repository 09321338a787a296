/*
 * Shows Paging load states through LoadStateViewHolder. Each holder it creates gets the retry
 * lambda given to this adapter. Binding passes the current LoadState to the holder unchanged.
 */
package com.vivo.newsreader.video.adapter

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import com.vivo.newsreader.log.NewsLog

class VideoListLoadStateAdapter(private val retry: () -> Unit): LoadStateAdapter<LoadStateViewHolder>() {
    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        NewsLog.debug(TAG, "onBindViewHolder")
        holder.bindLoadState(loadState)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): LoadStateViewHolder {
        NewsLog.debug(TAG, "onCreateViewHolder")
        // Every footer holder shares the same retry callback; the loadState passed in does not
        // affect creation.
        return LoadStateViewHolder.create(parent, retry)
    }

    companion object {
        private const val TAG = "VideoListLoadStateAdapter"
    }
}
