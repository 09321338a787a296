/*
 * Serves as the base of the refresh header and the load-more footer: a LinearLayout holding one
 * load view whose layout height is animated and tracked through a state machine. setState routes
 * PULL, RELEASE, REFRESH and COMPLETE to abstract hooks and every other value to onStateChanged,
 * then records the state in mCurState. The state constants are powers of two, but subclasses also
 * compare them by size, so their order matters.
 */
package com.vivo.newsreader.article.loadview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.vivo.newsreader.log.NewsLog

abstract class IBaseWrapperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    protected var mHeight = 0
    protected var mRefreshViewHeight = 0
    protected var mCurState = 0
    /**
     * Passed to onPulling or onReleased, then cleared to 0 by every setState call; only
     * initRefresh sets it beforehand.
     */
    private var pendingState = 0

    init {
        // createLoadView and attachLoadView run from here, during base construction, so subclass
        // property initializers have not run yet when these are called.
        initView(context)
    }

    private fun initView(context: Context) {
        mCurState = STATE_STORE
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        val params = LayoutParams(-1, -2)
        params.setMargins(0, 0, 0, 0)
        this.layoutParams = params
        this.setPadding(0, 0, 0, 0)
        val loadView = createLoadView(context)
        attachLoadView(context, loadView)
    }

    protected abstract fun createLoadView(context: Context): View

    protected abstract fun attachLoadView(context: Context?, loadView: View?)

    protected abstract val loadView: View?

    open fun getViewHeight(): Int {
        return mHeight
    }

    fun setHeight(height: Int) {
        mHeight = height
    }

    open fun getRefreshViewHeight(): Int {
        return mRefreshViewHeight
    }

    fun setRefreshViewHeight(height: Int) {
        mRefreshViewHeight = height
    }

    open fun getCurState(): Int {
        return mCurState
    }

    open fun getVisibleHeight(): Int {
        // The visible height is the load view's layout-param height, so loadView must be non-null
        // and must hold LinearLayout params.
        return (loadView!!.getLayoutParams() as LinearLayout.LayoutParams).height
    }

    protected open fun setVisibleHeight(height: Int) {
        var height = height
        // Negative heights, as from an upward drag, collapse to 0.
        if (height <= 0) {
            height = 0
        }
        val lp = loadView!!.getLayoutParams() as LinearLayout.LayoutParams
        lp.height = height
        loadView!!.layoutParams = lp
    }

    open fun setState(state: Int) {
        NewsLog.debug("article_IBaseWrapperView", "setState:$state")
        when (state) {
            STATE_PULL -> onPulling(pendingState)
            STATE_RELEASE -> onReleased(pendingState)
            STATE_REFRESH -> onRefreshing()
            STATE_COMPLETE -> onComplete()
            else -> onStateChanged(state)
        }
        pendingState = 0
        mCurState = state
    }

    /**
     * Unlike setState, this leaves pendingState untouched.
     */
    open fun setNetServerErrorState(state: Int) {
        onStateChanged(state)
        mCurState = state
    }

    open fun setNetServerError() {
        setNetServerErrorState(STATE_NET_SERVER_ERROR)
    }

    protected abstract fun onPulling(pullingAction: Int)

    protected abstract fun onReleased(pullingAction: Int)

    protected abstract fun onRefreshing()

    protected abstract fun onComplete()

    protected abstract fun onStateChanged(state: Int)

    /**
     * The state becomes STATE_STORE at once; it does not wait for the animation to end.
     */
    protected open fun resetTo(height: Int) {
        animateTo(height)
        setState(STATE_STORE)
    }

    protected open fun animateTo(height: Int) {
        animateHeight(height, AMIN_DURATION)
    }

    /**
     * Shows a refresh without any drag. It expands the view to mRefreshViewHeight, then passes
     * through PULL, with STATE_STORE as the pulling action, into REFRESH.
     */
    open fun initRefresh() {

        NewsLog.debug("article_IBaseWrapperView", "initRefresh()")
        pendingState = STATE_STORE
        animateHeight(mRefreshViewHeight, AMIN_DURATION)
        setState(STATE_PULL)
        setState(STATE_REFRESH)

    }

    protected open fun animateHeight(targetHeight: Int, duration: Int) {
        // The animation starts from the current visible height, and each frame writes the animated
        // value through setVisibleHeight.
        val animator = ValueAnimator.ofInt(getVisibleHeight(), targetHeight)
        animator.duration = duration.toLong()
        animator.addUpdateListener {
            val animatedValue = it.animatedValue as Int
            setVisibleHeight(animatedValue)
        }
        animator.start()
    }

    companion object {
        //统一状态
        const val STATE_STORE = 1
        const val STATE_PULL = 2
        const val STATE_RELEASE = 4
        const val STATE_REFRESH = 8
        const val STATE_COMPLETE = 16
        const val STATE_UNKOWN = 32
        const val STATE_NET_SERVER_ERROR = 64      //远程服务器错误
        const val STATE_NO_MORE = 128
        /**
         * Duration in milliseconds, used by animateTo and initRefresh.
         */
        private const val AMIN_DURATION = 300
    }
}
