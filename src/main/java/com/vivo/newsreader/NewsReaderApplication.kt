/*
 * Sets up the app process. In every process it records the application instance, registers the
 * data-usage and firewall receivers, and prepares WebView and WebTurbo. In the main process it
 * also starts the tracker, counts started activities, and kills the process on a status message
 * while none is started. It relays subscribe, collection and login events onto matching relayed
 * bus channels, and starts Koin with the feature modules in onCreate.
 */
package com.vivo.newsreader

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.webkit.WebSettings
import android.webkit.WebView
import com.vivo.e.lifecycle.WebTurbo
import com.vivo.e.lifecycle.WebTurboConfig
import com.vivo.newsreader.article.di.getModule
import com.vivo.newsreader.article.preload.WebResponseAdapter
import com.vivo.newsreader.collection.di.koinModule
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.MobileDataUsageReceiver
import com.vivo.newsreader.common.base.MobileFireWallReceiver
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.PayloadEvents
import com.vivo.newsreader.common.events.ToggleEvents
import com.vivo.newsreader.common.ui.StatusSource
import com.vivo.newsreader.common.utils.AppContextHolder
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.di.DiModules
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.setting.b.settingModule
import com.vivo.newsreader.subscribe.di.getSubscribeModule
import com.vivo.newsreader.video.di.module as videoModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class NewsReaderApplication : FrameApiApplication() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Published as soon as the base context is attached, so code that runs before onCreate can
        // already reach the application context.
        AppContextHolder.setAppContext(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Start Koin, a lightweight dependency injection framework for Kotlin
        startKoin {
            // Declare used Android context
            androidContext(this@NewsReaderApplication)
            // Koin 3.1 times its work at INFO and DEBUG through kotlin.time.TimeMark as a class, which
            // the Kotlin 2 standard library has as an interface: log errors only.
            androidLogger(Level.ERROR)
            // Declare used modules
            modules(koinModules)
        }
    }

    /**
     * Builds the WebTurbo config with a new empty cookie map per call, the default WebView user
     * agent, and a WebResponseAdapter around each response. The config is handed to the shared
     * instance before WebTurbo.start.
     */
    private fun initWebTurbo() {
        val webTurboConfig = WebTurboConfig.Builder(this)
            .setCookieProvider { HashMap<String, String>() }
            .setUserAgentProvider { WebSettings.getDefaultUserAgent(this) }
            .setResponseWrapperFactory { url, type, inputStream ->
                WebResponseAdapter(url, type, inputStream)
            }
            .setDebugEnabled(false)
        WebTurboConfig.getInstance().init(webTurboConfig)
        WebTurbo.start()
    }

    override fun onBaseAttached() {
        val processName = DeviceInfoUtils.getProcessName(this)
        NewsLog.debug(TAG, "init global configs, processName: $processName")
        setApplication(this)
        registerDataUsageReceiver()
        registerFirewallReceiver()
        // Give WebView its own data directory in processes other than the main one
        initWebViewSuffix()
        // Runs after initWebViewSuffix because WebView rejects a data directory suffix once the
        // process uses it, and the user-agent provider here goes through WebSettings.
        initWebTurbo()
        // Everything above runs in every process; the rest runs only in the main process, whose
        // name equals the package name.
        if (packageName != processName) {
            NewsLog.debug(TAG, "process name: $processName, return")
            return
        }
        // The tracker starts once the user has agreed, before the modules register with it.
        initVCode(this)

        // On a first launch this runs from initApp, after MainActivity started: count what has.
        appCount = activityCount
        // Keeps appCount as started minus stopped activities. For example, two starts give 2, and
        // stopping both brings it back to 0, which logs the move to background.
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                NewsLog.debug(TAG, "onActivityCreated")
            }

            override fun onActivityStarted(activity: Activity) {
                NewsLog.debug(TAG, "onActivityStarted")
                appCount++
            }

            override fun onActivityResumed(activity: Activity) {
                NewsLog.debug(TAG, "onActivityResumed")
            }

            override fun onActivityPaused(activity: Activity) {
                NewsLog.debug(TAG, "onActivityPaused")
            }

            override fun onActivityStopped(activity: Activity) {
                NewsLog.debug(TAG, "onActivityStopped")
                appCount--
                if (appCount == 0) {
                    NewsLog.debug(TAG, "enter background")
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                NewsLog.debug(TAG, "onActivitySaveInstanceState")
            }

            override fun onActivityDestroyed(activity: Activity) {
                NewsLog.debug(TAG, "onActivityDestroyed")
            }

        })

        // observeForever has no lifecycle owner, so this listener lives as long as the process.
        // Any status value kills the process when appCount is 0; while an activity is started, the
        // value is only logged.
        LiveDataBus.getInstance()
            .createApi(StatusSource::class.java)
            .statusLiveData.observeForever { type ->
                NewsLog.debug(TAG, "receive mobile usage message : type = $type, appCount=  $appCount")
                if (appCount == 0) {
                    NewsLog.debug(TAG, "receive mobile usage message and kill the background process")
                    Process.killProcess(Process.myPid())
                }
        }
        subscribeStateBus()
    }

    private fun initWebViewSuffix() {
        // The static getProcessName and setDataDirectorySuffix exist only from Android P; on older
        // versions nothing is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName()
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    override fun initApp() {
        super.initApp()
    }

    /**
     * Makes this the app-wide instance before onCreate, for the modules that load in
     * attachBaseContext.
     */
    private fun setApplication(application: BaseApplication) {
        BaseApplication.INSTANCE = application
    }

    /**
     * One receiver gets both the data-usage-excess action and the per-minute time tick. The
     * permission argument limits which senders may deliver to it.
     */
    private fun registerDataUsageReceiver() {
        val mobileDataUsageReceiver = MobileDataUsageReceiver()
        val filter = IntentFilter("com.iqoo.secure.action.DATA_USAGE_EXCESS")
        filter.addAction(Intent.ACTION_TIME_TICK)
        registerReceiver(mobileDataUsageReceiver, filter, "com.iqoo.secure.permission.DATA_USAGE_EXCESS_WARNING", null)
    }

    private fun registerFirewallReceiver() {
        val mobileFireWallReceiver = MobileFireWallReceiver()
        val filter = IntentFilter("com.iqoo.secure.firewall.change")
        registerReceiver(mobileFireWallReceiver, filter, "com.iqoo.secure.datamonitorprovider.permission", null)
    }

    /**
     * Changed only by the lifecycle callbacks and read by the status observer, all on the main
     * thread.
     */
    private var appCount = 0

    /**
     * Initialised during construction, so the list is ready when onCreate passes it to Koin even
     * though it is declared further down.
     */
    private val koinModules = arrayListOf(
        DiModules.getModule(),
        settingModule,
        getModule(),
        getSubscribeModule(),
        koinModule,
        videoModule
    )

    /**
     * Each channel is observed forever, and its values are reposted unchanged on the matching
     * relayed channel.
     */
    private fun subscribeStateBus() {
        LiveDataBus.getInstance().createApi(PayloadEvents::class.java).subscribeState.observeForever(this::dispatchSubscribeState)

        LiveDataBus.getInstance().createApi(CollectionEvents::class.java).collectionState.observeForever(this::dispatchCollectionState)

        LiveDataBus.getInstance().createApi(ToggleEvents::class.java).loggedIn.observeForever(this::dispatchLoginState)
    }

    private fun dispatchSubscribeState(it: HashMap<String, Any>) {
        NewsLog.info(TAG, " ===> globalSubscribeState")
        // postValue moves the value to the main thread; if several values arrive before it runs,
        // relayed observers see only the latest.
        LiveDataBus.getInstance().createApi(PayloadEvents::class.java).subscribeStateRelayed.postValue(it)
    }

    private fun dispatchCollectionState(it: HashMap<String, Any>) {
        NewsLog.info(TAG, " ===> globalCollectionState")
        LiveDataBus.getInstance().createApi(CollectionEvents::class.java).collectionStateRelayed.postValue(it)
    }

    private fun dispatchLoginState(it: Boolean) {
        NewsLog.info(TAG, " ===> globalCollectionState")
        LiveDataBus.getInstance().createApi(ToggleEvents::class.java).loggedInRelayed.postValue(it)
    }
    companion object Companion {
        private const val TAG = "NewsReaderApplication"
    }
}
