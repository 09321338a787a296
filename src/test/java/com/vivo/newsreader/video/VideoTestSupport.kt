package com.vivo.newsreader.video

import android.app.Application
import android.os.Looper
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.livedatabus.ChannelObservable
import com.vivo.newsreader.video.cache.PlayControllerRegistry
import com.vivo.newsreader.video.di.module
import newsserver.NewsServer
import org.junit.Assert.assertTrue
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The news-server stand-in, the app's Koin module for video, and waiting for the app's background work. */
object VideoTestSupport {
    lateinit var baseUrl: String

    fun start(): Application {
        baseUrl = NewsServer.start()
        val app = RuntimeEnvironment.getApplication()
        startKoin { androidContext(app); modules(module) }
        // As AccountApplication does: sign-ins and sign-outs reach AccountManager's cached openId.
        AccountManager.registerAccountsListener()
        return app
    }

    fun stop() {
        AccountPassportProvider.signOut()
        AccountManager.unregisterAccountsListener()
        PlayControllerRegistry.getControllers().onEach { it.reset() }.clear()
        System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl)
        stopKoin()
    }

    /** Loads the video module as FrameApiApplication does once the user has agreed (it configures the proxy cache). */
    fun loadVideoModule() {
        val app = RuntimeEnvironment.getApplication() as FrameApiApplication
        val module = VideoApplication()
        module.attachBaseContext(app.baseContext)
        module.onCreate()
        module.setApplicationContext(app)
        app.modules.add(module)
    }

    /** Points the app at a path the server does not answer, or back at the server. */
    fun serverReachable(reachable: Boolean) =
        System.setProperty(NetworkClient.BASE_URL_SETTING, if (reachable) baseUrl else baseUrl + "offline/")

    /** Records what [channel] carries from now on; the bus hands a new observer the last value first, which is dropped. */
    fun <T> record(channel: ChannelObservable<T>): MutableList<T> {
        val values = mutableListOf<T>()
        channel.observeForever { values += it }
        shadowOf(Looper.getMainLooper()).idle()
        values.clear()
        return values
    }

    /** Lets the main looper, the network and the player threads run until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}
