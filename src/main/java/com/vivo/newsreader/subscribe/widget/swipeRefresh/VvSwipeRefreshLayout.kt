package com.vivo.newsreader.subscribe.widget.swipeRefresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh layout of the subscribe pages: a pull shows the listener's refreshing state, then
 * asks it to refresh and closes again.
 */
class VvSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    var headerView: View? = null
        private set

    fun setOnPullRefreshListener(listener: RefreshListener) {
        setOnRefreshListener {
            listener.setRefreshing(true)
            listener.onRefresh()
            isRefreshing = false
        }
    }

    fun setHeaderView(view: View) {
        headerView = view
    }
}
