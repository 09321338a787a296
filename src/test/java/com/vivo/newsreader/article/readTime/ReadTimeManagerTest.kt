package com.vivo.newsreader.article.readTime

import android.content.Context
import android.os.Looper
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.vivo.newsreader.article.voice.ArticleVoiceManagerTest.Companion.waitFor
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.events.SettingsEvents
import com.vivo.newsreader.livedatabus.LiveDataBus
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.Instant
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
// a sandbox of its own (Robolectric keeps one per instrumentation setting): the app's singletons and
// ExoPlayer's thread start fresh here, whatever ran before
@Config(application = BaseApplication::class, instrumentedPackages = ["newsserver"])
class ReadTimeManagerTest {

    private val machineZone = TimeZone.getDefault()

    /**
     * ReadTimeManager takes the server's total only while it is less than the time since midnight on the
     * machine's clock: a zone where it is midday now keeps the test's 20 minutes inside today at any hour.
     */
    @Before
    fun midday() {
        val sinceMidnightUtc = Instant.now().toEpochMilli() % Duration.ofDays(1).toMillis()
        TimeZone.setDefault(SimpleTimeZone((Duration.ofHours(12).toMillis() - sinceMidnightUtc).toInt(), "midday"))
    }

    @After
    fun restoreZone() = TimeZone.setDefault(machineZone)

    @Test
    fun todaysReadingTimeComesFromServerAndCountsUpWhileReading() {
        NewsServer.start()
        AccountPassportProvider.signIn("reader-001", "Mia")
        // the feed page records the date it shows; today's is the one reading time is kept for
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("article_last_recorded_time", SimpleDateFormat("MM-dd").format(System.currentTimeMillis())).commit()
        // ten minutes read earlier today, on another device
        runBlocking { ReadTimeRepository.fetchReadTime("600000").collect() }

        ReadTimeManager.initTtsConfig()
        LiveDataBus.get().createApi(SettingsEvents::class.java).switches.postValue(mapOf("article_detail" to true))
        waitFor("server's reading time") { ReadTimeManager.allReadDuration == 600000L }

        // ten more minutes on the article page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        waitFor("counted reading time") { ReadTimeManager.allReadDuration == 1200000L }
        LiveDataBus.get().createApi(SettingsEvents::class.java).switches.postValue(mapOf("article_detail" to false))
    }
}
