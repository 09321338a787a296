/*
 * Owns the single floating voice-control layout attached to the current decor view. It caches
 * everything shown on that layout, so the view can be dropped and rebuilt without losing state.
 * Setters write the cached field and then forward it to the layout if one exists; calls made while
 * there is no layout take effect when restoreAllData replays the cache on the next show.
 * setDecorView or restoreFloatView must supply the parent before initFloatView, because adding the
 * view is skipped when no decor view is set. Control clicks from the layout return to
 * ArticleVoiceManager through FloatVoiceClickListener.
 */
package com.vivo.newsreader.article.voice

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.widget.FloatVoiceLayout
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.log.NewsLog

internal object FloatViewManager {

    private var mFloatVoiceLayout: FloatVoiceLayout? = null
    private var mDecorView: ViewGroup? = null
    private var isPlaying: Boolean = false
    private var mLoadPercent = 0f
    private var mPlayingPercent = 0f
    /**
     * The next setHeadUrl consumes this flag, passing it to the layout once and then clearing it.
     */
    private var needToAutoDismissStart = false
    private var needAnimated = true

    /**
     * removeFloatView clears this flag, so a rebuilt layout starts outside free-form mode unless
     * it is set again.
     */
    private var isFreeFormWindowMode = false

    /**
     * Default top margin applied to every layout in restoreAllData until setLocationMarginTop
     * changes it.
     */
    private var mLocationMarginTop = 600

    private var mCurrentVoiceState: VoiceState = VoiceState.IdleState

    private var mHeadUrl = ""

    fun getCurrentVoiceState() = mCurrentVoiceState

    fun isPlaying() = isPlaying

    fun setAutoPlay(need: Boolean) {
        needToAutoDismissStart = need
    }

    fun setAnimated(need: Boolean) {
        needAnimated = need
    }

    internal fun removeFloatView() {
        NewsLog.debug("ArticleVoiceManager-FloatViewManager", "removeFloatView")
        mDecorView?.removeView(mFloatVoiceLayout)
        mFloatVoiceLayout = null
        isFreeFormWindowMode = false
    }

    internal fun setDecorView(viewGroup: ViewGroup) {
        NewsLog.debug("ArticleVoiceManager-FloatViewManager", "setDecorView")
        this.mDecorView = viewGroup
    }

    internal fun restoreFloatView(viewGroup: ViewGroup, source: String?) {
        NewsLog.debug("ArticleVoiceManager-FloatViewManager", "restoreFloatView")
        this.mDecorView = viewGroup
        initFloatView(source)
    }

    internal fun initFloatView(source: String? = null) {
        var voiceSwitch = ArticleVoiceManager.isOpenArticleRead()
        var mFloatVoiceLayoutNull = mFloatVoiceLayout == null
        var sourceNull = source == null
        NewsLog.debug(
            "ArticleVoiceManager-FloatViewManager",
            "initFloatView voiceSwitch = $voiceSwitch; mFloatVoiceLayout is null?=$mFloatVoiceLayoutNull ; source is null?=$sourceNull"
        )
        // A non-null source forces the existing layout to be removed and rebuilt; a null source
        // only builds a layout when none exists. With the voice switch off nothing is rebuilt, so
        // a non-null source then just removes the layout.
        if (source != null && mFloatVoiceLayout != null) {
            removeFloatView()
        }
        if (mFloatVoiceLayout == null && voiceSwitch) {
            createFloatVoiceView()
            bindClickListener()
        }
    }

    @SuppressLint("InflateParams")
    private fun createFloatVoiceView() {
        NewsLog.debug("ArticleVoiceManager-FloatViewManager", "createFloatVoiceView")
        // Inflated with the application context and no parent, so the match-parent params below
        // must be set by hand.
        mFloatVoiceLayout = LayoutInflater.from(
            BaseApplication.getContext()
        ).inflate(R.layout.voice_article_view, null) as FloatVoiceLayout
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        mFloatVoiceLayout?.layoutParams = layoutParams
        mDecorView?.addView(mFloatVoiceLayout)
        // The layout starts hidden. Both branches below call restoreAllData before showing it, and
        // the show is animated only from the idle state.
        mFloatVoiceLayout?.visibility = View.GONE
        if (getCurrentVoiceState() == VoiceState.IdleState) {
            showWithAnimation(true)
        } else {
            changePageVisibility(true)
        }
        mFloatVoiceLayout?.setWindowModeFreeForm(isFreeFormWindowMode)
    }

    private fun bindClickListener() {
        mFloatVoiceLayout?.let { listener ->
            listener.setClickListener(FloatVoiceClickListener(listener))
        }
    }

