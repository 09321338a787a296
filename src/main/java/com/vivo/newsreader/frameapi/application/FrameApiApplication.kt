/*
 * Base application that creates a fixed list of module application classes by reflection and
 * forwards application and activity lifecycle events to each of them. Modules are loaded in
 * attachBaseContext when a stored authorization flag is true, or otherwise in initApp.
 * modulesLoaded stops a second load, and loading happens only in the main process. Activity start
 * and stop callbacks keep a count of started activities to detect foreground and background
 * transitions. The companion holds a one-time tracker initialization.
 */
package com.vivo.newsreader.frameapi.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.frameapi.service.ModuleServiceManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.vcode.TrackerConfig
import java.util.ArrayList

private const val TAG: String = "FrameApiApplication"

open class FrameApiApplication : BaseApplication() {

    /**
     * Number of started activities not yet stopped; 0 means the app is in the background.
     */
    protected var activityCount = 0
    private var inBackground: Boolean = false
    private var modulesLoaded:Boolean = false
    val modules: ArrayList<BaseModuleApplication> = ArrayList()

    open fun onBaseAttached() {}

    companion object{
        /**
         * Set before TrackerConfig.init, so later initVCode calls in this process only log.
         */
        var vcodeInitialized = false
        fun initVCode(application: Application) {
             NewsLog.debug(TAG, "init VCode, isVCodeInit: $vcodeInitialized")
            if (!vcodeInitialized) {
                vcodeInitialized = true
                TrackerConfig.setIdentifier("VCODE_APP_ID_PLACEHOLDER", 3)
                TrackerConfig.init(application, false)
            }
        }
    }

    /**
     * The flag comes from the "default" preferences; any exception while reading leaves it false.
     * When it is false, no modules are loaded here, so the attach loop below does nothing until
     * initApp loads them.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        NewsLog.debug(TAG, "attach base context")
        var isPolicyAuthorized = false
        try {
            isPolicyAuthorized =
                base.getSharedPreferences("default", Context.MODE_PRIVATE)
                    .getBoolean("app_authorized", false)
        } catch (exception: Exception) {
        }

        if (isPolicyAuthorized){
            onBaseAttached()
            loadModules(base)
        }

        // Services are initialized whether or not the policy flag is set.
        ModuleServiceManager.getInstance()?.initServices(base)

        for (module in modules) {
            module.attachBaseContext(base)
        }
    }

    override fun onCreate() {
        super.onCreate()
        NewsLog.debug(TAG, "application onCreate")
        registerLifecycleCallbacks()

        // Each module gets onCreate before setApplicationContext.
        for (module in modules) {
            module.onCreate()
            module.setApplicationContext(this)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        for (module in modules) {
            module.onLowMemory()
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        for (module in modules) {
            module.onTerminate()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        for (module in modules) {
            module.onTrimMemory(level)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        for (module in modules) {
            module.onConfigurationChanged(newConfig)
        }
    }

    override fun initApp() {
        NewsLog.debug(TAG, "init module application")

        // Runs the same loading path as an authorized attachBaseContext. For each module it then
        // performs attach, create and context setup in one pass, using baseContext.
        onBaseAttached()
        loadModules(baseContext)

        for (module in modules) {
            module.attachBaseContext(baseContext)
            module.onCreate()
            module.setApplicationContext(this)
        }
    }

    private fun loadModules(base: Context) {
        if (modulesLoaded){
            return
        }
        // Only the process whose name equals the package name loads modules. In other processes
        // modulesLoaded stays false and the list stays empty.
        val processName = DeviceInfoUtils.getProcessName(this);
        if (packageName != processName){
            return
        }
        // Set before any class is created, so a module that fails to construct is not retried on a
        // later call.
        modulesLoaded = true
        val modulesName = ArrayList<String>()
        modulesName.add("com.vivo.newsreader.setting.SettingApplication")
        modulesName.add("com.vivo.newsreader.account.AccountApplication")
        modulesName.add("com.vivo.newsreader.article.ArticleApplication")
        modulesName.add("com.vivo.newsreader.preload.PreloadApplication")
        modulesName.add("com.vivo.newsreader.subscribe.SubscribeApplication")
        modulesName.add("com.vivo.newsreader.push.PushApplication")
        modulesName.add("com.vivo.newsreader.collection.CollectionApplication")
        modulesName.add("com.vivo.newsreader.video.VideoApplication")
        for (name in modulesName) {
            // Classes that are not found are skipped silently, so only the modules present in the
            // build end up in modules.
            val moduleClass = findModuleClass(name)?: continue
            // Tries a constructor taking Context, passing base. Any exception falls through to the
            // no-argument constructor below.
            try {
                var instancesConstructor =
                    moduleClass.getConstructor(Context::class.java)
                instancesConstructor.isAccessible = true
                modules.add(instancesConstructor.newInstance(base) as BaseModuleApplication)
            } catch (e: Exception) {
                // Fall back to the no-argument constructor
                try {
                    var instancesConstructor =
                        moduleClass.newInstance()
                    modules.add(instancesConstructor as BaseModuleApplication)
                } catch (e: IllegalAccessException) {
                } catch (e: InstantiationException) {
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when Class.forName cannot find the class.
     */
    private fun findModuleClass(name: String): Class<*>? {
        var clazz: Class<*>? = null
        try {
            clazz = Class.forName(name)
        } catch (exception: ClassNotFoundException) {
        }
        return clazz
    }

    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                for (module in modules) {
                    module.onActivityCreated(activity, savedInstanceState)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                NewsLog.debug(TAG, "application: onActivityStarted")
                var needCallActivityLifecycle = false
                // Post-increment compares the old value. Example: with count 0 the test passes and
                // count becomes 1, marking the background-to-foreground transition.
                if (activityCount++ == 0) {
                    inBackground = false
                    NewsLog.debug(TAG, "Application is isForeground")
                    needCallActivityLifecycle = true
                    for (module in modules) {
                        module.onBackgroundToForeground()
                    }
                }

                // On the transition start, modules get onBackgroundToForeground instead of
                // onActivityStarted, never both.
                if (!needCallActivityLifecycle) {
                    for (module in modules) {
                        module.onActivityStarted(activity)
                    }
                }
            }

            override fun onActivityStopped(activity: Activity) {
                NewsLog.debug(TAG, "application: onActivityStopped")
                // Pre-decrement compares the new value. Example: count 1 becomes 0, which signals
                // background. The reset to 0 keeps a stray extra stop from driving the count
                // negative.
                if (--activityCount <= 0) {
                    NewsLog.debug(TAG, "Application is isBackground")
                    activityCount = 0
                    inBackground = true
                    for (module in modules) {
                        module.onForegroundToBackground()
                    }
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                for (module in modules) {
                    module.onActivityDestroyed(activity)
                }
            }

            // These callbacks are required by the interface but are not forwarded to modules.
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}
        })
    }
}
