/*
 * Records a request to subscribe to or unsubscribe from an author, reports it as a tracking event,
 * and saves it locally. It then sends the request to the remote update on an IO coroutine. Each
 * result the update emits clears the local record if it succeeded. Success or not, each result
 * also posts the author ID, the requested state and the entry type on the subscribeState bus
 * event. Because the save comes before the remote call, a failed update leaves the record stored.
 */
package com.vivo.newsreader.subscribe

import com.vivo.newsreader.common.events.PayloadEvents
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.common.tracking.EventTracker
import com.vivo.newsreader.frameapi.service.ISubscribeModuleService
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.subscribe.model.SubscribeStateData
import com.vivo.newsreader.subscribe.repo.SubscribeRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ISubscribeModuleServiceImpl : ISubscribeModuleService {
    companion object {
        private const val TAG = "ISubscribeModuleServiceImpl"
    }

    override fun init() {
        NewsLog.debug(TAG, "subscribe module init")
    }

    /**
     * 添加或取消 作者的 订阅
     *
     */
    override fun requestAddOrCancelSubscribe(
        openId: String,
        authorId: String,
        newsId: String,
        subscribed: Boolean,
        enterType: Int
    ) {


        val subscribeStateData = SubscribeStateData()
        subscribeStateData.openId = openId
        subscribeStateData.authorId = authorId
        subscribeStateData.subscribed = subscribed
        subscribeStateData.newsId = newsId

        val subscribeRepository = SubscribeRepository()

        // Tracking operation code: 1 means subscribe, 2 means cancel.
        val operation = if (subscribeStateData.subscribed) 1 else 2

        reportAddOrCancelSubscribeData(enterType, operation, subscribeStateData.authorId, subscribeStateData.newsId)

        //保存订阅状态至本地数据库
        subscribeRepository.saveSubscribeState(subscribeStateData)

        // Runs the remote update off the calling thread. The scope is built for each call and is
        // not stored anywhere.
        CoroutineScope(Dispatchers.IO).launch {
            subscribeRepository.updateSubscribeState(subscribeStateData).collect {
                //订阅成功，删除缓存
                if (it.isSuccess()) {
                    subscribeRepository.deleteSubscribeState(subscribeStateData)
                }
                // Built after every emission, including failed ones, and carries the requested
                // state rather than any state returned by the server.
                val cacheMap = HashMap<String, Any>()
                cacheMap["author_id"] = authorId
                cacheMap["subscribe_state"] = subscribeStateData.subscribed
                cacheMap["subscribe_enter_type"] = enterType
                // 通知新闻流作者订阅状态已改变
                LiveDataBus.getLazyInstance().createApi(PayloadEvents::class.java).subscribeState.postValue(cacheMap)
            }
        }
    }


    /**
     * A null page or operation becomes the text "null" through toString, and a null author or news
     * ID becomes empty text; for example page 3 and operation 1 yield page=3, operation=1, author
     * and news_id.
     */
    private fun reportAddOrCancelSubscribeData(pageId: Int?, operationId: Int?, authorId: String?, newsId: String?) {
        val params = HashMap<String, String>()
        params["page"] = pageId.toString()
        params["operation"] = operationId.toString()
        //订阅操作时,当前操作的 订阅用户信息,为订阅用户的 author_id
        params["author"] = authorId ?: ""
        //页面 3 和 6 需要添加 news_id
        if (pageId == 3 || pageId == 6) {
            params["news_id"] = newsId ?: ""
        }
        EventTracker.trackSingleEvent("A670|10013", params)
    }
}
