/*
 * Drives a pull-to-refresh header by toggling which of its views is visible: a progress bar, a
 * refresh button, a no-network/network-error tip and a server-error tip. A click on the button
 * clears pending hide tasks, shows loading and asks the registered listener to refresh. Delayed
 * hides for the button and the error tips all go through one main-thread Handler. Each new
 * schedule first removes every pending callback on it, so only the most recently posted hide runs.
 */
package com.vivo.newsreader.article.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.animation.finishLoading
import com.vivo.newsreader.article.animation.hideRefreshAnim
import com.vivo.newsreader.article.animation.showLoading
import com.vivo.newsreader.article.animation.showRefreshAnim
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RefreshHeaderViewFlip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Because inflate attaches to this layout, it returns this layout itself, so the findViewById
     * calls below search the whole header.
     */
    private var mHeaderView: View? = null

    //进度条
    private var mRefreshImageView: ProgressBar? = null
    //刷新按钮
    private var mRefreshBtn: TextView? = null
    private var mNetErrorTip: TextView? = null
    private var mServerErrorTip: TextView? = null

    /**
     * The only type this class sends is 1, from the refresh button click.
     */
    interface OnHeaderRefreshClickListener {
        fun onRefreshRequested(type: Int)
    }
    private var mOnHeaderRefreshFipClickListener: OnHeaderRefreshClickListener? = null

    /**
     * Shared by every delayed hide; removeCallbacksAndMessages(null) on it cancels all of them at
     * once.
     */
    private val mMainHandler = Handler(Looper.getMainLooper());

    init {
        initView()
    }

    /**
     * Runs from init and returns this layout. Calling it again inflates and attaches a second copy
     * of the layout.
     */
    fun initView(): View {
        val headerView = LayoutInflater.from(context)
            .inflate(ArticleResources.layout.article_flip_header_refresh_icon_item, this, true)
        mHeaderView = headerView
        mRefreshImageView = headerView?.findViewById(ArticleResources.id.article_header_refresh_iv)
        mRefreshBtn = mHeaderView?.findViewById(ArticleResources.id.article_header_tv_btn)
        mNetErrorTip = mHeaderView?.findViewById(ArticleResources.id.article_header_neterror_tip_tv)
        mServerErrorTip = mHeaderView?.findViewById(ArticleResources.id.article_header_server_error_tip_tv)

        // LayoutParams here is LinearLayout.LayoutParams, so the cast needs the progress bar's
        // parent in the layout to be a LinearLayout. The bar is then pushed down by 14 dp.
        val headerLp = mRefreshImageView?.layoutParams as LayoutParams
        headerLp.topMargin = mRefreshImageView?.let { dpToPx(it.context, 14) }!!
        mRefreshImageView?.layoutParams = headerLp

        mRefreshBtn?.setOnClickCallback {
            NewsLog.debug(TAG, "mRefreshBtn:click")
            // With no listener set, a click does nothing, not even the loading animation.
            mOnHeaderRefreshFipClickListener?.let { listener ->
                mMainHandler.removeCallbacksAndMessages(null)
                showRefreshAnim()

                listener.onRefreshRequested(1)
                //延迟启动刷新动画
                CoroutineScope(Dispatchers.Main).launch {
                    delay(250)
                    startRefreshAnim()
                }
            }
        }
        return mHeaderView!!
    }

    /**
     * Hides the button and both tips, then passes the progress bar to the imported showLoading.
     */
    fun showRefreshAnim() {
        NewsLog.debug(TAG, "showRefreshAnim")
        mRefreshBtn?.visibility = View.GONE
        mServerErrorTip?.visibility = View.GONE
        mNetErrorTip?.visibility = View.GONE
        showLoading(mRefreshImageView!!)
    }

    fun startRefreshAnim() {
        NewsLog.debug(TAG, "startRefreshAnim")
    }

    /**
     * Clears the button and tips the same way as showRefreshAnim, then ends the progress bar's
     * loading through finishLoading with 0.
     */
    fun hideRefreshAnim() {
        NewsLog.debug(TAG, "hideRefreshAnim")
        mRefreshBtn?.visibility = View.GONE
        mServerErrorTip?.visibility = View.GONE
        mNetErrorTip?.visibility = View.GONE

        finishLoading(mRefreshImageView!!, 0)
    }

    fun setRefreshBtnTxtColor(color: Int) {
        mRefreshBtn?.setTextColor(color)
    }

    fun showRefreshBtn() {
        NewsLog.debug(TAG, "showRefreshBtn")
        mRefreshImageView?.visibility = View.GONE
        mServerErrorTip?.visibility = View.GONE
        mNetErrorTip?.visibility = View.GONE
        // This calls the imported animation function, not this class's member of the same name.
        showRefreshAnim(mRefreshBtn!!)
    }

    /**
     * Hides the progress bar and tips, then the button, after 4650 ms. A later click or error tip
     * cancels this, because both clear the shared handler.
     */
    fun hideRefreshBtn() {
        NewsLog.debug(TAG, "hideRefreshBtn")
        mMainHandler.removeCallbacksAndMessages(null)
        //延迟隐藏
        mMainHandler.postDelayed(Runnable() {
            mRefreshImageView?.visibility = View.GONE
            mServerErrorTip?.visibility = View.GONE
            mNetErrorTip?.visibility = View.GONE
            // This calls the imported animation function, not this class's hideRefreshAnim.
            hideRefreshAnim(mRefreshBtn!!)
        } , 4650L)
    }

    /**
     * Also returns false when the button was not found.
     */
    fun getRefreshBtnVisibleState(): Boolean {
        return mRefreshBtn?.visibility == View.VISIBLE
    }

    fun hideProgressBar() {
        mRefreshImageView?.visibility = View.GONE
    }

    /**
     * Type 1 shows the no-network text; any other value shows the generic network-error text.
     */
    fun showNetErrorTip(type: Int) {
        NewsLog.debug(TAG, "showNetErrorTip")
        if (type == 1) {
            mNetErrorTip?.text = context?.getString(ArticleResources.string.article_hearder_no_net_tip)
        } else {
            mNetErrorTip?.text = context?.getString(ArticleResources.string.article_hearder_net_error_tip)
        }
        mRefreshBtn?.visibility = View.GONE
        mRefreshImageView?.visibility = View.GONE
        mServerErrorTip?.visibility = View.GONE
        mNetErrorTip?.visibility = View.VISIBLE

        // The network tip stays up for 5000 ms, the server tip for 2000 ms.
        hideErrorTipDelayed(5000)
    }

    fun showServerErrorTip() {
        NewsLog.debug(TAG, "showServerErrorTip")
        // Connectivity is checked first, then the PEM state, so the server-error tip shows only
        // when both pass. Disconnected leads to type 1, and a nonzero PEM state to type 2.
        if (!NetworkManager.isNetworkConnected(context)) {
            showNetErrorTip(1)
        } else if (NetworkManager.getNetStateFromPem() != 0) {
            showNetErrorTip(2)
        } else {
            mRefreshBtn?.visibility = View.GONE
            mRefreshImageView?.visibility = View.GONE
            mServerErrorTip?.visibility = View.VISIBLE
            mNetErrorTip?.visibility = View.GONE

            hideErrorTipDelayed(2000)
        }
    }

    /**
     * The posted task hides all four views, including the refresh button. It replaces any earlier
     * pending task.
     */
    private fun hideErrorTipDelayed(delayedTime: Long) {
        NewsLog.debug(TAG, "hideErrorTip")
        mMainHandler.removeCallbacksAndMessages(null)
        mMainHandler.postDelayed(Runnable() {
            mRefreshBtn?.visibility = View.GONE
            mRefreshImageView?.visibility = View.GONE
            mServerErrorTip?.visibility = View.GONE
            mNetErrorTip?.visibility = View.GONE
        } , delayedTime)
    }

    /**
     * Leaves the refresh button as it is and does not cancel pending handler tasks.
     */
    fun hideViewTips() {
        NewsLog.debug(TAG, "hideViewTips")
        if (mServerErrorTip?.visibility == View.VISIBLE) {
            mServerErrorTip?.visibility = View.GONE
        }
        if (mNetErrorTip?.visibility == View.VISIBLE) {
            mNetErrorTip?.visibility = View.GONE
        }
        if (mRefreshImageView?.visibility == View.VISIBLE) {
            mRefreshImageView?.visibility = View.GONE
        }
    }

    /**
     * 刷新点击回调
     */
    fun setOnHeaderRefreshFipClickListener(listener: OnHeaderRefreshClickListener) {
        // Replaces any earlier listener; only one is held.
        mOnHeaderRefreshFipClickListener = listener;
    }

    companion object {
        private const val TAG = "article_RefreshHeaderViewFlip"
    }
}
