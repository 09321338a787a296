/*
 * Acts as the process-wide Application: onCreate stores it in a static INSTANCE, which the
 * companion's accessors return as the app or as a Context, and registers it with NightModeManager
 * until onTerminate unregisters it. It also owns one ViewModelStore, so ViewModels kept there live
 * as long as the application object.
 */
package com.vivo.newsreader.common.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.vivo.newsreader.common.utils.mode.NightModeManager

open class BaseApplication : Application(), ViewModelStoreOwner {

    private val viewModelStore = ViewModelStore()

    var foreground: Boolean = false

    companion object {
        /**
         * Set only in onCreate; because it is lateinit, any accessor read before then throws.
         */
        lateinit var INSTANCE: BaseApplication

        @JvmStatic
        fun getInstance() = INSTANCE

        /**
         * The JVM getter is renamed so that it does not clash with getInstance() above.
         */
        @get:JvmName("instance")
        val instance get() = INSTANCE

        val appContext: Context get() = INSTANCE

        fun getContext(): Context = INSTANCE
    }

    override fun getViewModelStore(): ViewModelStore = viewModelStore

    override fun onCreate() {
        super.onCreate()

        INSTANCE = this

        //暗夜模式监听
        NightModeManager.registerObserver(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        NightModeManager.unregisterObserver(this)
    }

    open fun initApp() {

    }

}
