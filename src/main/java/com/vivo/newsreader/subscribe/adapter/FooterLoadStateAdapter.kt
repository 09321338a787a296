/*
 * Footer for a paged list that shows an animated icon while a page loads, a tappable network-error
 * tip on failure and a plain tip otherwise. LoadStateAdapter calls onCreateViewHolder and
 * onBindViewHolder with the current load state, and both delegate to public helpers.
 * bindFooterHolder picks one of three view modes on FooterViewHolder. The onClick given to the
 * adapter is handed to every holder, and the holder passes itself to it when the error tip is
 * tapped.
 */
package com.vivo.newsreader.subscribe.adapter

import android.content.Context
import android.graphics.drawable.Animatable2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.mapToView
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.binding.ArticleFooterLoadingBinding as SubscribeFooterLoadIconItemBinding

/**
 * Loading尾部加载适配器
 */
class FooterLoadStateAdapter(private val context: Context, private val onClick: (Any) -> Unit) : LoadStateAdapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the footer views, reached through a binding obtained from itemView by the delegate.
     * Each show method sets which of the tip text and the icon is visible.
     */
    class FooterViewHolder(private val context: Context, itemView: View, private val onClick: (Any) -> Unit)
        : RecyclerView.ViewHolder(itemView) {

        private val viewBindingDelegate = LifecycleOwnerViewBindingProperty(FooterBindingFactory())
        private val viewBinding by viewBindingDelegate

        /**
         * Sets the error text and installs a click handler, with 500L as its interval argument,
         * that passes this holder to onClick. The handler stays on the tip after the holder later
         * switches to showTip.
         */
        fun showErrorTip() {
            viewBinding.articleFooterLoadingTvTip.text = context.getString(R.string.article_footer_net_error_tip)
            viewBinding.articleFooterLoadingTvTip.setOnClickWithTrigger(500L) {
                onClick(this@FooterViewHolder)
            }
            viewBinding.articleFooterLoadingTvTip.visibility = View.VISIBLE
            viewBinding.articleFooterLoadingIv.visibility = View.GONE
        }

        /**
         * Starts the drawable's animation only if it implements Animatable2 and is not already
         * running, so binding again during loading does not restart it; any other drawable is
         * shown as is.
         */
        fun showLoadingIcon() {
            viewBinding.articleFooterLoadingTvTip.visibility = View.GONE
            viewBinding.articleFooterLoadingIv.visibility = View.VISIBLE
            (viewBinding.articleFooterLoadingIv.drawable as? Animatable2)?.let {
                if (!(it.isRunning)) {
                    it.start()
                }
            }
        }

        /**
         * Does not set the text, so the tip shows whatever the layout or an earlier showErrorTip
         * left there.
         */
        fun showTip() {
            viewBinding.articleFooterLoadingIv.visibility = View.GONE
            viewBinding.articleFooterLoadingTvTip.visibility = View.VISIBLE
        }

        /**
         * Converts the given component to a View with mapToView and binds the footer layout to it.
         */
        class FooterBindingFactory : (Any) -> SubscribeFooterLoadIconItemBinding {
            override fun invoke(component: Any): SubscribeFooterLoadIconItemBinding {
                return SubscribeFooterLoadIconItemBinding.bind(component.mapToView())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): RecyclerView.ViewHolder {
        return createFooterHolder(parent, loadState)
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches item views itself; loadState
     * is not used here.
     */
    fun createFooterHolder(parent: ViewGroup, loadState: LoadState): FooterLoadStateAdapter.FooterViewHolder {
        return FooterViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.subscribe_footer_load_icon_item, parent, false), onClick)
    }

    /**
     * The cast holds because onCreateViewHolder only creates FooterViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, loadState: LoadState) {
        bindFooterHolder(holder as FooterViewHolder, loadState)
    }

    fun bindFooterHolder(holder: FooterViewHolder, loadState: LoadState) {
        // Error, Loading and NotLoading are all of LoadState's subclasses, so the else branch is
        // never taken.
        when(loadState) {
            is LoadState.Error -> {
                holder.showErrorTip()
            }
            is LoadState.Loading -> {
                holder.showLoadingIcon()
            }
            is LoadState.NotLoading -> {
                holder.showTip()
            }
            else -> {
            }
        }

    }
}