    class FloatVoiceClickListener(private val view: FloatVoiceLayout) :
        FloatVoiceLayout.VoiceControlListener {
        /**
         * Each callback resets the preload count to 2 and then hands the click to
         * ArticleVoiceManager.
         */
        override fun pause() {
            ArticleDataManager.setPreloadCount(2)
            ArticleVoiceManager.clickPlayView()
        }

        override fun resume() {
            ArticleDataManager.setPreloadCount(2)
            ArticleVoiceManager.clickPauseView()
        }

        override fun next() {
            ArticleDataManager.setPreloadCount(2)
            ArticleVoiceManager.clickNextView()
        }

        override fun previous() {
            ArticleDataManager.setPreloadCount(2)
            ArticleVoiceManager.clickPreviousView()
        }

        override fun close() {
            ArticleDataManager.setPreloadCount(2)
            ArticleVoiceManager.clickCloseView()
        }

        override fun onProgressClick() {
            // When expanded, a tap on the progress area opens the article; when collapsed, it only
            // expands the view and marks playback as on.
            if (view.mExpandState) {
                ArticleVoiceManager.openArticleFromWidget()
            } else {
                startPlayback(true)
            }
        }
    }

    internal fun startPlayback(anim: Boolean) {
        isPlaying = true
        if (anim) {
            mFloatVoiceLayout?.expand()
        } else {
            mFloatVoiceLayout?.applyExpandedState()
        }
    }

    internal fun stopPlayback(anim: Boolean) {
        isPlaying = false
        if (anim) {
            mFloatVoiceLayout?.collapse()
        } else {
            mFloatVoiceLayout?.applyCollapsedState()
        }
    }

    internal fun setCurrentVoiceState(voiceState: VoiceState) {
        mCurrentVoiceState = voiceState
        mFloatVoiceLayout?.setCurrentState(voiceState)
    }

    internal fun setLocationMarginTop(marginTopPx: Int) {
        mLocationMarginTop = marginTopPx
    }

    internal fun setHeadUrl(headUrl: String) {
        mHeadUrl = headUrl
        mFloatVoiceLayout?.updateHeader(headUrl, needToAutoDismissStart, needAnimated)
        // Cleared after the first call, so only one header update carries the auto-dismiss flag,
        // and the call made by restoreAllData can be that one.
        this.needToAutoDismissStart = false
    }

    internal fun setLoadingPercent(percent: Float) {
        this.mLoadPercent = percent
        mFloatVoiceLayout?.setLoadingPercent(percent)
    }

    internal fun runAfterAnimation(animatorEndBlock: () -> Unit) {
        // With no layout the block runs at once instead of after the animation.
        mFloatVoiceLayout?.animatePlayingPercentToZero(animatorEndBlock) ?: animatorEndBlock()
    }

    internal fun setPlayingPercent(percent: Float) {
        this.mPlayingPercent = percent
        mFloatVoiceLayout?.setPlayingPercent(percent)
    }

    internal fun showWithAnimation(visible: Boolean) {
        NewsLog.debug("ArticleVoiceManager-FloatViewManager", "visibleWithAnimation visible = $visible")
        if (visible) {
            restoreAllData()
        }
        mFloatVoiceLayout?.animateVisibility(visible)
    }

    internal fun changePageVisibility(visible: Boolean) {
        NewsLog.debug("ArticleVoiceManager-FloatViewManager", "changePage visible = $visible")
        if (visible) {
            restoreAllData()
        }
        mFloatVoiceLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    internal fun restoreAllData() {
        NewsLog.debug(
            "ArticleVoiceManager-FloatViewManager",
            "restoreAllData mLocationMarginTop = $mLocationMarginTop; mCurrentVoiceState = $mCurrentVoiceState; " +
                    "mHeadUrl = $mHeadUrl; mLoadPercent = $mLoadPercent; " +
                    "mPlayingPercent = $mPlayingPercent;"
        )
        mFloatVoiceLayout?.setMarginTop(mLocationMarginTop)
        // Reassigns the same state only to push it into the newly shown layout.
        setCurrentVoiceState(mCurrentVoiceState)
        setHeadUrl(mHeadUrl)
        setLoadingPercent(mLoadPercent)
        setPlayingPercent(mPlayingPercent)
        // The non-animated variants let the rebuilt view jump straight to its expanded or
        // collapsed look.
        if (isPlaying) {
            startPlayback(false)
        } else {
            stopPlayback(false)
        }
    }

    internal fun setPlaying(isPlaying: Boolean?) {
        // Null counts as not playing. Only the flag changes here; the layout picks it up on the
        // next restoreAllData.
        this.isPlaying = isPlaying ?: false
    }

    internal fun setWindowModeFreeForm(windowModeFreeForm: Boolean) {
        this.isFreeFormWindowMode = windowModeFreeForm
        mFloatVoiceLayout?.setWindowModeFreeForm(windowModeFreeForm)
    }

    internal fun releaseDecorView() {
        // Only the reference is dropped; the layout is not removed from that view and
        // mFloatVoiceLayout is kept.
        if (mDecorView != null) {
            mDecorView = null
        }
    }
}
