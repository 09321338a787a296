/*
 * Declares the callbacks for starting a refresh and setting its shown state.
 */
package com.vivo.newsreader.subscribe.widget.swipeRefresh

/**
 * @Description refresh接口
 */
interface RefreshListener {

    fun onRefresh()

    fun setRefreshing(refreshing: Boolean)
}
