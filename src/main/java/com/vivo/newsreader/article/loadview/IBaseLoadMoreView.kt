/*
 * Provides a footer that shows while more articles load, built on IBaseWrapperView's state
 * machine. The load view is measured once and kept at full height, and finishLoadMore returns it
 * to that height and to STATE_STORE. onStateChanged turns STATE_STORE into onLoadMoreIdle and
 * STATE_UNKOWN into onLoadMoreTriggered for subclasses to handle. The three listeners are only
 * stored here, for subclasses or callers to read.
 */
package com.vivo.newsreader.article.loadview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vivo.newsreader.article.flip.BaseScrollAdapter.OnFooterTipLoadListener
import com.vivo.newsreader.article.flip.BaseScrollAdapter.OnLoadMoreListener
import com.vivo.newsreader.article.flip.BaseScrollAdapter.OnNetTipClickListener

abstract class IBaseLoadMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : IBaseWrapperView(context, attrs, defStyleAttr, defStyleRes) {

    protected var mOnLoadMoreListener: OnLoadMoreListener? = null
    protected var mOnFooterTipLoadListener: OnFooterTipLoadListener? = null
    protected var mOnFooterNetTipClickListener: OnNetTipClickListener? = null

    /**
     * Unlike the refresh header, the footer is not collapsed after measuring, so mHeight is both
     * its measured size and its resting height.
     */
    override fun attachLoadView(context: Context?, loadView: View?) {
        addView(loadView)
        measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        mHeight = measuredHeight
    }

    open fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener?) {
        this.mOnLoadMoreListener = onLoadMoreListener
    }

    open fun getOnLoadMoreListener(): OnLoadMoreListener? {
        return mOnLoadMoreListener
    }

    open fun setOnFooterTipLoadListener(onFooterTipLoadListener: OnFooterTipLoadListener?) {
        this.mOnFooterTipLoadListener = onFooterTipLoadListener
    }

    open fun getOnFooterTipLoadListener(): OnFooterTipLoadListener? {
        return mOnFooterTipLoadListener
    }

    open fun setOnFooterNetTipClickListener(onFooterNetTipClickListener: OnNetTipClickListener?) {
        this.mOnFooterNetTipClickListener = onFooterNetTipClickListener
    }

    open fun getOnFooterNetTipClickListener(): OnNetTipClickListener? {
        return mOnFooterNetTipClickListener
    }

    /**
     * onComplete runs first. resetTo then animates back to mHeight and sets STATE_STORE, which
     * reaches onLoadMoreIdle.
     */
    fun finishLoadMore() {
        setState(
            STATE_COMPLETE
        )
        resetTo(mHeight)
    }

    /**
     * STATE_NO_MORE goes to onStateChanged, which ignores it here unless a subclass overrides that
     * method.
     */
    fun setNoMore() {
        setState(
            STATE_NO_MORE
        )
    }

    override fun onStateChanged(state: Int) {
        when (state) {
            STATE_STORE -> onLoadMoreIdle()
            STATE_UNKOWN -> onLoadMoreTriggered()
        }
    }

    /**
     * Passes through onReleased and then onRefreshing, leaving the footer in STATE_REFRESH.
     */
    open fun resetFooter() {
        setState(
            STATE_RELEASE

        )
        setState(
            STATE_REFRESH)
    }

    protected abstract fun onLoadMoreIdle()

    protected abstract fun onLoadMoreTriggered()
}
