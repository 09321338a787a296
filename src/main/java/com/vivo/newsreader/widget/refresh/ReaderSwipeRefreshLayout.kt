package com.vivo.newsreader.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh layout whose refresh circle shows a BaseLoadingDrawable instead of the spinner.
 * The drawable runs from the moment a refresh starts, by pull or by setRefreshing(true).
 */
class ReaderSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    private var progressView: BaseLoadingDrawable? = null

    fun setProgressView(drawable: BaseLoadingDrawable) {
        progressView = drawable
        for (i in 0 until childCount) {
            (getChildAt(i) as? ImageView)?.setImageDrawable(drawable)
        }
    }

    override fun setOnRefreshListener(listener: OnRefreshListener?) {
        super.setOnRefreshListener {
            progressView?.start()
            listener?.onRefresh()
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        super.setRefreshing(refreshing)
        if (refreshing) progressView?.start() else clearAnimation()
    }
}
