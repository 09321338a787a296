/*
 * Tests VideoListViewModel taken from Koin's video module and VideoListPagingSource, both against
 * the NewsServer that VideoTestSupport starts before each test and stops after it. The first test
 * counts the videoPlay values, one posted per request. The second wraps the real VideoApi to
 * capture the request body and to empty the first item's play addresses before the paging source
 * sees the page.
 */
package com.vivo.newsreader.video

import androidx.paging.PagingSource
import com.vivo.newsreader.common.base.BaseResp
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.video.VideoTestSupport.baseUrl
import com.vivo.newsreader.video.VideoTestSupport.waitFor
import com.vivo.newsreader.video.model.VideoApi
import com.vivo.newsreader.video.model.VideoListBean
import com.vivo.newsreader.video.model.VideoListPagingSource
import com.vivo.newsreader.video.model.VideoPlayBean
import com.vivo.newsreader.video.viewmodel.VideoListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody
import okio.Buffer
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The view model the video screens share, as Koin's video module builds it, against the news-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class)
class VideoListViewModelTest {

    @Before
    fun setUp() {
        VideoTestSupport.start()
    }

    @After
    fun tearDown() {
        VideoTestSupport.stop()
    }

    @Test
    fun thePlayAddressComesFromTheServerAndAnUnknownVideoGivesNone() {
        val viewModel = GlobalContext.get().get<VideoListViewModel>()
        val answers = mutableListOf<VideoPlayBean?>()
        // observeForever needs no lifecycle owner; every posted value, null included, is appended.
        viewModel.videoPlay.observeForever { answers += it }

        viewModel.requestVideoPlayUrl("vid-501")
        // Waits on the count, because the answer is posted after the network call.
        waitFor("the play address") { answers.size == 1 }
        assertEquals(listOf(baseUrl + "video/vid-501.mp4"), answers[0]?.videoPlayUrl)

        viewModel.requestVideoPlayUrl("vid-999")
        waitFor("the server's refusal") { answers.size == 2 }
        // An unknown id yields a posted null rather than no answer, which is why the count still
        // reaches 2.
        assertNull(answers[1])
    }

    @Test
    fun aPageWithAnItemWithoutPlayAddressesLoadsAndKeepsRecommendationsOn() {
        val server = NetworkClient.retrofit.create(VideoApi::class.java)
        var sent = ""
        // Class delegation forwards every other VideoApi call to the real client; only
        // loadVideoList is changed.
        val api = object : VideoApi by server {
            override suspend fun loadVideoList(body: RequestBody): BaseResp<List<VideoListBean>> {
                // Writes the request body into a buffer to read it as UTF-8 JSON text.
                sent = Buffer().also { body.writeTo(it) }.readUtf8()
                // apply changes the server's response in place before returning it, leaving the
                // first item with no play addresses.
                return server.loadVideoList(body).apply { data.first().videoPlayUrl = emptyList() }
            }
        }
        val page = runBlocking {
            // A refresh with a null key, a load size of 8 and placeholders off.
            VideoListPagingSource(RuntimeEnvironment.getApplication(), api).load(PagingSource.LoadParams.Refresh(null, 8, false))
        }
        // The cast fails if the source returned LoadResult.Error instead of a page.
        assertEquals("vid-501", (page as PagingSource.LoadResult.Page).data.first().articleNo)
        // the setting's default, as the other feeds send it
        assertTrue(sent, sent.contains("\"refuseRec\":\"0\""))
    }
}
