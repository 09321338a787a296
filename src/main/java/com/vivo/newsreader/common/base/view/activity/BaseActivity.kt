/*
 * Provides the common base for the app's fragment activities. onCreate applies a titlebar or
 * no-titlebar theme, requests the custom title, sets the content from layoutId and wires the
 * toolbar's back button. It then records the starting fold, orientation, free-form and
 * multi-window state, registers a home-key receiver, and only after that calls initData and
 * initView. Configuration and multi-window callbacks compare new state with what was recorded,
 * forward fold and orientation switches to the abstract hooks, and publish window-mode and
 * resume/pause events on LiveDataBus. The main-thread handler and the coroutine scope belong to
 * the activity and are emptied or cancelled in onDestroy.
 */
package com.vivo.newsreader.common.base.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.torviria.widget.toolbar.VToolbar
import com.vivo.newsreader.common.R
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.FreeFormUtils
import com.vivo.newsreader.common.utils.ReflectUtils
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Implements CoroutineScope by handing out MainScope's context, so coroutines launched by
 * subclasses run on the main thread and are cancelled in onDestroy.
 */
abstract class BaseActivity : FragmentActivity(), CoroutineScope {
    private val coroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * Read at the very start of onCreate, so a subclass must set it before super.onCreate runs,
     * for example in a property initializer. True selects the no-titlebar theme, skips the custom
     * title and toolbar, and makes the status bar transparent.
     */
    protected var noTitlebar = false
    /** False keeps the theme's window background instead of the system one (see onCreate). */
    private var needDefaultConfig = true
    /**
     * Bound in onCreate only when noTitlebar is false; otherwise it stays null.
     */
    protected open var toolbar: VToolbar? = null
    /**
     * Holds true until onCreate reads the real state; after that onConfigurationChanged changes it
     * only when the fold state flips.
     */
    protected var isFolded = true
    // 记录上一次的折叠状态，用于监听折叠/展开状态的切换
    private var lastFoldState: Boolean? = null
    /**
     * The last orientation seen. It is updated only while unfolded, so the orientation hook fires
     * only on a real rotation of the unfolded layout.
     */
    private var orientation = 0
    protected var isPad = false
    protected var isMultiWindow = false
    /**
     * Set true when multi-window mode changes and cleared at the end of the next
     * onConfigurationChanged, so subclasses can tell that a configuration change is still
     * expected.
     */
    var isConfigPending = false
    /**
     * Main-looper handler for the delayed home-key and app-switch work; onDestroy drops all of its
     * pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 布局id
     */
    abstract val layoutId: Int

    /**
     * 初始化自定义数据
     */
    abstract fun initData()

    /**
     * 初始化布局
     */
    abstract fun initView()
    abstract fun onFoldStateChanged(isFold: Boolean)
    abstract fun onOrientationChanged(isPortrait: Boolean)
    /**
     * Delay in milliseconds before onHomeKeyPressed runs. Returning 0 or less makes the receiver
     * call it at once.
     */
    protected open fun getHomeKeyDelay(): Int = 350

    /**
     * Only takes effect when called before super.onCreate, because onCreate reads the flag there.
     */
    protected fun setNeedDefaultConfig(need: Boolean) {
        needDefaultConfig = need
    }

