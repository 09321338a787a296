package com.vivo.newsreader.preload

import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.frameapi.application.BaseModuleApplication
import com.vivo.newsreader.preload.model.PreloadModel

/**
 * The preload module: at start it hands PreloadModel the stored consent and mobile-data states.
 */
class PreloadApplication : BaseModuleApplication() {

    override fun onCreate() {
        super.onCreate()
        val authorized by PreferenceDelegate("app_authorized", false)
        val mobileDataExceeded by PreferenceDelegate("current_mobile_data_usage_exceed_threshold", false)
        PreloadModel.setAuthorized(authorized)
        PreloadModel.setMobileDataExceeded(mobileDataExceeded)
    }
}
