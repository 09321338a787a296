/*
 * A Robolectric test of reporting an article: it fills in a report, picks a reason from those the
 * server sends, and submits. Each test starts NewsServer and starts Koin with the article module
 * on the test application, then stops Koin afterwards. The report page is built from the intent
 * that ArticleReportActivity.start records on a plain caller activity. Server answers arrive
 * asynchronously, so waitFor advances the main looper in 50 ms steps against a 15-second
 * wall-clock deadline.
 */
package com.vivo.newsreader.article.view

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.di.getModule
import com.vivo.newsreader.article.flip.ArticleReportAdapter
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Reporting an article on ArticleReportActivity, against the news-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class)
class ArticleReportActivityTest {

    @Before
    fun setUp() {
        NewsServer.start()
        startKoin { androidContext(RuntimeEnvironment.getApplication()); modules(getModule()) }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Fails with the description once 15 seconds of real time pass. Each round also advances the
     * looper 50 ms and sleeps 10 ms so background work can deliver.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun showsTheServersReasonsAndSendsTheChosenOne() {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ArticleReportActivity.start(caller, "art-101", "article")
        // start() only records the intent; the report page is built from it, as the system would.
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(ArticleReportActivity::class.java, intent).setup().get()
        // the counter starts at the comment's limit
        val counter = activity.requireViewById<TextView>(R.id.article_report_content_count)
        assertEquals("0/100", counter.text.toString())
        activity.requireViewById<android.widget.EditText>(R.id.article_report_detail).setText("Not news")
        // "Not news" is 8 characters, so the counter reads 8 out of the limit of 100.
        assertEquals("8/100", counter.text.toString())
        val reasons = activity.requireViewById<RecyclerView>(R.id.recycler_view)
        // Returns null until the list has laid out a holder at that position.
        fun reason(position: Int) = reasons.findViewHolderForAdapterPosition(position)?.itemView
        // Waits for the exact four reasons, in the server's order.
        waitFor("the server's reasons") {
            (reasons.adapter as ArticleReportAdapter).currentList == listOf("Misleading title", "Outdated content", "Offensive content", "Other")
        }
        // Position 2 follows that order, so it shows "Offensive content".
        assertEquals("Offensive content", reason(2)!!.requireViewById<TextView>(R.id.article_report_iterm_reason).text.toString())

        reason(2)!!.performClick()
        activity.requireViewById<android.view.View>(R.id.article_report_submit).performClick()
        // The page finishes after a successful submit, so finishing is the signal that the server
        // has answered.
        waitFor("the answer") { activity.isFinishing }
        assertEquals(activity.getString(R.string.article_report_success), ShadowToast.getTextOfLatestToast())
    }
}
