/*
 * Contract for the settings module: push setting changes and fetch server settings asynchronously.
 */
package com.vivo.newsreader.frameapi.service

/**
 * @description 设置模块Service
 */
interface ISettingModuleService : ModuleService {

    /**
     * 更新设置中某一项的信息
     */
    fun updateSetting(settings : Map<String, String>)

    /**
     * The callback receives the fetched data as a nullable string.
     */
    fun requestServerSettingData(callback : (String?)->Unit)
}
