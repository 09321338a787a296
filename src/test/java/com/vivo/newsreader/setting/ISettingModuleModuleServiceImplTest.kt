/*
 * Tests the setting module's service against NewsServer with a signed-in reader. The tests cover
 * four paths. Saved settings are pulled back and posted as integers on the CounterEvents channels.
 * A page mode saved on the server is applied at launch, and a signed-out reader's local flip
 * choice survives launch. A font size the app lacks is dropped. The work runs on coroutines and
 * the main looper, so the tests poll. waitFor drains the looper and checks a condition up to 250
 * times, 20 ms apart. settle also moves the looper clock forward.
 */
package com.vivo.newsreader.setting

import android.content.Context
import android.os.Looper
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.MainActivity
import com.vivo.newsreader.NewsReaderApplication
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.common.events.CounterEvents
import com.vivo.newsreader.frameapi.service.ISettingModuleService
import com.vivo.newsreader.frameapi.service.ModuleServiceManager
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.setting.model.SettingRepositoryImpl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class)
class ISettingModuleModuleServiceImplTest {

    /**
     * Runs after every test, so the next one starts signed out, with no account listener and no
     * global Koin context.
     */
    @After
    fun signOut() {
        AccountPassportProvider.signOut()
        AccountManager.unregisterAccountsListener()
        stopKoin()
    }

    /**
     * Gives up silently after 250 rounds, about five seconds of sleeping, and the caller's
     * assertions then report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun savedSettingsComeBackFromTheServerToTheFeedAndDetailPage() {
        NewsServer.start()
        // Registered before signIn, so the listener is already in place when the sign-in happens.
        AccountManager.registerAccountsListener()
        AccountPassportProvider.signIn("reader-001", "Mia")
        shadowOf(Looper.getMainLooper()).idle()
        // !! fails the test at once if no service is registered under that name.
        val service: ISettingModuleService = ModuleServiceManager.getInstance()!!.getService("setting_service")!!
        val events = LiveDataBus.getLazyInstance().createApi(CounterEvents::class.java)
        val fonts = mutableListOf<Int>()
        val textures = mutableListOf<Int>()
        val modes = mutableListOf<Int>()
        events.fontSize.observeForever { fonts.add(it) }
        events.texture.observeForever { textures.add(it) }
        events.layoutMode.observeForever { modes.add(it) }
        // The channels keep their last value from earlier posts: count only what this change sends.
        shadowOf(Looper.getMainLooper()).idle()
        listOf(fonts, textures, modes).forEach { it.clear() }

        // Strings go in and integers come out: font "2", bg "3" and page "flip" are expected back
        // as 2, 3 and 2 on the font, texture and layout channels.
        service.updateSetting(mapOf("font" to "2", "bg" to "3", "page" to "flip"))
        // The save and the read run on their own coroutines: read once the save has landed, or the
        // read can answer with what an earlier test saved.
        waitFor { savedFont() == "2" }
        // one request: each answer posts to the channels again
        var answer: String? = null
        service.requestServerSettingData { answer = it }
        // settle runs inside the condition, so each poll also sleeps 200 ms and advances the
        // looper clock by one second, which releases delayed main-thread posts.
        waitFor { settle(); modes.isNotEmpty() && fonts.isNotEmpty() && textures.isNotEmpty() && answer != null }

        // The answer is raw JSON text, and the font must come back in it as the string "2".
        assertTrue(answer?.contains("\"font\":\"2\"") == true)
        assertEquals(listOf(2), fonts)
        assertEquals(listOf(3), textures)
        // Lists of one element show that each channel got exactly one post after the clear, with
        // flip mapped to 2.
        assertEquals(listOf(2), modes)
    }

    @Test
    @Config(application = NewsReaderApplication::class)
    fun aSettingSavedOnTheServerAppliesWhenTheAppStarts() {
        NewsServer.start()
        AccountManager.registerAccountsListener()
        AccountPassportProvider.signIn("reader-001", "Mia")
        // Saved on another device: page-flip reading.
        runBlocking { SettingRepositoryImpl().updateConfig("{\"page\":\"flip\"}").first() }
        val modes = mutableListOf<Int>()
        LiveDataBus.getLazyInstance().createApi(CounterEvents::class.java).layoutMode.observeForever { modes.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        // Cleared after idling, so only posts caused by the launch are counted.
        modes.clear()

        // Written with commit(), which is synchronous, before MainActivity is built, so its
        // start-up already sees the flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit().putBoolean("app_authorized", true).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Passes once the launch posts any layout mode. The expected 2 is the flip value, as in
        // the first test.
        waitFor { modes.isNotEmpty() }

        assertEquals(listOf(2), modes)
    }

    @Test
    @Config(application = NewsReaderApplication::class)
    fun aSignedOutReadersFlipChoiceStaysThroughANewLaunch() {
        // Signed out, the server answers an empty config, whose page reads as list.
        NewsServer.start()
        AccountManager.registerAccountsListener()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE)
        // as Settings -> Reading mode -> Flip stores it
        prefs.edit().putBoolean("setting_flip_mode", true).putBoolean("setting_list_mode", false)
            .putBoolean("app_authorized", true).commit()

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Nothing should change: the wait runs out unless a start-up pull switches the mode back.
        waitFor { !prefs.getBoolean("setting_flip_mode", false) || prefs.getBoolean("setting_list_mode", true) }

        // Both flags unchanged after the full wait means no start-up pull overwrote the local
        // choice.
        assertEquals(true, prefs.getBoolean("setting_flip_mode", false))
        assertEquals(false, prefs.getBoolean("setting_list_mode", true))
    }

    /**
     * Reads the saved config back through a new repository and returns its font, or null when the
     * request yields no data.
     */
    private fun savedFont() = runBlocking { SettingRepositoryImpl().requestShowSettingData().first().getDataOrNull()?.font }

    /**
     * Sleeps 200 ms of real time in total while advancing the main looper clock by one second, so
     * both work from other threads and delayed main-thread posts get to run.
     */
    private fun settle() {
        repeat(10) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
    }

    @Test
    fun aFontSizeTheAppDoesNotHaveComesBackAsTheDefault() {
        NewsServer.start()
        AccountManager.registerAccountsListener()
        AccountPassportProvider.signIn("reader-001", "Mia")
        shadowOf(Looper.getMainLooper()).idle()
        val service: ISettingModuleService = ModuleServiceManager.getInstance()!!.getService("setting_service")!!
        val events = LiveDataBus.getLazyInstance().createApi(CounterEvents::class.java)
        val fonts = mutableListOf<Int>()
        val textures = mutableListOf<Int>()
        events.fontSize.observeForever { fonts.add(it) }
        events.texture.observeForever { textures.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        listOf(fonts, textures).forEach { it.clear() }

        // 7 is a font size the app does not have, while texture 1 is expected back normally.
        service.updateSetting(mapOf("font" to "7", "bg" to "1", "page" to "list"))
        waitFor { savedFont() == "7" }
        service.requestServerSettingData { }
        // The wait is on textures, because no font post is expected. settle still gives a stray
        // font post time to arrive before the check.
        waitFor { settle(); textures.isNotEmpty() }

        assertEquals(listOf(1), textures)
        // An empty list: no font post at all reaches the channel for size 7.
        assertEquals(emptyList<Int>(), fonts)
    }
}
