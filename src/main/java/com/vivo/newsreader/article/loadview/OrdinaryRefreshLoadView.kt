/*
 * Builds the pull-to-refresh header above an article list, with a progress bar and two error tips.
 * createLoadView inflates the layout and caches the children. onPulling picks what to show from
 * the network status, onStateChanged shows the server error for state 64, and onComplete hides
 * whatever is visible. The progress bar is shown and dismissed through showLoading and
 * finishLoading rather than by setting visibility directly, and the tips have no click handlers.
 */
package com.vivo.newsreader.article.loadview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.animation.finishLoading
import com.vivo.newsreader.article.animation.showLoading
import com.vivo.newsreader.article.animation.finishLoading
import com.vivo.newsreader.article.animation.showLoading
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.log.NewsLog

class OrdinaryRefreshLoadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) :
    IBaseRefreshLoadView(context, attrs, defStyleAttr, defStyleRes) {
    override var loadView: View? = null
    private var progressBar: ProgressBar? = null
    private var netErrorTip: TextView? = null
    private var serverErrorTip: TextView? = null

    override fun createLoadView(context: Context): View {
        loadView = LayoutInflater.from(context)
            .inflate(ArticleResources.layout.article_header_refresh_icon_item, this, false)

        progressBar = loadView?.findViewById(ArticleResources.id.article_header_refresh_iv)
        netErrorTip = loadView?.findViewById(ArticleResources.id.article_header_neterror_tip_tv)
        serverErrorTip = loadView?.findViewById(ArticleResources.id.article_header_server_error_tip_tv)

        return loadView!!
    }

    /**
     * The network checks run on every call in priority order: no connection gives code 1, a
     * non-zero getNetStateFromPem gives code 2, and otherwise the refresh icon is shown.
     */
    override fun onPulling(type: Int) {
        NewsLog.debug(TAG, "onPullToAction:type=$type")
        when {
            !NetworkManager.isNetworkConnected(context) -> {
                showRefreshError(1)
            }
            NetworkManager.getNetStateFromPem() != 0 -> {
                showRefreshError(2)
            }
            else -> {
                showRefreshIcon()
            }
        }
    }

    override fun onReleased(type: Int) {
        NewsLog.debug(TAG, "onReleaseToAction:type=$type")
    }

    override fun onRefreshing() {
        NewsLog.debug(TAG, "onExecuting")
    }

    override fun onComplete() {
        NewsLog.debug(TAG, "onDone")
        // The comparison is false when progressBar is null, so the !! below cannot throw.
        // finishLoading receives the bar and 1 rather than the bar being hidden here.
        if (progressBar?.visibility == View.VISIBLE) {
            finishLoading(progressBar!!, 1)
        }
        if (netErrorTip?.visibility == View.VISIBLE) {
            netErrorTip?.visibility = View.GONE
        }
        if (serverErrorTip?.visibility == View.VISIBLE) {
            serverErrorTip?.visibility = View.GONE
        }
    }

    /**
     * Only state 64 has an effect; every other state is just logged.
     */
    override fun onStateChanged(state: Int) {
        NewsLog.debug(TAG, "onOther:onOther=$state")
        if (state == 64) {
            showServerError()
        }
    }

    fun showRefreshIcon() {
        NewsLog.debug(TAG, "showRefreshIcon")
        serverErrorTip?.visibility = View.GONE
        netErrorTip?.visibility = View.GONE

        // showLoading is called only when the bar is not already visible, so repeated onPulling
        // calls do not start it again.
        if (progressBar?.visibility != View.VISIBLE) {
            showLoading(progressBar!!)
        }
    }

    /**
     * Code 1 selects the no-network text and any other value selects the network-error text. The
     * server tip and progress bar are hidden.
     */
    fun showRefreshError(state: Int) {
        if (state == 1) {
            netErrorTip?.text = context?.getString(ArticleResources.string.article_hearder_no_net_tip)
        } else {
            netErrorTip?.text = context?.getString(ArticleResources.string.article_hearder_net_error_tip)
        }
        serverErrorTip?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        netErrorTip?.visibility = View.VISIBLE
    }

    /**
     * Uses the same priority as onPulling, so the server tip shows only when both network checks
     * pass. Its text is not set here.
     */
    fun showServerError() {
        when {
            !NetworkManager.isNetworkConnected(context) -> {
                showRefreshError(1)
            }
            NetworkManager.getNetStateFromPem() != 0 -> {
                showRefreshError(2)
            }
            else -> {
                serverErrorTip?.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
                netErrorTip?.visibility = View.GONE
            }
        }
    }

    companion object {
        private const val TAG = "article_OrdinaryRefreshLoadView"
    }
}
