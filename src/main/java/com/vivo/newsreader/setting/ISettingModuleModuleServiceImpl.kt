/*
 * Keeps the reader's settings in local preferences (subscription count, subscription image URL,
 * reading time, font level, background texture and list or flip mode) and refreshes them from the
 * server. requestServerSettingData collects the repository flow through ServerSettingHandler. On a
 * successful response, that handler passes the SettingBean back to updateSpSetting. updateSetting
 * sends a key-value map as JSON and only logs the reply. updateSpSetting writes the stored values
 * and posts a CounterEvents bus event for each display setting that changed, delaying the font and
 * texture posts so listeners see layout, then font, then texture.
 */
package com.vivo.newsreader.setting

import android.os.Handler
import android.os.Looper
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.events.CounterEvents
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.frameapi.service.ISettingModuleService
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.setting.model.SettingBean
import com.vivo.newsreader.setting.model.SettingRepository
import com.vivo.newsreader.setting.model.SettingRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch
import org.json.JSONObject

@OptIn(InternalCoroutinesApi::class)
class ISettingModuleModuleServiceImpl : ISettingModuleService {

    private val settingRepository: SettingRepository = SettingRepositoryImpl()

    /**
     * Subscription count from the server; the stored value is kept when the server omits it.
     */
    private var subscribeCountSetting by PreferenceDelegate("setting_subscribe_count", 0)

    //订阅图片的url
    private var subscribeImageUrl by PreferenceDelegate("setting_subscribe_image_url", "")

    // 阅读时长设置( 默认30分钟 )
    private var readingTimeSetting by PreferenceDelegate("setting_reading_time", 30 * 60 * 1000)

    //字号档位
    private var showFontSetting by PreferenceDelegate("setting_show_font", 0)

    //背景纹理
    private var showBgSetting by PreferenceDelegate("setting_show_bg", 0)

    //记录翻页模式
    private var flipModeState by PreferenceDelegate("setting_flip_mode", false)

    //记录列表模式
    private var listModeState by PreferenceDelegate("setting_list_mode", true)

    /**
     * Delays the font and texture events so they reach the bus after the layout event, which is
     * posted at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun init() {
        NewsLog.debug(TAG, "setting service init")
    }

    override fun updateSetting(configOperate: Map<String, String>) {
        NewsLog.debug(TAG, "setting service update setting: $configOperate")
        // Each map entry becomes one string field of a JSON object, which is passed to
        // updateConfig as a string.
        val jsonObject = JSONObject().also {
            for (item in configOperate) {
                it.put(item.key, item.value)
            }
        }
        // The reply is only logged by SettingUpdateResponseHandler, so callers learn nothing of
        // success or failure.
        GlobalScope.launch(Dispatchers.Main) {
            settingRepository.updateConfig(jsonObject.toString()).collect(SettingUpdateResponseHandler())
        }
    }

    override fun requestServerSettingData(callback: (String?) -> Unit) {
        NewsLog.debug(TAG, "setting service impl request server setting data")

        GlobalScope.launch(Dispatchers.Main) {
            // Passes this instance so that a successful response updates the stored settings
            // before the callback runs.
            settingRepository.requestShowSettingData().collect(ServerSettingHandler(this@ISettingModuleModuleServiceImpl, callback))
        }
    }

    internal fun updateSpSetting(settingBean: SettingBean) {
        settingBean.let { item ->
            subscribeCountSetting = item.subscribe?.toInt() ?: subscribeCountSetting
            readingTimeSetting = item.readDuration?.toInt() ?: readingTimeSetting
            // Unlike the count and reading time, a missing image URL clears the stored value to an
            // empty string.
            subscribeImageUrl = item.subscribeImage ?: ""
            NewsLog.info(TAG, "subscribeCountSetting: " + subscribeCountSetting + ", readingTimeSetting: " +
                readingTimeSetting + ", subscribeImageUrl: " + subscribeImageUrl)

            // A null or empty page string keeps the current mode; otherwise list mode is on only
            // when the string contains "list".
            val netListModeState = item.page?.takeIf { it.isNotEmpty() }?.run { contains("list") } ?: listModeState

            NewsLog.info(TAG, "netListModeState: " + netListModeState + ", listModeStateSetting: " + listModeState)
            var fontChangePostDelay = 0L
            // 每项先行的变化都让纹理通知再晚32ms
            var textureChangePostDelay = 0L
            // Flip mode is always stored as the opposite of list mode. The layoutMode channel gets 2 for flip
            // mode and 1 for list mode.
            if (netListModeState != listModeState) {
                listModeState = netListModeState
                flipModeState = !listModeState
                LiveDataBus.lazyInstance.createApi(CounterEvents::class.java)
                    .layoutMode.post(if (listModeState.not()) 2 else 1)
                NewsLog.info(TAG, "notify listMode change, listMode: " + listModeState)
                // After a layout change, the font and texture events wait 32 ms so they arrive
                // after the layout event.
                fontChangePostDelay = 32L
                textureChangePostDelay = 32L
            }

            val netFontSize = item.font?.toInt() ?: showFontSetting
            NewsLog.info(TAG, "netFontSize: " + netFontSize + ", fontSetting: " + showFontSetting)
            // Font levels outside ArticleStyles.threeLayoutIds fall back to 0.
            val fontSize = if (ArticleStyles.threeLayoutIds.contains(netFontSize)) netFontSize else 0
            if (fontSize != showFontSetting) {
                showFontSetting = fontSize
                // Example: if layout and font both change, the font event waits 32 ms and the
                // texture event waits 64 ms; if only the font changes, font waits 0 ms and texture
                // waits 32 ms.
                textureChangePostDelay += 32L
                mainHandler.postDelayed({
                    // The lambda reads showFontSetting when it runs, so it posts whatever value is
                    // stored at the end of the delay.
                    LiveDataBus.lazyInstance.createApi(CounterEvents::class.java).fontSize.post(showFontSetting) }, fontChangePostDelay)
                NewsLog.info(TAG, "notify font size change, fontSize: " + showFontSetting + ", fontChangePostDelay: " + fontChangePostDelay)
            }

            val netTexture = item.bg?.toInt() ?: showBgSetting
            NewsLog.info(TAG, "netTexture: " + netTexture + ", showBgSetting: " + showBgSetting)
            // Textures outside ArticleStyles.fourLayoutIds fall back to 0; the texture delay
            // already includes any layout and font steps.
            val bg = if (ArticleStyles.fourLayoutIds.contains(netTexture)) netTexture else 0
            if (bg != showBgSetting) {
                showBgSetting = bg
                mainHandler.postDelayed({
                    LiveDataBus.lazyInstance.createApi(CounterEvents::class.java).texture.post(showBgSetting) }, textureChangePostDelay)
                NewsLog.info(TAG, "notify texture change, textureChangePostDelay: $textureChangePostDelay")
            }
        }
    }

    companion object {
        private const val TAG = "ISettingServiceImpl"
    }
}
