/*
 * Application class for the article module that sets up monitoring, the V5 WebView loader and a
 * WebView SDK at startup, then reacts to lifecycle callbacks. Foreground and background switches
 * post count events on LiveDataBus and, when the app_authorized preference is true, report app
 * status. Going to background while reading aloud and off the detail page uploads break data for
 * the current article. Activity callbacks track whether a detail page was last started and keep at
 * most three detail pages open. Companion fields expose these flags and the Application instance
 * to other code.
 */
package com.vivo.newsreader.article

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.vivo.monitor.BaseCollector
import com.vivo.monitor.Monitor
import com.vivo.newsreader.article.binding2.updateBreakCache
import com.vivo.newsreader.article.binding2.uploadBreakData
import com.vivo.newsreader.MainActivity
import com.vivo.newsreader.article.preload.WebViewPreloadManager
import com.vivo.newsreader.article.readTime.ReadTimeManager
import com.vivo.newsreader.article.view.ArticleDetailActivity
import com.vivo.newsreader.article.voice.ArticleDataManager
import com.vivo.newsreader.article.voice.ArticleVoiceManager
import com.vivo.newsreader.article.voice.observer.ApplicationLifecycleObserver
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.events.CountEvents
import com.vivo.newsreader.common.tracking.AppReporter
import com.vivo.newsreader.common.utils.AppUninstallReceiver
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.frameapi.application.BaseModuleApplication
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadModel
import com.vivo.webviewsdk.OperationWebViewSdk
import com.vivo.v5.webkit.V5Loader
import com.vivo.vcode.Tracker
import com.vivo.vcode.TrackerConfig
import com.vivo.vcode.bean.ModuleInfo
import com.vivo.vcode.bean.SingleEvent

