/*
 * Builds the footer under an article list while more items load, and switches which of four
 * children is visible: a progress bar, a loading tip, a network-error tip or a server-error tip.
 * createLoadView inflates the layout, caches the children in fields and sets the first state. The
 * base class then calls onReleased, onComplete and onStateChanged, which check NetworkManager and
 * isLastRecordOutdated to pick the visible child. The two error tips are clickable and pass 1
 * (network tip) or 2 (server tip) to mOnFooterNetTipClickListener. The fields stay null until
 * createLoadView runs, so every access uses safe calls.
 */
package com.vivo.newsreader.article.loadview

import android.content.Context
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.animation.finishLoading
import com.vivo.newsreader.article.animation.showLoading
import com.vivo.newsreader.article.binding2.isLastRecordOutdated
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.log.NewsLog

class OrdinaryLoadMoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) :
    IBaseLoadMoreView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Root of the inflated footer, assigned in createLoadView and returned from it.
     */
    override var loadView: View? = null
    private var progressBar: ProgressBar? = null
    private var animatable: Animatable2? = null
    private var loadingTip: TextView? = null
    private var netErrorTip: TextView? = null
    private var serverErrorTip: TextView? = null
    private var animating: Boolean? = false

    override fun onLoadMoreIdle() {
        NewsLog.debug(TAG, "onNoMore")
    }

    override fun onLoadMoreTriggered() {
        NewsLog.debug(TAG, "onError")
    }

    override fun onPulling(pressedY: Int) {
        NewsLog.debug(TAG, "onPullToAction:mCurState=" + mCurState)
    }

    /**
     * Checks run in priority order: no connection gives tip code 1, a connection with a non-zero
     * getNetStateFromPem gives code 2, and otherwise only the progress bar is shown.
     */
    override fun onReleased(pressedY: Int) {
        NewsLog.debug(TAG, "onReleaseToAction")
        if (!NetworkManager.isNetworkConnected(context)) {
            showNetErrorTip(1)
        } else if (NetworkManager.getNetStateFromPem() != 0) {
            showNetErrorTip(2)
        } else {
            loadingTip?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
            netErrorTip?.visibility = View.GONE
            serverErrorTip?.visibility = View.GONE
        }
    }

    override fun onRefreshing() {
        NewsLog.debug(TAG, "onExecuting")
    }

    /**
     * Each block acts only on a child that is currently visible. Error tips get their error text
     * back, since a click may have swapped in the loading text. If the network tip is visible but
     * both network checks now pass, its text is left unchanged.
     */
    override fun onComplete() {
        NewsLog.debug(TAG, "onDone")
        if (netErrorTip?.visibility == View.VISIBLE) {
            if (!NetworkManager.isNetworkConnected(context)) {
                netErrorTip?.text = context?.getString(ArticleResources.string.article_footer_no_net_tip)
            } else if (NetworkManager.getNetStateFromPem() != 0) {
                netErrorTip?.text = context?.getString(ArticleResources.string.article_footer_net_error_tip)
            }
        }
        if (serverErrorTip?.visibility == View.VISIBLE) {
            serverErrorTip?.text = context?.getString(ArticleResources.string.article_footer_server_error_tip)
        }

        if (loadingTip?.visibility == View.VISIBLE) {
            // The loading tip stays visible while isLastRecordOutdated is true and is hidden only
            // when it returns false.
            if (!isLastRecordOutdated()) {
                loadingTip?.visibility = View.GONE
            }
        }

        if (progressBar?.visibility == View.VISIBLE) {
            progressBar?.visibility = View.GONE
            animatable?.stop()
            // Any exception from unregistering is swallowed, so onComplete still finishes.
            try {
                animatable?.unregisterAnimationCallback(animationCallback)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * State 64 routes to showServerError and 128 to updateLoadingState; any other state is only
     * logged after the base handling.
     */
    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        NewsLog.debug(TAG, "onOther,state=$state")
        if (state == 64) {
            showServerError()
        }

        if (state == 128) {
            updateLoadingState()
        }
    }

    override fun createLoadView(context: Context): View {
        loadView = LayoutInflater.from(context)
            .inflate(ArticleResources.layout.article_footer_load_icon_item, this, false)

        progressBar = loadView?.findViewById(ArticleResources.id.article_footer_loading_iv)
        loadingTip = loadView?.findViewById(ArticleResources.id.article_footer_loading_tv_tip)
        netErrorTip = loadView?.findViewById(ArticleResources.id.article_footer_neterror_tip_tv)
        serverErrorTip = loadView?.findViewById(ArticleResources.id.article_footer_server_error_tip_tv)

        // The loading text replaces the tip's text at once, before the listener is told.
        // onComplete later restores the error text if the tip is still visible.
        netErrorTip?.setOnClickWithTrigger {
            netErrorTip?.text = context?.getString(ArticleResources.string.article_footer_net_loading_tip)
            mOnFooterNetTipClickListener?.onNetTipClick(1)
        }

        serverErrorTip?.setOnClickWithTrigger {
            serverErrorTip?.text = context?.getString(ArticleResources.string.article_footer_net_loading_tip)
            mOnFooterNetTipClickListener?.onNetTipClick(2)
        }

        // Applies a consistent state before the view is returned, so exactly one child is visible
        // from the start.
        updateLoadingState()

        return loadView!!
    }

    /**
     * Always leaves exactly one child visible: the loading tip when isLastRecordOutdated is true,
     * otherwise the progress bar.
     */
    fun updateLoadingState() {
        val lastRecordOutdated = isLastRecordOutdated()
        if (lastRecordOutdated) {
            progressBar?.visibility = View.GONE
            loadingTip?.visibility = View.VISIBLE
            netErrorTip?.visibility = View.GONE
            serverErrorTip?.visibility = View.GONE
        } else {
            progressBar?.visibility = View.VISIBLE
            loadingTip?.visibility = View.GONE
            netErrorTip?.visibility = View.GONE
            serverErrorTip?.visibility = View.GONE
        }
    }

    /**
     * Code 1 selects the no-network text and any other value selects the network-error text.
     * Afterwards the network tip is the only visible child.
     */
    fun showNetErrorTip(state: Int) {
        if (state == 1) {
            netErrorTip?.text = context?.getString(ArticleResources.string.article_footer_no_net_tip)
        } else {
            netErrorTip?.text = context?.getString(ArticleResources.string.article_footer_net_error_tip)
        }
        progressBar?.visibility = View.GONE
        loadingTip?.visibility = View.GONE
        netErrorTip?.visibility = View.VISIBLE
        serverErrorTip?.visibility = View.GONE
    }

    /**
     * The server tip appears only when both network checks pass. For example, a state 64 that
     * arrives while offline shows the no-network tip instead. The server text is set again each
     * time because a click may have replaced it.
     */
    fun showServerError() {
        NewsLog.debug(TAG, "showServerError")
        when {
            !NetworkManager.isNetworkConnected(context) -> {
                showNetErrorTip(1)
            }
            NetworkManager.getNetStateFromPem() != 0 -> {
                showNetErrorTip(2)
            }
            else -> {
                progressBar?.visibility = View.GONE
                loadingTip?.visibility = View.GONE
                netErrorTip?.visibility = View.GONE
                serverErrorTip?.text = context?.getString(ArticleResources.string.article_footer_server_error_tip)
                serverErrorTip?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Restarts animatable each time its animation ends, so the drawable loops until onComplete
     * stops it and unregisters this callback.
     */
    private val animationCallback = object : Animatable2.AnimationCallback() {
        override fun onAnimationStart(drawable: Drawable) {
            super.onAnimationStart(drawable)
        }

        override fun onAnimationEnd(drawable: Drawable) {
            super.onAnimationEnd(drawable)
            animatable?.start()
        }
    }

    companion object {
        private const val TAG = "article_OrdinaryLoadMoreView"
    }
}