    /**
     * 监听home键监听
     */
    protected abstract fun onHomeKeyPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!noTitlebar) {
            setTheme(R.style.Theme_vivo_hasTitlebar)
        } else {
            setTheme(R.style.Theme_vivo_noTitlebar)
        }
        // Theme and window feature are chosen before super.onCreate, because window features must
        // be requested before any content is added.
        var isTitleBarExist = false
        if (!noTitlebar) {
            // requestWindowFeature reports whether the feature was granted; the custom title
            // layout is installed further down only when it was.
            isTitleBarExist = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)
        }
        super.onCreate(savedInstanceState)
        if (!noTitlebar && needDefaultConfig && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 系统资源中的背景. The id is the ROM framework's own drawable; a system without it keeps the
            // theme's background.
            runCatching { window.setBackgroundDrawableResource(50462727) }
        }
        // Keeps the existing flags and adds the light-navigation-bar flag, so navigation icons are
        // drawn dark.
        val option = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = option or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        setContentView(layoutId)
        if (noTitlebar) {
            SystemUiUtils.setStatusBarTransparent(this)
        } else {
            if (isTitleBarExist) {
                // setFeatureInt follows setContentView so the title layout is inflated into the
                // custom title area; the toolbar is then looked up by id.
                window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.set_titlebar)
            }
        }
        if (!noTitlebar) {
            // The title layout must contain a VToolbar with id set_titlebar; a null lookup fails
            // this non-null cast.
            toolbar = findViewById<View>(R.id.set_titlebar) as VToolbar
            toolbar?.apply {
                setNavigationIcon(VToolbar.NAVIGATION_ICON_BACK)
                setNavigationOnClickListener { finish() }
            }
        }
        // Fold state and orientation are recorded here as the baseline that onConfigurationChanged
        // compares against.
        isFolded = FoldableUtils.getFoldState(this)
        NewsLog.debug(TAG,
            "onCreate : isFold :" + isFolded + ", current configuration = " + resources.configuration
        )
        lastFoldState = isFolded
        orientation = resources.configuration.orientation
        isPad = FreeFormUtils.isWindowModeFreeForm(this)
        // Below O, isMultiWindow stays false and no inner-screen override is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isMultiWindow = isInMultiWindowMode
            FoldableUtils.setInnerScreenOverride(isMultiWindow)
        }
        // Registered before initData and initView run, and unregistered in onDestroy.
        registerHomeKeyReceiver()
        initData()
        initView()
    }

    /**
     * Fold and orientation tracking run only on foldable devices; other devices just pass through
     * to super. isConfigPending is cleared on both paths.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (FoldableUtils.isFoldableDevice()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isMultiWindow = isInMultiWindowMode
                FoldableUtils.setInnerScreenOverride(isMultiWindow)
            }
            super.onConfigurationChanged(newConfig)
            NewsLog.info(TAG,
                "onConfigurationChanged, requestedOrientation:" + requestedOrientation
                        + " : " + newConfig +
                        " : " + resources.configuration
            )
            val foldState = FoldableUtils.isFoldedByConfig(newConfig)
            NewsLog.debug(TAG,
                "onConfigurationChanged foldState: $foldState,lastFoldState: $lastFoldState"
            )
            // lastFoldState is null only before onCreate sets it, so the hook fires only on a real
            // change. Example: last state true and the new config unfolded gives isFolded false
            // and onFoldStateChanged(false).
            if (foldState != lastFoldState) {
                isFolded = foldState
                onFoldStateChanged(FoldableUtils.isFoldedByConfig(newConfig))
            }
            lastFoldState = foldState
            // A rotation while folded leaves orientation untouched, so the first unfolded config
            // compares against the value recorded before folding. Undefined or square orientations
            // call no hook but are still stored.
            if (!isFolded) {
                if (newConfig.orientation != orientation) {
                    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        onOrientationChanged(true)
                    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        onOrientationChanged(false)
                    }
                }
                orientation = newConfig.orientation
            }
        } else {
            super.onConfigurationChanged(newConfig)
        }
        isConfigPending = false
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        NewsLog.error(TAG, "onMultiWindowModeChanged: $isInMultiWindowMode")
        // Runs 500 ms later and acts only when entering multi-window mode. Because onDestroy
        // empties the handler, it never runs after destruction.
        handler.postDelayed({
            if (isInMultiWindowMode) {
                ReflectUtils.resumeAppSwitches()
            }
        }, 500)
        isMultiWindow = isInMultiWindowMode
        FoldableUtils.setInnerScreenOverride(isInMultiWindowMode)
        isConfigPending = true
        // Encodes the window mode as an int, with free-form checked first: 1 is free-form, 2 is
        // other multi-window, 0 is full screen. Example: a free-form window that is also in
        // multi-window mode posts 1.
        val value = if (FreeFormUtils.isWindowModeFreeForm(this)) {
            1
        } else if (isInMultiWindowMode) {
            2
        } else {
            0
        }
        LiveDataBus.getInstance().createApi(ArticleEvents::class.java).windowMode
            .postValue(value)
    }

    override fun onResume() {
        super.onResume()
        // Matched by simple class name. A class with that name posts to videoDetailResumed instead of sending
        // its decor view through pageResumed.
        if (this.javaClass.simpleName == "VideoDetailActivity") {
            LiveDataBus.getInstance().createApi(ArticleEvents::class.java).videoDetailResumed
                .postValue("VideoDetailActivity-onResume")
            return
        }
        // Sends the class's simple name together with its decor view, so listeners can tell pages
        // apart by name.
        LiveDataBus.getInstance().createApi(ArticleEvents::class.java).pageResumed
            .postValue(Pair(this.javaClass.simpleName, window.decorView))
    }

    override fun onPause() {
        super.onPause()
        // Same name match: this class posts to videoDetailPaused and skips the pagePaused post.
        if (this.javaClass.simpleName == "VideoDetailActivity") {
            LiveDataBus.getInstance().createApi(ArticleEvents::class.java).videoDetailPaused
                .postValue("VideoDetailActivity-onPause")
            return
        }
        LiveDataBus.getInstance().createApi(ArticleEvents::class.java).pagePaused
            .postValue(this.javaClass.simpleName)
    }

    override fun onDestroy() {
        // Coroutines are cancelled first so none resumes during teardown; the cleanup after super
        // runs inside a try whose exceptions are ignored.
        coroutineScope.cancel()
        super.onDestroy()
        try {
            window.decorView.systemUiVisibility
            handler.removeCallbacksAndMessages(null)
            unregisterHomeKeyReceiver()
        } catch (ignored: Exception) {
        }
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Only Color.BLACK sets the light-status-bar flag, which gives dark icons; any other colour
     * clears it. The bar's colour itself is not changed here.
     */
    protected fun changeStatusBarColor(color: Int) {
        NewsLog.debug(TAG, "changeStatusBarColor, color: $color")
        try {
            val decorView = window.decorView
            var flags = decorView.systemUiVisibility
            flags = if (color == Color.BLACK) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            decorView.systemUiVisibility = flags
        } catch (e: Exception) {
            NewsLog.error(TAG, "changeStatusBarColor fail", e)
        }
    }

    /**
     * Sets the colour first; only Color.WHITE then turns on the light-navigation-bar flag, and
     * every other colour clears it.
     */
    protected fun changeNavigationBarColor(color: Int) {
        try {
            window.navigationBarColor = color
            val decorView = window.decorView
            var flags = decorView.systemUiVisibility
            flags =
                if (color == Color.WHITE) flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            decorView.systemUiVisibility = flags
        } catch (e1: Exception) {
            NewsLog.debug(TAG, "changeNavigationBarColor: e1 = $e1")
        }
    }

    /**
     * Nullable so that unregisterHomeKeyReceiver can null it after the first unregister, which
     * makes any later call do nothing.
     */
    private var homeKeyReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        private val reasonKey = "reason"
        private val homeKeyValue = "homekey"

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Acts only on close-system-dialogs broadcasts whose reason extra equals homekey;
            // every other reason is ignored.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
                val reason = intent.getStringExtra(reasonKey)
                if (reason != null && reason == homeKeyValue) {
                    // getHomeKeyDelay is read when each broadcast arrives. The delayed call goes
                    // through the shared handler, so onDestroy drops it.
                    if (getHomeKeyDelay() > 0) {
                        handler.postDelayed({ onHomeKeyPressed() }, getHomeKeyDelay().toLong())
                    } else {
                        onHomeKeyPressed()
                    }
                }
            }
        }
    }

    private fun registerHomeKeyReceiver() {
        val homeKeyFilter = IntentFilter()
        homeKeyFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(homeKeyReceiver, homeKeyFilter)
    }

    private fun unregisterHomeKeyReceiver() {
        val receiver = homeKeyReceiver
        if (receiver != null) {
            unregisterReceiver(receiver)
            homeKeyReceiver = null
        }
    }

    companion object {
        private const val TAG = "BaseActivity_TAG"
    }
}
