package com.vivo.newsreader.frameapi.service

/**
 * @description 订阅管理模块
 */
interface ISubscribeModuleService : ModuleService {

    /**
     * 请求添加或取消订阅
     */
    fun requestAddOrCancelSubscribe(subscribeId: String, channelId: String, title:String, subscribeDetail : Boolean, position: Int)
}
