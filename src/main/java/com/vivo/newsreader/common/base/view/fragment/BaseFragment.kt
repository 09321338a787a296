/*
 * Base fragment that inflates the layout a subclass names and gives it a main-thread coroutine
 * scope that lives until onDestroy. It turns configuration changes into night-mode, fold and
 * orientation callbacks. onViewCreated records the starting values, and onConfigurationChanged
 * compares new values with them, calls the abstract hooks only on a difference, then updates the
 * records. onMultiWindowModeChanged sets the host BaseActivity's isConfigPending, which routes the
 * fold path to onFoldStateRefresh instead of onFoldStateChanged.
 */
package com.vivo.newsreader.common.base.view.fragment

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.FreeFormUtils
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.log.NewsLog

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseFragment : Fragment(), CoroutineScope {

    companion object {

        private const val TAG = "BaseFragment"
    }

    private var lastFoldState: Boolean? = null

    private var lastNightMode: Boolean? = null

    private var lastOrientation: Int = 0

    // the screenValue hold in cache
    private var cachedScreenValue: Int = 0

    /**
     * Read once in onViewCreated. When false, onConfigurationChanged skips all fold and
     * orientation handling, so onFoldStateChanged, onFoldStateRefresh and onOrientationChange are
     * never called.
     */
    private var isFoldable = false

    private var foldState = true

    private var freeFormMode = false

    private var multiWindowMode = false

    protected fun getFoldState() = foldState

    protected fun getFreeFormMode() = freeFormMode

    protected fun getMultiWindowMode() = multiWindowMode

    protected fun setMultiWindowMode(multiWindowMode: Boolean) {
        this.multiWindowMode = multiWindowMode
    }

    /**
     * Cancelled in onDestroy, not onDestroyView, so coroutines started through this fragment keep
     * running while only its view is torn down.
     */
    private val coroutineScope = MainScope()

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(getLayoutId(), group, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * 子类重写该方法的时候，一定要调用 super.onViewCreated(view,savedInstanceState)来进行初始化
     * */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        isFoldable = FoldableUtils.isFoldableDevice()
        foldState = FoldableUtils.isFoldedByConfig(resources.configuration)
        cachedScreenValue = DeviceDisplayUtils.getScreenShortSide(requireContext())
        lastFoldState = foldState
        lastNightMode = NightModeManager.isNightMode(requireContext())
        lastOrientation = resources.configuration.orientation
        freeFormMode = FreeFormUtils.isWindowModeFreeForm(activity as Activity?)
        multiWindowMode = FreeFormUtils.isInMultiWindowMode(activity as Activity?)
        NewsLog.debug(TAG, "onViewCreated:isFold: $foldState" + ": current configuration = "+resources.configuration)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        freeFormMode = FreeFormUtils.isWindowModeFreeForm(activity as Activity?)
        val nightMode = NightModeManager.isNightMode(requireContext(), true)
        NewsLog.error(TAG, "onConfigurationChanged:" +
                "lastFoldState: $lastFoldState " +
                ",isWindowModeFreeForm: $freeFormMode: $newConfig, isMultiWindowMode = $multiWindowMode" +
                ", nightMode = $nightMode")
        // Fires only when the mode differs from the last recorded one. For example, last false and
        // now true calls onNightModeChanged(true) once, and a repeat with the same mode is
        // ignored.
        if (lastNightMode != nightMode){
            onNightModeChanged(nightMode)
            lastNightMode = nightMode
        }

        if(isFoldable) {
            multiWindowMode = FreeFormUtils.isInMultiWindowMode(activity as Activity?)
            FoldableUtils.setInnerScreenOverride(multiWindowMode)
            val isFold = FoldableUtils.isFoldedByConfig(newConfig)
            var hasEnsured = false
            // Requires the host to be a BaseActivity, or the cast throws. While isConfigPending is
            // set, the new fold state is taken as is and onFoldStateRefresh runs even if nothing
            // changed.
            if ((activity as BaseActivity).isConfigPending) {
                foldState = isFold
                onFoldStateRefresh()
                hasEnsured = true
            }
            // Outside multi-window mode and with no pending refresh, onFoldStateChanged fires only
            // on a real transition. For example, lastFoldState true with an unfolded newConfig
            // refreshes cachedScreenValue and calls onFoldStateChanged(false).
            if (!multiWindowMode && !hasEnsured) {
                if (lastFoldState != isFold) {
                    // set the cached screenShortSide value to refresh it
                    cachedScreenValue = DeviceDisplayUtils.getScreenShortSide(requireContext())
                    foldState = isFold
                    onFoldStateChanged(isFold)
                }
            }
            // Recorded in every case, so a transition seen during multi-window mode or a pending
            // refresh is not reported later.
            lastFoldState = isFold
            // Reported only while unfolded and not in multi-window mode. For example, last
            // landscape and new portrait calls onOrientationChange(true). Other orientation values
            // call nothing.
            if (!isFold && newConfig.orientation != lastOrientation && !multiWindowMode) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    onOrientationChange(true)
                } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    onOrientationChange(false)
                }
            }
            // Recorded even when not reported, so rotating while folded does not fire
            // onOrientationChange after unfolding.
            lastOrientation = newConfig.orientation
        }
    }

    override fun onMultiWindowModeChanged(inMultiWindow: Boolean) {
        super.onMultiWindowModeChanged(inMultiWindow)
        NewsLog.error(TAG, "onMultiWindowModeChanged: $inMultiWindow")
        // Takes the reported mode directly rather than reading it. Setting isConfigPending sends
        // the next foldable configuration change through onFoldStateRefresh.
        multiWindowMode = inMultiWindow
        freeFormMode = FreeFormUtils.isWindowModeFreeForm(activity as Activity?)
        FoldableUtils.setInnerScreenOverride(inMultiWindow)
        (activity as BaseActivity).isConfigPending = true
    }

    /**
     * 子类重写该方法的时候，一定要调用 super.onAttach(context)来进行初始化
     * */
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * 子类重写该方法的时候，一定要调用 super.onResume()来进行初始化
     * */
    override fun onResume() {
        super.onResume()
        // 处于折叠状态时，重新读取折叠状态
        if(foldState){
            // Only a folded state is re-read. Once it reads false, onResume stops checking and
            // only onConfigurationChanged can set it back to true.
            FoldableUtils.setInnerScreenOverride(multiWindowMode)
            foldState = FoldableUtils.isFoldedByConfig(resources.configuration)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        coroutineScope.cancel()
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }


    /*********************************折叠屏********************************************/

    abstract fun onFoldStateChanged(isFold: Boolean)

    abstract fun onOrientationChange(isPortrait: Boolean)

    abstract fun onFoldStateRefresh()


    /*********************************深色模式********************************************/
    abstract fun onNightModeChanged(isNightMode: Boolean)

    /**
     * Picks the status bar icon style: exactly Color.BLACK sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
     * any other color clears it, and other visibility bits are kept. Does nothing without an
     * activity, and failures are only logged.
     */
    protected fun changeStatusBarColor(color: Int) {
        NewsLog.debug(
            TAG,
            "changeStatusBarColor, color: $color"
        )
        activity?.run {
            try {
                with(this.window.decorView) {
                    systemUiVisibility = with(systemUiVisibility) {
                        if (color == Color.BLACK) {
                            this or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        } else {
                            this and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        }
                    }
                }
            } catch (e: Exception) {
                NewsLog.error(TAG, "changeStatusBarColor fail", e)
            }
        }
    }

    /******************************协程********************************************/

    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext
}
