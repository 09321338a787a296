/*
 * Footer row for the paged video list. When loading fails it shows an error message that retries
 * on tap. Once pagination has ended it shows an empty message. create inflates the footer layout
 * and wraps it in the binding. bindLoadState chooses the error text by checking connectivity
 * first, then a network state code, and falls back to a server error.
 */
package com.vivo.newsreader.video.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.video.R
import com.vivo.newsreader.video.binding.VideoEmptyBinding

class LoadStateViewHolder(
    private val binding: VideoEmptyBinding,
    retry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The listener is set once, so every rebind reuses the retry lambda given at construction.
     */
    init {
        binding.errorMsg.setOnClickListener {
            retry()
        }
    }

    fun bindLoadState(loadState: LoadState) {
        NewsLog.debug(TAG, "loadState:: $loadState")
        if (loadState is LoadState.Error) {
            binding.errorMsg.run {
                // Order decides the message: no connection wins, then any non-zero state code
                // gives the network error, and anything else gives the server error.
                text = when {
                    !NetworkManager.isNetworkConnected(context) -> {
                        context.getString(R.string.article_hearder_no_net_tip)
                    }

                    NetworkManager.getNetStateFromPem() != 0 -> {
                        context.getString(R.string.article_hearder_net_error_tip)
                    }

                    else -> {
                        context.getString(R.string.article_hearder_server_error_tip)
                    }
                }
            }
        }
        // Visible only for NotLoading with endOfPaginationReached; Loading, Error, or NotLoading
        // that has not reached the end all hide it.
        binding.emptyMsg.visibility =
            (loadState as? LoadState.NotLoading)?.takeIf { it.endOfPaginationReached }?.let { View.VISIBLE }
                ?: View.GONE

        // Text is set only for Error, and every other state hides the view, so earlier error text
        // is never shown.
        binding.errorMsg.visibility = (loadState as? LoadState.Error)?.let { View.VISIBLE } ?: View.GONE
    }

    companion object {
        private const val TAG = "VideoListLoadStateViewHolder"

        fun create(parent: ViewGroup, retry: () -> Unit): LoadStateViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_list_load_state_footer_view, parent, false)
            return LoadStateViewHolder(VideoEmptyBinding.bind(view), retry)
        }
    }
}
