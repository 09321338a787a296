/*
 * Gives settings screens built on PreferenceActivity the same frame as BaseActivity. onCreate
 * applies the titlebar theme and open transition, requests the custom title, styles the preference
 * list, binds the toolbar back button, records the fold state and registers a home-key receiver.
 * On foldable devices, configuration changes and onResume force smallestScreenWidthDp to 638 when
 * unfolded in a single window and to 360 otherwise, so resources are picked for that width. Fold
 * and orientation changes go to the abstract hooks, resume and pause are posted on LiveDataBus,
 * finish plays the close transition, and onDestroy drops pending handler work and unregisters the
 * receiver.
 */
package com.vivo.newsreader.common.base.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceActivity
import android.view.View
import android.view.Window
import android.widget.ListView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.newsreader.common.R
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.ReflectUtils
import com.vivo.newsreader.common.utils.animation.applyCloseTransition
import com.vivo.newsreader.common.utils.animation.applyOpenTransition
import com.vivo.newsreader.common.utils.osadapter.isAtLeastVersion12
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog

/**
 * 设置项的基Activity
 */
abstract class BasePreferenceActivity : PreferenceActivity() {
    /**
     * Readable from outside, but assigned only here in onCreate.
     */
    var toolbar: VToolbar? = null
        private set
    private var listView: ListView? = null
    private var isFolded = true
    private var lastFoldState: Boolean? = null
    private val handler = Handler(Looper.getMainLooper())

    abstract fun onFoldStateChanged(isFold: Boolean)
    abstract fun onOrientationChanged(isPortrait: Boolean)
    /**
     * Final, so every subclass waits 350 ms before onHomeKeyPressed.
     */
    protected fun getHomeKeyDelay(): Int = 350

    /**
     * 监听home键返回事件
     */
    protected abstract fun onHomeKeyPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Theme, transition and window feature are all set before super.onCreate, since features
        // must be requested before content exists.
        setTheme(R.style.Theme_vivo_hasTitlebar)
        applyOpenTransition()
        val success = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 系统资源中的背景. The id is the ROM framework's own drawable; a system without it keeps the
            // theme's background.
            runCatching { window.setBackgroundDrawableResource(50462727) }
        }
        // The custom title layout is installed only if the feature request succeeded.
        if (success) {
            window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.set_titlebar)
        }
        // Clears the padding and dividers and makes the selector transparent, so list rows sit
        // flush and show no highlight.
        setupListView()
        // As in BaseActivity, the title layout must hold a VToolbar with this id for the non-null
        // cast to succeed.
        toolbar = findViewById<View>(R.id.set_titlebar) as VToolbar
        listView = findViewById(android.R.id.list)
        if (isAtLeastVersion12()) {
            // Applied only when OsAdapter reports version 12 or later. The ROM's list view has this
            // method; a stock one doesn't, so it is looked up at run time.
            listView?.let { runCatching { it.javaClass.getMethod("setHoldingModeEnabled", Boolean::class.javaPrimitiveType).invoke(it, false) } }
        }
        toolbar?.apply {
            setNavigationIcon(VToolbar.NAVIGATION_ICON_BACK)
            setNavigationOnClickListener { finish() }
        }
        // Baseline for the fold comparison in onConfigurationChanged.
        isFolded = FoldableUtils.getFoldState(this)
        lastFoldState = isFolded
        registerHomeKeyReceiver()
    }
    private fun setupListView() {
        val listView = getListView()
        listView?.apply {
            setPadding(0, 0, 0, 0)
            setDivider(null)
            setSelector(android.R.color.transparent)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (FoldableUtils.isFoldableDevice()) {
            // Example: unfolded and full screen gives 638; folded, or in multi-window on N and
            // later, gives 360. The value overwrites newConfig and is pushed into resources before
            // super, so the activity sees the adjusted width.
            val smallestScreenWidth =
                if (!FoldableUtils.isFoldedByConfig(newConfig) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode)) {
                    638
                } else {
                    360
                }
            newConfig.smallestScreenWidthDp = smallestScreenWidth
            resources.updateConfiguration(newConfig, resources.displayMetrics)
            super.onConfigurationChanged(newConfig)
            NewsLog.debug(
                TAG,
                "onConfigurationChanged, requestedOrientation:" + requestedOrientation
            )
            val foldState = FoldableUtils.isFoldedByConfig(newConfig)
            NewsLog.debug(TAG,
                "onConfigurationChanged foldState: $foldState, lastFoldState: $lastFoldState"
            )
            if (foldState != lastFoldState) {
                isFolded = foldState
                onFoldStateChanged(FoldableUtils.isFoldedByConfig(newConfig))
            }
            lastFoldState = foldState
            // No previous orientation is kept here, so every configuration change while unfolded
            // calls onOrientationChanged, even one that does not rotate.
            if (!isFolded) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    onOrientationChanged(true)
                } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    onOrientationChanged(false)
                }
            }
        } else {
            super.onConfigurationChanged(newConfig)
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // Same 500 ms delayed app-switch resume as BaseActivity; it runs only when entering
        // multi-window mode.
        handler.postDelayed({
            if (isInMultiWindowMode) ReflectUtils.resumeAppSwitches()
        }, 500)
        // Only the inner-screen override is updated; no window-mode event is posted from this
        // class.
        FoldableUtils.setInnerScreenOverride(isInMultiWindowMode)
    }

    override fun onResume() {
        super.onResume()
        val configuration = resources.configuration
        // Same 638/360 rule as onConfigurationChanged, applied to the current configuration each
        // time the activity resumes.
        val smallWindow =
            if (!FoldableUtils.isFoldedByConfig(configuration) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode)) {
                638
            } else {
                360
            }
        configuration.smallestScreenWidthDp = smallWindow
        resources.updateConfiguration(configuration, resources.displayMetrics)
        // No class is singled out here; every subclass posts its simple name and decor view.
        LiveDataBus.getInstance().createApi(ArticleEvents::class.java).pageResumed
            .postValue(Pair(javaClass.simpleName, window.decorView))
    }

    override fun onPause() {
        super.onPause()
        LiveDataBus.getInstance().createApi(ArticleEvents::class.java).pagePaused
            .postValue(javaClass.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Emptied after super, so delayed home-key and app-switch callbacks do not run on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        unregisterHomeKeyReceiver()
    }

    override fun finish() {
        super.finish()
        // Runs right after super.finish and pairs with the applyOpenTransition call in onCreate.
        applyCloseTransition()
    }

    /**
     * 注册home键监听
     */
    private fun registerHomeKeyReceiver() {
        val homeKeyFilter = IntentFilter()
        homeKeyFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(homeKeyReceiver, homeKeyFilter)
    }

    /**
     * 取消注册home键监听
     */
    private fun unregisterHomeKeyReceiver() {
        // Unregisters on each call; onDestroy is its only caller.
        unregisterReceiver(homeKeyReceiver)
    }

    /**
     * Lazy, so the receiver is created on the first registerHomeKeyReceiver call in onCreate, and
     * that same instance is later unregistered.
     */
    private val homeKeyReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            private val reasonKey = "reason"
            private val homeKeyValue = "homekey"

            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
                    val reason = intent.getStringExtra(reasonKey)
                    if (reason != null && reason == homeKeyValue) {
                        // The delay comes from the final getHomeKeyDelay, and the delayed call
                        // goes through the handler that onDestroy clears.
                        if (getHomeKeyDelay() > 0) {
                            handler.postDelayed({ onHomeKeyPressed() }, getHomeKeyDelay().toLong())
                        } else {
                            onHomeKeyPressed()
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "BaseActivity_TAG"
    }
}
