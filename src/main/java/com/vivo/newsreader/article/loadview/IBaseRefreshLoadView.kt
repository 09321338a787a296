/*
 * Provides a pull-to-refresh header built on IBaseWrapperView. The load view is measured once, and
 * its height is kept both as the trigger threshold and as the refreshing height before the view is
 * collapsed to 0. Callers feed drag distances to onMove, which grows the view and switches between
 * PULL and RELEASE. They then call tryStartRefresh on release and finishRefresh when loading ends.
 */
package com.vivo.newsreader.article.loadview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vivo.newsreader.article.flip.BaseScrollAdapter.OnRefreshListener
import com.vivo.newsreader.log.NewsLog

abstract class IBaseRefreshLoadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    IBaseWrapperView(context, attrs, defStyleAttr, defStyleRes) {
    private var onRefreshListener: OnRefreshListener? = null

    override fun attachLoadView(context: Context?, loadView: View?) {
        addView(loadView)
        measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        mHeight = measuredHeight
        mRefreshViewHeight = measuredHeight
        setVisibleHeight(0)
    }

    open fun setOnRefreshListener(onRefreshListener: OnRefreshListener?) {
        this.onRefreshListener = onRefreshListener
    }

    open fun getOnRefreshListener(): OnRefreshListener? {
        return onRefreshListener
    }

    /**
     * The states below STATE_REFRESH are STORE, PULL and RELEASE. Example: with mHeight 120, a
     * release at 150 while in RELEASE switches to REFRESH, animates to 120 and returns true. A
     * release at 80 animates back to 0 and returns false.
     */
    open fun tryStartRefresh(visibleHeight: Int): Boolean {
        var target = if (mCurState == IBaseWrapperView.STATE_REFRESH) mHeight else 0
        var startRefresh = false
        if (visibleHeight > mHeight && mCurState < IBaseWrapperView.STATE_REFRESH) {
            setState(IBaseWrapperView.STATE_REFRESH)
            target = mHeight
            startRefresh = true
        }
        animateTo(target)
        return startRefresh
    }

    open fun onMove(visibleHeight: Int, delta: Int) {
        NewsLog.debug("article_IBaseWrapperView", "onMove：visibleHeight=$visibleHeight,delta=$delta,mHeight=" + mHeight)
        //下拉刷新情况
        if (visibleHeight > 0 || delta > 0) {
            val newHeight = visibleHeight + delta
            setVisibleHeight(newHeight)

            // The state is judged from the height before delta is added. Once refreshing has
            // begun, the state is left alone.
            if (mCurState <= IBaseWrapperView.STATE_RELEASE) {
                if (visibleHeight <= mHeight) {
                    setState(IBaseWrapperView.STATE_PULL)
                } else {
                    setState(IBaseWrapperView.STATE_RELEASE)
                }
            }
        }
    }

    override fun onStateChanged(state: Int) {

    }

    /**
     * Moves to STATE_COMPLETE, then collapses the header to 0 and ends in STATE_STORE.
     */
    fun finishRefresh() {
        setState(IBaseWrapperView.STATE_COMPLETE)
        resetTo(0)
    }
}
