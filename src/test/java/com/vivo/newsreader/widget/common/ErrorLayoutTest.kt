/*
 * Checks ErrorLayout's failure states. Each state shows its own tip. The settings button shows
 * only for the network failures and opens the system settings screen. Passing true to a network
 * state hides the layout, and only the no-network state then calls the retry listener.
 */
package com.vivo.newsreader.widget.common

import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.vivo.newsreader.widget.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorLayoutTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Counts clicks that reach the retry listener. JUnit builds a new test instance per test, so
     * it starts at 0 each time.
     */
    private var retries = 0

    /** As a screen shows it: made visible, given the retry, then told what failed. */
    private fun errorView() = ErrorLayout(app).apply {
        visibility = View.VISIBLE
        // The listener only counts, so the assertions can tell whether the layout itself triggered
        // a retry.
        tryAgain.setOnClickListener { retries++ }
    }

    private val ErrorLayout.tip get() = requireViewById<TextView>(R.id.error_tips).text.toString()
    private val ErrorLayout.settings get() = requireViewById<View>(R.id.set_net)

    @Test
    fun noNetworkShowsItsTipAndTheButtonsOpenSettingsOrRetry() {
        val error = errorView()
        error.showNoNetView(false)
        assertEquals(app.getString(R.string.network_not_connect), error.tip)

        error.settings.performClick()
        // Robolectric records started intents instead of launching them, so nextStartedActivity
        // shows that the settings screen was requested.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        error.tryAgain.performClick()
        assertEquals(1, retries)
    }

    @Test
    fun onlyTheNetworkFailuresOfferSettingsAndOnlyNoNetworkRetriesWhenTheNetworkReturns() {
        val error = errorView()
        error.showServerErrorView(true)
        assertEquals(app.getString(R.string.server_error_tip), error.tip)
        assertEquals(View.GONE, error.settings.visibility)
        error.showNetErrorView(false)
        assertEquals(app.getString(R.string.network_error), error.tip)
        assertEquals(View.VISIBLE, error.settings.visibility)

        error.showNetErrorView(true)
        assertEquals(View.GONE, error.visibility)
        assertEquals(0, retries)
        // The previous call hid the layout, so it is made visible again to see the no-network case
        // hide it by itself.
        error.visibility = View.VISIBLE
        error.showNoNetView(true)
        assertEquals(View.GONE, error.visibility)
        assertEquals(1, retries)
    }
}
