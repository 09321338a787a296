/*
 * Checks ReportArticleViewModel against the local NewsServer through a real ArticleRepository
 * built on the app's Retrofit ArticleApi. Each test first loads the article's number and type from
 * an Intent, then calls loadReportList or reportArticle and reads the resulting LiveData through
 * await.
 */
package com.vivo.newsreader.article.viewmodel

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import com.vivo.newsreader.article.api.ArticleApi
import com.vivo.newsreader.article.repository.ArticleRepository
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.network.NetworkClient
import newsserver.NewsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ReportArticleViewModelTest {

    private lateinit var viewModel: ReportArticleViewModel

    @Before
    fun setUp() {
        NewsServer.start()
        val repository = ArticleRepository(BaseApplication.INSTANCE, NetworkClient.retrofit.create(ArticleApi::class.java))
        viewModel = ReportArticleViewModel(repository)
    }

    /**
     * Idles the main looper and sleeps until a value appears; after ten seconds it returns null,
     * and the callers' !! then fails.
     */
    private fun <T> LiveData<T>.await(): T? {
        val deadline = System.currentTimeMillis() + 10_000
        while (value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return value
    }

    @Test
    fun showsTheServersReasonsAndSendsTheChosenOne() {
        // The article's number and type must be loaded before the report calls that need them.
        viewModel.loadFromIntent(Intent().putExtra("extra_article_no", "art-101").putExtra("extra_article_type", "article"))
        viewModel.loadReportList()
        assertEquals(listOf("Misleading title", "Outdated content", "Offensive content", "Other"), viewModel.reportList.await())

        viewModel.reportArticle("Misleading title", "the bridge opened last year")
        assertTrue(viewModel.reportResult.await()!!)
    }

    @Test
    fun aReportOnAnArticleTheServerDoesNotKnowFails() {
        // The server answers a report on an unknown article number with a failure, which
        // reportResult carries as false.
        viewModel.loadFromIntent(Intent().putExtra("extra_article_no", "no-such-article").putExtra("extra_article_type", "article"))
        viewModel.reportArticle("Other", "")
        assertFalse(viewModel.reportResult.await()!!)
    }
}
