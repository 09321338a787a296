package com.vivo.newsreader.video

import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.video.VideoTestSupport.baseUrl
import com.vivo.newsreader.video.VideoTestSupport.waitFor
import com.vivo.newsreader.video.model.VideoPlayBean
import com.vivo.newsreader.video.viewmodel.VideoListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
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
        viewModel.videoPlay.observeForever { answers += it }

        viewModel.requestVideoPlayUrl("vid-501")
        waitFor("the play address") { answers.size == 1 }
        assertEquals(listOf(baseUrl + "video/vid-501.mp4"), answers[0]?.videoPlayUrl)

        viewModel.requestVideoPlayUrl("vid-999")
        waitFor("the server's refusal") { answers.size == 2 }
        assertNull(answers[1])
    }
}
