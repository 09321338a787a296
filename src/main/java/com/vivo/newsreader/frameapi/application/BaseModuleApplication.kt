package com.vivo.newsreader.frameapi.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Base of the module Applications that FrameApiApplication creates by reflection and drives: it
 * forwards the application's lifecycle, the activity callbacks and the foreground/background
 * switches to them. A module is a Context on the application's base context.
 */
open class BaseModuleApplication : Application() {

    private var appContext: Context? = null

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    fun setApplicationContext(context: Context) {
        appContext = context
    }

    override fun getApplicationContext(): Context = appContext ?: super.getApplicationContext()

    open fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    open fun onActivityStarted(activity: Activity) {}

    open fun onActivityDestroyed(activity: Activity) {}

    open fun onBackgroundToForeground() {}

    open fun onForegroundToBackground() {}
}
