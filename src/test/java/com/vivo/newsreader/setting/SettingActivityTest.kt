/*
 * Tests the settings screen with a signed-in reader against NewsServer, with Koin started with the
 * settings module. It checks the shown account name, reading-goal seek bar and subscription count,
 * and the subscription and more-settings links. Choosing flip mode must save page = flip and post
 * layout mode 2 once. The reading goal must save in milliseconds, and pausing and resuming the
 * screen must post no further layout mode. Server writes complete asynchronously, so checks poll
 * through waitFor: up to 250 main-looper drains, 20 ms apart.
 */
package com.vivo.newsreader.setting

import android.os.Looper
import android.widget.TextView
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.events.CounterEvents
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.setting.b.settingModule
import com.vivo.newsreader.setting.model.SettingBean
import com.vivo.newsreader.setting.model.SettingRepositoryImpl
import com.vivo.newsreader.setting.view.MoreSettingActivity
import com.vivo.newsreader.setting.view.SettingActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SettingActivityTest {

    @Before
    fun signIn() {
        NewsServer.start()
        // Started before the account listener and sign-in, and stopped in signOut, because Koin
        // cannot be started again while a context is still running.
        startKoin { androidContext(RuntimeEnvironment.getApplication()); modules(settingModule) }
        AccountManager.registerAccountsListener()
        AccountPassportProvider.signIn("reader-001", "Mia")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun signOut() {
        AccountPassportProvider.signOut()
        AccountManager.unregisterAccountsListener()
        stopKoin()
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    /** Taps the flip mode and waits until the server has it; returns the layout modes posted since the tap. */
    private fun chooseFlipMode(activity: SettingActivity): List<Int> {
        val modes = mutableListOf<Int>()
        // The observer is added before the tap and the list is cleared after an idle, so a value
        // the channel already held is not counted.
        LiveDataBus.getLazyInstance().createApi(CounterEvents::class.java).layoutMode.observeForever { modes.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        modes.clear()
        activity.findViewById<android.view.View>(R.id.flip_mode)!!.performClick()
        // The list is returned live, so posts that arrive after this wait still land in it. The
        // resume check below relies on that.
        waitFor { serverConfig()?.page == "flip" }
        return modes
    }

    /**
     * A new repository reads the saved config, and the result is null when the request yields no
     * data.
     */
    private fun serverConfig(): SettingBean? = runBlocking {
        SettingRepositoryImpl().requestShowSettingData().first().getDataOrNull()
    }

    @Test
    fun showsTheAccountAndSavesTheReadingModeAndGoal() {
        // The server keeps what earlier tests saved for this reader: start from list mode and a 40-minute goal.
        runBlocking { SettingRepositoryImpl().updateConfig("{\"page\":\"list\",\"readDuration\":2400000}").first() }
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val userName = activity.findViewById<TextView>(R.id.user_name)!!
        val goal = activity.findViewById<android.widget.SeekBar>(R.id.reading_time_seek)!!
        // The screen reads the server's settings on resume and shows them: tap only once they show.
        waitFor { userName.text == "Mia Reader" && goal.progress == 10 }
        assertEquals("Mia Reader", userName.text)
        // 2400000 ms is 40 minutes and shows as progress 10. Together with progress 30 meaning an
        // hour below, the bar starts at 30 minutes and moves one minute per step.
        assertEquals(10, goal.progress)
        assertEquals("0", activity.findViewById<TextView>(R.id.sub_count)!!.text)

        activity.findViewById<android.view.View>(R.id.setting_manage_subscribe)!!.findViewById<android.view.View>(R.id.sub_count)!!.performClick()
        val subscriptions = shadowOf(activity).nextStartedActivity
        assertEquals("com.vivo.newsreader.subscribe.view.SubscribeManagerActivity", subscriptions.component?.className)
        assertEquals("7", subscriptions.getStringExtra("source"))

        val modes = chooseFlipMode(activity)

        // One post with value 2 for the single flip tap.
        assertEquals(listOf(2), modes)
        assertEquals("flip", serverConfig()?.page)
        // An hour's reading goal: 30 minutes past the seek bar's start.
        shadowOf(goal).onSeekBarChangeListener.run { onProgressChanged(goal, 30, true); onStopTrackingTouch(goal) }
        // Both listener calls are made, as a finished drag would make them. readDuration then
        // comes back as a string of milliseconds: 60 minutes is 3600000.
        waitFor { serverConfig()?.readDuration == "3600000" }
        assertEquals("3600000", serverConfig()?.readDuration)
        // Null means neither the mode tap nor the goal change started an activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.findViewById<android.view.View>(R.id.more_setting)!!.performClick()
        assertEquals(MoreSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun comingBackToTheScreenKeepsTheReadingModeJustChosen() {
        runBlocking { SettingRepositoryImpl().updateConfig("{\"page\":\"list\",\"readDuration\":2400000}").first() }
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val activity = screen.get()
        val goal = activity.findViewById<android.widget.SeekBar>(R.id.reading_time_seek)!!
        waitFor { goal.progress == 10 }
        assertEquals(10, goal.progress)

        val modes = chooseFlipMode(activity)
        assertEquals(listOf(2), modes)

        // Another screen opens over this one and closes again.
        screen.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // Still one entry. The list from chooseFlipMode keeps collecting, so any post caused by
        // the resume would show here.
        assertEquals(listOf(2), modes)
    }
}