import java.util.HashMap
import java.util.Stack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ArticleApplication : BaseModuleApplication() {
    /**
     * True from onCreate until the first foreground or background switch, so the first foreground
     * event after launch is not reported.
     */
    private var mIsFirstIn = false
    private lateinit var installReceiver: AppUninstallReceiver
    /**
     * Created in onCreate and capped at three entries by onActivityCreated, with the newest page
     * on top.
     */
    var store // 用于记录 ArticleDetailActivity
            : Stack<ArticleDetailActivity>? = null
    override fun onCreate() {
        super.onCreate()
        NewsLog.debug(TAG, "onCreate")
        // Kept in the companion so other code can reach the Application through application or
        // getCurrentApplication.
        mApplication = this
        mIsFirstIn = true
        initHttpDns()
        openHttpDebug()
        initV5()
        OperationWebViewSdk.getInstance().init(this).setDebugEnabled(true)

        //初始化朗读数据
        ArticleVoiceManager
        //获取tts配置
        ReadTimeManager.initTtsConfig()

        //监听应用前后台切换
        ApplicationLifecycleObserver.register(this)

        // Watches package install and removal broadcasts; it is unregistered in onTerminate.
        installReceiver = AppUninstallReceiver()
        var filter = IntentFilter()
        filter.addAction("android.intent.action.PACKAGE_REMOVED")//卸载广播
        filter.addAction("android.intent.action.PACKAGE_ADDED")//安装广播
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package")
        registerReceiver(installReceiver, filter)

        // The activity callbacks reach store only through null-safe calls, so while it is null
        // their bookkeeping is skipped.
        store = Stack()
    }

    override fun onTerminate() {
        super.onTerminate()
        OperationWebViewSdk.getExistingInstance().release()
        unregisterReceiver(installReceiver)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        NewsLog.debug(TAG, "onConfigurationChanged")
    }

    override fun onBackgroundToForeground() {
        super.onBackgroundToForeground()
        NewsLog.debug(TAG, "onBackgroundToForeground:mIsFirstIn=$mIsFirstIn")
        // The first switch after onCreate counts as launch, not a return, so the flag is cleared
        // and nothing is posted or reported.
        if (mIsFirstIn) {
            mIsFirstIn = false
            return
        }
        // The value comes from PreferenceDelegate with a default of false. Status 0 is reported
        // here, and onForegroundToBackground reports 1.
        val mAuthorizedState by PreferenceDelegate("app_authorized",false)
        if(mAuthorizedState){
            AppReporter.setPageStartTime(System.currentTimeMillis())
            AppReporter.reportAppStatus(0)
        }
        //发送进入的pageindex
        LiveDataBus.getLazyInstance().createApi(CountEvents::class.java).toForeground.post(1)
    }

    override fun onForegroundToBackground() {
        super.onForegroundToBackground()
        NewsLog.debug(TAG, "onForegroundToBackground")
        // Clearing the flag here means that, if the first switch is to background, the next return
        // to foreground is reported.
        if (mIsFirstIn) {
            mIsFirstIn = false
        }
        //发送退出的pagecount
        LiveDataBus.getLazyInstance().createApi(CountEvents::class.java).toBackground.post(1)

        // This runs only when the last started activity was not a detail page and reading aloud is
        // on. The article from ArticleDataManager is sent together with its JSON form and 0.
        if (mOnArticleActivityDetailStarted == false && ArticleVoiceManager.isOpenArticleRead()) {
            NewsLog.debug(TAG, "uploadBreakData：voice data")
            val article = ArticleDataManager.getCurrentArticle()
            uploadBreakData(article, PreloadModel.toArticleJson(article), 0)
        }
        val mAuthorizedState by PreferenceDelegate("app_authorized",false)
        if(mAuthorizedState){
            AppReporter.reportAppStatus(1)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        NewsLog.debug(TAG, "onActivityStarted:")
        // Saves whether the previous started activity was a detail page before the flag is
        // overwritten. For example, going from a detail page to MainActivity leaves
        // isActivityDetailBack true and the started flag false.
        mIsActivityDetailBack = mOnArticleActivityDetailStarted
        mOnArticleActivityDetailStarted = activity is ArticleDetailActivity
        if (mOnArticleActivityDetailStarted == false && ArticleStyles.getStyleMode() != 1) {
            // Each qualifying start launches a new IO scope, and updateBreakCache runs one second
            // later off the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                delay(1000)
                updateBreakCache()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        super.onActivityCreated(activity, bundle)
        // mMainActivityAlive stays true from MainActivity creation until onActivityDestroyed
        // clears it.
        if (activity is MainActivity) {
            mMainActivityAlive = true
        }
        if (activity is ArticleDetailActivity) {
            //已记录的文章详情页达到三个时，finish栈顶的一个
            if(store?.size?:0 >= 3){
                store?.pop()?.finish()
            }
            store?.push(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        if (activity is MainActivity) {
            mMainActivityAlive = false
        }
        if (activity is ArticleDetailActivity) {
            // This also runs for a page that was popped and finished above; remove then finds
            // nothing and returns false.
            store?.remove(activity)
        }
    }

    private fun initV5() {
        // The load state and error code are only logged, and startup goes on whatever the result.
        val loadState = V5Loader.loadV5(this)
        val code = V5Loader.getErrorCode()
        NewsLog.debug(TAG, "initV5,loadState:$loadState,code:$code")

        //页面初始化预加载
        Looper.getMainLooper().queue.addIdleHandler {
            WebViewPreloadManager.prewarmWebView()
            false
        }
    }

    private fun initHttpDns() {
        NewsLog.debug(TAG, "initHttpDns:")
        Monitor.init(this)
        // attach configures the tracker, and send forwards each monitor event string as a single
        // tracker event.
        Monitor.register(object : BaseCollector() {
            override fun attach(context: Context) {
                NewsLog.debug(TAG, "HttpDnsService.setCollector:init")
                TrackerConfig.setIdentifier("YOUR_MODULE_ID", 3)
                TrackerConfig.initByComponent(this@ArticleApplication,
                    false, ModuleInfo("YOUR_MODULE_ID", "2401", "2.4.0.1", "null", 1))
            }

            override fun send(event: String) {
                NewsLog.debug(TAG, "onEvent：monitor event data: $event")
                val eventID = "YOUR_MODULE_ID|10001"
                val eventMap = HashMap<String, String>()
                // The raw event string is the only map entry, under the key monitor, and its
                // timestamp is taken at send time.
                eventMap["monitor"] = event
                Tracker.onSingleEvent(
                    SingleEvent("YOUR_MODULE_ID",
                        eventID,
                        System.currentTimeMillis(),
                        0,
                        eventMap))
            }
        })
    }

    private fun openHttpDebug() {
    }

    companion object {
        private var mApplication: Application? = null
        /**
         * These flags are only ever assigned non-null values, and callers read them through the
         * getters below.
         */
        private var mOnArticleActivityDetailStarted: Boolean? = false
        private var mIsActivityDetailBack: Boolean? = false
        private var mHandler = Handler(Looper.getMainLooper())
        val application: Application?
            get() = mApplication

        fun getCurrentApplication(): Application? {
            return application
        }
        val onArticleActivityDetailStarted: Boolean?
            get() = mOnArticleActivityDetailStarted
        fun getDetailStartedFlag(): Boolean? {
            return onArticleActivityDetailStarted
        }
        val isActivityDetailBack: Boolean?
            get() = mIsActivityDetailBack

        /** Whether the app's MainActivity has been created and not yet destroyed. */
        private var mMainActivityAlive: Boolean? = false
        fun isMainActivityAlive(): Boolean? = mMainActivityAlive

        const val TAG = "ArticleApplication"
    }


}
