/*
 * ViewModel for a paged video list: it exposes a cached paging flow, loads a video's play URL into
 * videoPlay, and loads its collected and subscribed flags into two more LiveData. The flag request
 * tries the remote repository first and falls back to local Room rows (the collection by video and
 * openId, the author by id) when the result is not a success. Collect, uncollect and subscribe
 * actions do not touch this class's LiveData; they are posted as maps on the LiveDataBus for other
 * code to handle.
 */
package com.vivo.newsreader.video.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.PayloadEvents
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.common.ui.launchInViewModelScope
import com.vivo.newsreader.database.AppRoomDatabase
import com.vivo.newsreader.database.entity.AuthorEntity
import com.vivo.newsreader.database.entity.CollectionEntity
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import com.vivo.newsreader.video.model.VideoListBean
import com.vivo.newsreader.video.model.VideoListRemoteRepository
import com.vivo.newsreader.video.model.VideoPlayBean
import com.vivo.newsreader.video.model.VideoStateBean
import com.vivo.newsreader.video.usecase.GetRemoteVideoPlayUrlUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map

class VideoListViewModel(private val getRemoteVideoPlayUrlUseCase: GetRemoteVideoPlayUrlUseCase, private val remoteRepository: VideoListRemoteRepository) : ViewModel() {
    /**
     * Lazy, so the database instance is fetched only when the local fallback in
     * requestVideoStateInfo first runs.
     */
    private val appDatabase by lazy { AppRoomDatabase.getInstance() }

    private val mVideoPlayUrlInfoLive = MutableLiveData<VideoPlayBean?>()
    val videoPlay: LiveData<VideoPlayBean?> = mVideoPlayUrlInfoLive

    private val mVideoStateLive = MutableLiveData<VideoStateBean?>()
    val videoState: LiveData<VideoStateBean?> = mVideoStateLive
    private val mCollectedLive: MutableLiveData<Boolean?> =
        MutableLiveData<Boolean?>()
    val collected: LiveData<Boolean?> = mCollectedLive
    private val mSubscribedLive: MutableLiveData<Boolean?> =
        MutableLiveData<Boolean?>()
    val subscribed: LiveData<Boolean?> = mSubscribedLive

    fun getVideoListPagingFlow(): Flow<PagingData<VideoListBean>> {
        // Each call builds a new pager; cachedIn keeps that flow's loaded pages for new collectors
        // until viewModelScope is cancelled.
        return remoteRepository.createVideoListPager().cachedIn(viewModelScope)
    }

    fun requestVideoPlayUrl(videoId: String?) {
        launchInViewModelScope {
            // A null id ends the coroutine without emitting, so videoPlay keeps its previous
            // value.
            if (videoId == null) return@launchInViewModelScope
            getRemoteVideoPlayUrlUseCase(videoId).map {
                it.getDataOrNull()
            }.collect {
                // Only a non-null bean with an empty URL is reported; a null result (no data) is
                // not reported but is still posted as null below.
                if (it?.videoPlayUrl?.isEmpty() == true) {
                    //上报视频播放地址为空
                    val msg = "videoId : $videoId"
                    ErrorReporter.report(
                        4,
                        ReportCategory.SlowRequestCategory(),
                        1,
                        ReportContext.ReportSourceDefault(),
                        "$msg"
                    )
                }
                // Uses setValue, so the collector must run on the main thread.
                mVideoPlayUrlInfoLive.value = it
            }
        }
    }

    fun requestVideoStateInfo(videoId: String, authorId: String) {
        val openId: String? = AccountManager.getOpenId()
        // When the user is not logged in or any id is blank, nothing is emitted and the current
        // collected and subscribed values stay as they were.
        if (videoId.isBlank() || openId.isNullOrBlank() || authorId.isBlank()) {
            //没有登录或者没有关注数据
            NewsLog.debug("VideoListViewModel", "article is null  or openId is null, return.   authorId: $authorId")
            return
        }
        launchInViewModelScope {
            remoteRepository.requestVideoState(videoId, authorId).collect {
                if (it.isSuccess) {
                    NewsLog.debug("VideoListViewModel", "getState succeed,beCollect: " + it.getDataOrNull()?.beCollect + ", hasSubscribe: " + it.getDataOrNull()?.hasSubscribe)
                    // beCollect is passed through unchanged and may be null; subscribed is true
                    // only when hasSubscribe is exactly 1, so null or 0 gives false.
                    mCollectedLive.value = it.getDataOrNull()?.beCollect
                    mSubscribedLive.value = it.getDataOrNull()?.hasSubscribe == 1
                } else {
                    //没有成功, 读取本地收藏 关注情况
                    //如果用户有点击收藏,那么collectState = 0
                    val collectionEntity: CollectionEntity? = loadDatabase().getHistoryDao().getCollection(videoId, openId)
                    // In the fallback, collected is only ever set to true, when a row exists with
                    // collectState 0; otherwise it is left untouched rather than set to false.
                    if (collectionEntity != null && collectionEntity.collectState == 0) {
                        mCollectedLive.setValue(true)
                    }
                    val authorEntity: AuthorEntity? = loadDatabase().getCacheDao().getAuthor(authorId)
                    // A missing cached author, or any state other than 1, yields false.
                    mSubscribedLive.setValue(authorEntity?.state == 1)
                }
            }
        }
    }

    fun updateCollection(videoId: String?, isCollect: Boolean) {
        val time = System.currentTimeMillis()
        // true posts an add request with the current timestamp; false posts a removal with
        // one-element arrays. With postValue, several posts made before the main thread runs
        // deliver only the last map.
        if (isCollect) {//收藏
            val args = HashMap<String, Any?>()
            args["openId"] = AccountManager.getOpenId()
            args["articleNo"] = videoId
            args["favorTypes"] = arrayOf("video")
            args["collectionTime"] = time
            // The cast changes only the static type, so a null openId or videoId still reaches
            // receivers as null.
            LiveDataBus.getLazyInstance().createApi(CollectionEvents::class.java).collectedMap.postValue(args as HashMap<String, Any>)
        } else {//取消收藏
            val state = HashMap<String, Any?>()
            state["openId"] = AccountManager.getOpenId()
            state["delArticleNos"] = arrayOf(videoId)
            state["delTypes"] = arrayOf("video")
            LiveDataBus.getLazyInstance().createApi(CollectionEvents::class.java).removedMap.postValue(state as HashMap<String, Any>)
        }
    }

    fun postCommand(map: HashMap<String, Any>) {
        // The map is forwarded unchanged to the subscribe request channel.
        LiveDataBus.getLazyInstance().createApi(PayloadEvents::class.java).subscribeRequest.postValue(map)
    }

    private fun loadDatabase(): AppRoomDatabase {
        // The first call here triggers the lazy initialization of appDatabase.
        return appDatabase
    }

    companion object
}
