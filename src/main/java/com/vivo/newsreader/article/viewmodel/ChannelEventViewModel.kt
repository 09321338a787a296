/*
 * Passes channel tracking events between components: setChannelEvent publishes a ChannelEventBean,
 * and anything observing channelEventLiveData on the same view model receives it.
 */
package com.vivo.newsreader.article.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vivo.newsreader.article.model.ChannelEventBean
import com.vivo.newsreader.common.base.BaseViewModel

/**
 * 频道埋点Viewmodel
 */
class ChannelEventViewModel : BaseViewModel() {

    private val channelEventData = MutableLiveData<ChannelEventBean>()
    val channelEventLiveData: LiveData<ChannelEventBean> = channelEventData

    /**
     * 设置频道操作埋点信息
     */
    fun setChannelEvent(info: ChannelEventBean) {
        // LiveData.setValue must be called on the main thread, and it dispatches to observers even
        // when the same bean is set again.
        channelEventData.value = info
    }
}
