/*
 * Supplies the data for the author-subscription screens. It builds three paged flows over one
 * Retrofit service: subscribed authors, a channel's recommended authors and an author's home feed.
 * It also publishes author-home tab info and subscribe results through LiveData. A subscribe
 * toggle is saved locally first, then sent through the injected use case, and the local record is
 * deleted only after a success, so uploadLocalSubscribeData can later resend whatever remains.
 */
package com.vivo.newsreader.subscribe.manager

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.vivo.newsreader.common.base.viewmodel.BaseViewModel
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.events.PayloadEvents
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.common.thread.WorkerThreadHolder
import com.vivo.newsreader.common.tracking.EventTracker
import com.vivo.newsreader.common.ui.launchInViewModelScope
import com.vivo.newsreader.common.utils.AppUtils
import com.vivo.newsreader.common.utils.putShareData
import com.vivo.newsreader.database.entity.AuthorEntity
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadTask
import com.vivo.newsreader.subscribe.api.SubscribeService
import com.vivo.newsreader.subscribe.channel.TabConfig
import com.vivo.newsreader.subscribe.model.AuthorData
import com.vivo.newsreader.subscribe.model.AuthorHomeDataList
import com.vivo.newsreader.subscribe.model.AuthorHomeTab
import com.vivo.newsreader.subscribe.model.SubscribeStateData
import com.vivo.newsreader.subscribe.repo.AuthorHomePagingSource
import com.vivo.newsreader.subscribe.repo.RecommendPagingSource
import com.vivo.newsreader.subscribe.repo.SubscribePagingSource
import com.vivo.newsreader.subscribe.repo.SubscribeRepository
import com.vivo.newsreader.subscribe.viewmodel.SubscribeViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class SubscribeManagerViewModel(
    private val subscribeUseCase: SubscribeViewModel,
    private val subscribeRepository: SubscribeRepository
) : BaseViewModel() {

    companion object {
    }

    /**
     * Created once per view model and shared by every paging source built here.
     */
    private val subscribeApi = NetworkClient.retrofit.create(SubscribeService::class.java)
    /**
     * Set once for each result the subscribe use case emits: true on success, false on failure or
     * a null result, from both the toggle and the upload paths.
     */
    val subscribeStatus = MutableLiveData<Boolean>()
    val authorHomeTab = MutableLiveData<AuthorHomeTab>()

    /**
     * Shared scratch lists that are refilled on every author-home emission. An icon and a title at
     * the same index belong to the same tab.
     */
    private val tabIconIds = ArrayList<Int>()
    private val tabTitles = ArrayList<String>()

    /**
     *  指定页面入口白名单列表
     */
    private val whitelistPackages = listOf("com.vivo.newsreader", "com.evmerel.launcher2", "com.vivo.newsreader.originwiget")

    /**
     * Builds a new Pager on each call, so callers should keep the returned flow rather than call
     * again. cachedIn keeps loaded pages alive across re-collection until the view model is
     * cleared. The config gives pages of 15, a prefetch 5 items before the end, no placeholders, a
     * first load of 15 and no page dropping.
     */
    fun getAuthorPagingData(): Flow<PagingData<AuthorData>> {
        val pageConfig = PagingConfig(15, 5, false,
            15, Int.MAX_VALUE)
        val pager = Pager(pageConfig) {
            SubscribePagingSource(subscribeApi)
        }.flow.cachedIn(viewModelScope)
        return pager
    }

    // 根据频道id 获取频道作者数据
    fun getChannelAuthorPagingData(channelId: String): Flow<PagingData<AuthorData>> {
        // Same setup as getAuthorPagingData, but with pages of 10 and a first load of 10 items.
        val pageConfig = PagingConfig(10, 5, false,
            10, Int.MAX_VALUE)
        val pager = Pager(pageConfig) {
            RecommendPagingSource(channelId, subscribeApi)
        }.flow.cachedIn(viewModelScope)
        return pager
    }

    fun getAuthorHomePagingData(
        authorId: String,
        channelId: String,
        lifecycleOwner: LifecycleOwner
    ): Flow<PagingData<AuthorHomeDataList>> {
        val pageConfig = PagingConfig(15, 5, false,
            15, Int.MAX_VALUE)
        val pager = Pager(pageConfig) {
            // Each refresh creates a new paging source and registers another observer bound to
            // lifecycleOwner. While that owner is active, every list the source publishes goes to
            // the H5 preloader.
            AuthorHomePagingSource(authorId, channelId, subscribeApi).apply {
                dataListLiveData.observe(lifecycleOwner, Observer {
                    preloadAuthorH5(it)
                })
            }
        }.flow.cachedIn(viewModelScope)
        return pager
    }

    private fun preloadAuthorH5(list: List<AuthorHomeDataList>?) {
        NewsLog.debug("SubscribeManagerViewModel", "preload H5 from author page, size: ${list?.size}")
        // A null list still reaches the preloader, as an empty list.
        val dataList = mutableListOf<ArticleData>()
        list?.forEach {
            // Each item's article is wrapped with an empty first argument, keeping the list order.
            dataList.add(ArticleData("", it.article))
        }
        val source = "author-page"
        PreloadTask.preloadH5Pages(dataList, source)
    }

    // 获取作者首页tab
    fun requestAuthorHomeTab(authorId: String) {
        launchInViewModelScope {
            NewsLog.debug("SubscribeManagerViewModel", "authorId is $authorId")
            subscribeRepository.fetchAuthorHome(authorId).collect { result ->
                val tabData = result?.getDataOrNull()
                // Cleared on every emission so tabs from an earlier response don't carry over.
                tabIconIds.clear()
                tabTitles.clear()
                // The article tab comes first and the video tab second. With both flags false, or
                // with no data, the tab lists stay empty.
                if (tabData?.hasArticle == true) {
                    tabIconIds.add(TabConfig.tabIcons[0])
                    tabTitles.add(TabConfig.tabTitles[0])
                }
                if (tabData?.hasVideo == true) {
                    tabIconIds.add(TabConfig.tabIcons[1])
                    tabTitles.add(TabConfig.tabTitles[1])
                }
                // A null result or null data yields success false and empty strings. Subscribed is
                // true only when hasSubscribe equals 1.
                authorHomeTab.value = AuthorHomeTab(result?.isSuccess() ?: false, tabData?.authorId?:"", tabData?.authorAvatar?:"",
                    tabData?.authorNickName?:"", tabData?.authorSlogan?:"", tabData?.authorIntro?:"", tabData?.hasSubscribe == 1,
                    tabTitles, tabIconIds)
            }
        }
    }

    // 添加订阅、取消订阅接口
    fun requestAddOrCancelSubscribe(subscribeStateData: SubscribeStateData, enterType: Int) {
        viewModelScope.launch {
            // 埋点
            val subscribeStateType = if (subscribeStateData.subscribed) 1 else 2
            // Subscribed maps to operation 1 and unsubscribed to 2. The event is reported before
            // the request, so it is tracked even if the request fails.
            reportSubscribeEvent(enterType, subscribeStateType, subscribeStateData.authorId, subscribeStateData.newsId)
            // Saved before sending, so a failed request leaves a local record for
            // uploadLocalSubscribeData to retry.
            subscribeRepository.saveSubscribeState(subscribeStateData)
            subscribeUseCase(subscribeStateData).collect { result ->
                subscribeStatus.value = result?.isSuccess() ?: false
                if (result?.isSuccess() == true) {
                    // The bus event is posted only when the author id is non-null. The local
                    // record is deleted either way once the request succeeds.
                    if (null != subscribeStateData.authorId) {
                        val itemSubscribeMap = HashMap<String, Any>()
                        itemSubscribeMap["author_id"] = subscribeStateData.authorId!!
                        itemSubscribeMap["news_id"] = subscribeStateData.newsId ?: ""
                        itemSubscribeMap["subscribe_state"] = subscribeStateData.subscribed
                        itemSubscribeMap["subscribe_enter_type"] = enterType
                        LiveDataBus.getLazyInstance().createApi(PayloadEvents::class.java).subscribeState.postValue(itemSubscribeMap)
                    }
                    subscribeRepository.deleteSubscribeState(subscribeStateData)
                }
            }
        }
    }

    private fun reportSubscribeEvent(page: Int?, operation: Int?, author: String?, newsId: String?) {
        val eventMap = HashMap<String, String>().apply {
            // A null page or operation is stored as the text "null".
            put("page", page.toString())
            put("operation", operation.toString())
            put("author", author ?: "")
            // news_id is added only for pages 3 and 6.
            if (page == 3 || page == 6) {
                put("news_id", newsId ?: "")
            }
        }
        EventTracker.trackSingleEvent("A670|10013", eventMap)
    }

    // 上传本地保存的订阅状态
    suspend fun uploadLocalSubscribeData() {
        val localSubscribes: List<AuthorEntity> = subscribeRepository.loadLocalSubscribes()
        // Entries are sent one at a time, and each collect suspends until that use-case flow
        // finishes. Because subscribeStatus.value is assigned, this must run on the main thread.
        for (stateBean in localSubscribes) {
            // A state of 1 means subscribed; any other value sends an unsubscribe.
            val subscribeStateData = SubscribeStateData(stateBean.openId, stateBean.authorId, stateBean.state == 1)
            subscribeUseCase(subscribeStateData).collect { result ->
                subscribeStatus.value = result?.isSuccess() ?: false
                if (result?.isSuccess() == true) {
                    // Only successful entries are removed, so failed ones stay for the next
                    // upload.
                    subscribeRepository.deleteSubscribeState(subscribeStateData)
                }
            }
        }
    }

    // 判断调用方包名是否在白名单内
    fun isCallerWhitelisted(activity: Activity): Boolean {
        val packageName = AppUtils.getCallingPackage(activity)
        NewsLog.info("SubscribeManagerViewModel", "article detail caller package name: $packageName")
        // A null calling package is not in the list, so the result is false.
        return whitelistPackages.contains(packageName)
    }

    // 解析深度链接启动参数
    fun parseDeepLinkIntent(intent: Intent): Int {
        // 从 Intent 中获取 URI
        val uri = intent.data
        uri?.let {
            // 处理 URI，获取参数或执行其他操作
            NewsLog.debug("SubscribeManagerViewModel", "parseDeepLinkIntent:uri=$it")
            // Missing parameters default to "0" and "false".
            val enterFrom = uri.getQueryParameter("extra_enter_author_page") ?: "0"
            val isForceUpdate = uri.getQueryParameter("extra_origin_force_update") ?: "false"
            NewsLog.debug("SubscribeManagerViewModel", "parseDeepLinkIntent:enterPage=$enterFrom,forceUpdate:$isForceUpdate")
            // Only "3" is recognized. For example,
            // ?extra_enter_author_page=3&extra_origin_force_update=true posts the update mark and
            // returns 3. Any other value, or no URI, returns 0.
            when (enterFrom) {
                "3" -> {
                    NewsLog.debug("SubscribeManagerViewModel", "parseDeepLinkIntent:isForceUpdate=${isForceUpdate}")
                    if (isForceUpdate == "true") {
                        // The mark is written on the worker handler's thread. If getHandler
                        // returns null nothing is marked, but 3 is still returned.
                        WorkerThreadHolder.getHandler()?.post {
                            markAuthorNeedUpdate()
                        }
                    }
                    return 3
                }
            }
        }
        return 0
    }

    // 标记需要更新作者数据
    private fun markAuthorNeedUpdate() {
        // Stores the string "true", not a boolean.
        putShareData("need_update_author", "true")
    }
}
