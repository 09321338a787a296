/*
 * Extends the base adapter so the list keeps a header item first and a footer item last, both
 * supplied by the subclass, with the data items between them. It also holds a refresh view and a
 * load-more view and stores their listeners, passing each listener to its view when that view
 * already exists. Neither view exists until updateHeaderOrFooterView runs, or until refresh runs
 * in the case of the refresh view. refresh, finishRefresh, finishLoadMore, showRefreshLoading,
 * showLoadMoreLoading and showFooterHistoryTip move those views between states. releaseListeners
 * drops every view and listener reference.
 */
package com.vivo.newsreader.article.flip

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.article.loadview.IBaseLoadMoreView
import com.vivo.newsreader.article.loadview.IBaseRefreshLoadView
import com.vivo.newsreader.article.loadview.OrdinaryLoadMoreView
import com.vivo.newsreader.article.loadview.OrdinaryRefreshLoadView
import com.vivo.newsreader.log.NewsLog

abstract class BaseScrollAdapter<T, VH : RecyclerView.ViewHolder>(
    private val context: Context,
    diffCallback: BaseChannelAdapter.DiffCallback<T>
) : BaseChannelAdapter<T, VH>(diffCallback) {

    companion object {
        private const val TAG: String = "TAG_BaseScrollAdapter"
    }

    /**
     * Stays null until updateHeaderOrFooterView or refresh creates it, and releaseListeners sets
     * it back to null.
     */
    private var refreshLoadView: IBaseRefreshLoadView? = null
    /**
     * Created only by updateHeaderOrFooterView. finishLoadMore dereferences it with !!, so it must
     * exist whenever footer loading is enabled and that method is called.
     */
    private var loadMoreView: IBaseLoadMoreView? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var footerTipLoadListener: OnFooterTipLoadListener? = null
    private var onRefreshListener: OnRefreshListener? = null
    private var netTipClickListener: OnNetTipClickListener? = null
    /**
     * Gates only showRefreshLoading and showLoadMoreLoading. It does not block refresh or
     * finishLoadMore.
     */
    private var isLoadEnabled = true
    /**
     * Gates only finishLoadMore.
     */
    private var footerLoadEnabled = true

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    interface OnRefreshListener {
        fun onRefresh()
    }

    protected fun getRefreshLoadView(): IBaseRefreshLoadView? {
        return refreshLoadView
    }

    protected fun getLoadMoreView(): IBaseLoadMoreView? {
        return loadMoreView
    }

    protected fun getLoadMoreListener(): OnLoadMoreListener? {
        return onLoadMoreListener
    }

    protected fun getFooterTipLoadListener(): OnFooterTipLoadListener? {
        return footerTipLoadListener
    }

    protected fun getRefreshListener(): OnRefreshListener? {
        return onRefreshListener
    }

    protected fun getNetTipClickListener(): OnNetTipClickListener? {
        return netTipClickListener
    }

    /**
     * replaceData and addData place these items at the first and last positions of the list.
     */
    protected abstract fun getHeaderItem(): T
    protected abstract fun getFooterItem(): T

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // Only a GridLayoutManager gets a span lookup, and other layout managers are left
        // unchanged. View types 101 and 102 fill a whole row, so with spanCount 3 they take 3
        // spans while every other type takes 1.
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getItemViewType(position) == 101 || getItemViewType(position) == 102) {
                        layoutManager.spanCount
                    } else 1
                }
            }
        }
    }


    /**
     * Makes new view instances on each call and discards the old ones. The stored listeners are
     * not passed to the new views here; ChannelArticleAdapter attaches them when it creates the
     * header and footer holders.
     */
    fun updateHeaderOrFooterView() {
        NewsLog.debug(TAG, "updateHeaderOrFooterView:")
        refreshLoadView = OrdinaryRefreshLoadView(context)
        loadMoreView = OrdinaryLoadMoreView(context)
    }

    /**
     * Rebuilds the list around the header and footer. For example, 3 new items produce 5 entries:
     * the header at 0, the data at 1 to 3, and the footer at 4.
     */
    override fun replaceData(newData: List<T>) {
        getItems().clear()
        getItems().add(getHeaderItem())
        getItems().addAll(newData)
        getItems().add(getFooterItem())
        notifyDataSetChanged()
    }

    override fun addData(addData: List<T>) {
        // On an empty list the header and footer are inserted first, so the insertion below always
        // lands between them.
        if (getItems().isEmpty()) {
            getItems().add(getHeaderItem())
            getItems().add(getFooterItem())
            notifyItemRangeInserted(0, 2)
        }

        val addDataSize = addData.size
        // This size is read after the header and footer step, so currentListSize - 1 is the
        // footer's index. For example, with [H, a, b, F] and 2 new items, they go in at 3, the
        // footer moves to 5, and the call posted is notifyItemRangeInserted(3, 2).
        val currentListSize = getItems().size

        NewsLog.debug(
            TAG,
            "addDataSize: $addDataSize, " +
                "currentListSize: $currentListSize"
        )

        // 插入到底部条目之前
        getItems().addAll(currentListSize - 1, addData)
        notifyItemRangeInserted(currentListSize - 1, addDataSize)
    }


    fun setLoadEnabled(enabled: Boolean) {
        isLoadEnabled = enabled
    }

    fun isLoadEnabled(): Boolean {
        return isLoadEnabled
    }

    fun setFooterLoadEnabled(enabled: Boolean) {
        footerLoadEnabled = enabled
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener

    }

    /**
     * Stores the listener and, if the refresh view already exists, passes the listener to it as
     * well. A refresh view created later gets the listener in ChannelArticleAdapter's
     * onCreateViewHolder.
     */
    fun setOnRefreshListener(onRefreshListener: OnRefreshListener) {
        this.onRefreshListener = onRefreshListener
        refreshLoadView?.setOnRefreshListener(onRefreshListener)
    }

    fun setOnNetTipClickListener(onClickListener: OnNetTipClickListener) {
        netTipClickListener = onClickListener
        loadMoreView?.setOnFooterNetTipClickListener(onClickListener)
    }

    fun getRefreshView(): IBaseRefreshLoadView? {
        return refreshLoadView
    }

    fun getLoadMoreViewPublic(): IBaseLoadMoreView? {
        return loadMoreView
    }

    fun setOnFooterTipLoadListener(onLoadMoreListener: OnFooterTipLoadListener) {
        footerTipLoadListener = onLoadMoreListener
        loadMoreView?.setOnLoadMoreListener(this.onLoadMoreListener)
    }

    /**
     * Does nothing without a refresh view. Otherwise it ends the view's refresh state and then
     * rebinds every item.
     */
    fun finishRefresh() {
        getRefreshView()?.let {
            it.finishRefresh()
            notifyDataSetChanged()
        }
    }

    fun finishLoadMore() {
        if (footerLoadEnabled) {
            loadMoreView!!.finishLoadMore()
        }
    }

    /**
     * Creates the refresh view if it is missing, then puts it into its refresh state. The listener
     * it fires is the one held by the view, not the adapter's field, so onRefresh runs only if a
     * listener was already given to that view.
     */
    fun refresh() {
        NewsLog.debug(TAG, "refresh()")
        if (refreshLoadView == null) {
            NewsLog.debug(TAG, "refresh: mRefreshLoadView is null")
            refreshLoadView = OrdinaryRefreshLoadView(context)
        }
        refreshLoadView?.let {
            it.initRefresh()
            NewsLog.debug(TAG, "initRefresh()")
            if (refreshLoadView?.getOnRefreshListener() != null) {
                NewsLog.debug(TAG, "onRefreshing()")
                refreshLoadView?.getOnRefreshListener()?.onRefresh()
            }
        }
    }

    fun showRefreshLoading() {
        if (isLoadEnabled()) {
            refreshLoadView?.initRefresh()
        }
    }

    fun showLoadMoreLoading() {
        if (isLoadEnabled()) {
            loadMoreView?.resetFooter()
        }
    }

    /**
     * Does nothing without a load-more view. Otherwise it switches the view to its no-more state
     * and rebinds every item.
     */
    fun showFooterHistoryTip() {
        NewsLog.debug(TAG, "showFooterHistoryTip()")
        loadMoreView?.let {
            it.setNoMore()
            notifyDataSetChanged()
        }
    }

    /**
     * After this, both views are null, so updateHeaderOrFooterView must run again before
     * ChannelArticleAdapter can create its header or footer holder, since it uses !! on them.
     */
    fun releaseListeners() {
        if (refreshLoadView != null) {
            refreshLoadView = null
        }

        if (loadMoreView != null) {
            loadMoreView = null
        }

        if (onLoadMoreListener != null) {
            onLoadMoreListener = null
        }

        if (footerTipLoadListener != null) {
            footerTipLoadListener = null
        }

        if (onRefreshListener != null) {
            onRefreshListener = null
        }

        if (netTipClickListener != null) {
            netTipClickListener = null
        }
    }


    interface OnFooterTipLoadListener {
        fun onFooterTipLoad()
    }

    interface OnNetTipClickListener {
        fun onNetTipClick(position: Int)
    }
}
