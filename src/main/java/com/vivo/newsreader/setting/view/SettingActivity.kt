/*
 * Runs the reading-settings screen, where the user sets subscriptions, account header,
 * reading-time goal, font size, background texture and list-or-flip page mode. Each value lives in
 * a preference-backed property, and the refresh* methods redraw their section from those
 * properties. User edits write the property, post the new value on LiveDataBus CounterEvents
 * channels and, when logged in, upload all four reading values through updateSettingConfig. On
 * every resume, fetchSettingFromNet pulls the server copy, and applySetting merges it into the
 * same properties before the sections are redrawn. Fold, orientation and multi-window callbacks
 * resize the right-hand containers and rebuild the full-screen preview image.
 */
package com.vivo.newsreader.setting.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.animation.PathInterpolator
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.torviria.widget.toolbar.VToolbar
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.account.AccountRepository
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.events.CounterEvents
import com.vivo.newsreader.common.events.ToggleEvents
import com.vivo.newsreader.common.getBigStyle
import com.vivo.newsreader.common.getMiddleStyle
import com.vivo.newsreader.common.getMultiGraph1Left1Style
import com.vivo.newsreader.common.getSmallStyle
import com.vivo.newsreader.common.tracking.EventTracker
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.ui.startIntentByName
import com.vivo.newsreader.common.ui.gotoActivityOnClick
import com.vivo.newsreader.common.utils.ActivityViewBindingProperty
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.animation.BezierPath.createPath
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.imageloader.dpToPx
import com.vivo.newsreader.imageloader.loadWithCorners
import com.vivo.newsreader.imageloader.loadRounded
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.setting.R
import com.vivo.newsreader.setting.databinding.ActivitySettingBinding
import com.vivo.newsreader.setting.binding.FlipModeBinding
import com.vivo.newsreader.setting.binding.ReadingTimeBinding
import com.vivo.newsreader.setting.databinding.SettingManageSubscribeBinding
import com.vivo.newsreader.setting.databinding.SettingUserBinding
import com.vivo.newsreader.setting.binding.ShowSettingBinding
import com.vivo.newsreader.setting.model.SettingBean
import com.vivo.newsreader.setting.d.SettingReportUtils.reportSettingItemClick
import com.vivo.newsreader.setting.e.SettingViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.HashMap

/**
 * 设置主界面
 */
class SettingActivity : BaseActivity() {

    /**
     * Binds to the first child of the content frame, which is the inflated
     * R.layout.activity_setting, so it can only be read after the base class has set the content
     * view.
     */
    private val activitySettingViewBinding: ActivitySettingBinding by ActivityViewBindingProperty { activity: SettingActivity ->
        ActivitySettingBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
    }

    /**
     * The section bindings below are lateinit and assigned in initView, so any refresh or layout
     * method must run after initView.
     */
    private lateinit var manageSubscribeViewBinding: SettingManageSubscribeBinding
    private lateinit var settingUserViewBinding: SettingUserBinding
    private lateinit var readingTimeViewBinding: ReadingTimeBinding
    private lateinit var showSettingViewBinding: ShowSettingBinding
    private lateinit var flipSettingViewBinding: FlipModeBinding

    /**
     * Subscription count shown in both the user card and the manage-subscribe row; it is forced to
     * 0 whenever the user is logged out.
     */
    private var subscribeCountSetting by PreferenceDelegate("setting_subscribe_count", 0)

    private var subscribeImageUrl by PreferenceDelegate("setting_subscribe_image_url", "")

    /**
     * Reading-time goal in milliseconds; the default 1800000 is 30 minutes, which
     * refreshReadTimeView maps to seek progress 0.
     */
    private var readingTimeSetting by PreferenceDelegate("setting_reading_time", 1800000)

    /**
     * Font grade; getFontSize keeps it in 0..2 for local edits.
     */
    private var showFontSetting by PreferenceDelegate("setting_show_font", 0)

    private var showBgSetting by PreferenceDelegate("setting_show_bg", 0)

    /**
     * flipModeState and listModeState are stored separately but every writer here keeps them
     * opposite; updateFlipSettingView re-derives listModeState from flipModeState.
     */
    private var flipModeState by PreferenceDelegate("setting_flip_mode", false)

    private var listModeState by PreferenceDelegate("setting_list_mode", true)

    private var accountUserName by PreferenceDelegate("account_user_name", "")

    private var accountIconUrl by PreferenceDelegate("account_user_icon", "")

    private var personalRecommend by PreferenceDelegate("more_setting_personalized_recommend", true)

    /**
     * URL last loaded into the avatar, so refreshUserView skips reloading an unchanged image.
     */
    private var lastIconUrl = ""

    /**
     * Last source given to subscribePhoto, either a drawable resource id or a URL string, used to
     * skip redundant loads.
     */
    private var lastPhotoSource: Any? = null

    /**
     * Posts the delayed font and texture bus updates from applySetting on the main thread.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Curve for the fade when a seek bar is pressed; outInterpolatorPath is the curve for the fade
     * back after release.
     */
    private val inInterpolatorPath = createPath(PointF(0.25f, 0.1f), PointF(0.2f, 1f))

    private val outInterpolatorPath = createPath(PointF(0.33f, 0f), PointF(0.67f, 1f))

    private val settingViewModel: SettingViewModel by viewModel()

    /**
     * Reacts to login changes relayed on the bus: login fetches fresh account info, while logout
     * zeroes the subscription count and redraws the user, subscribe and reading-time sections in
     * their logged-out state.
     */
    private var loginObserver = Observer<Boolean> {
        if (it) {
            getAccountInfo()
        } else {
            subscribeCountSetting = 0
            refreshUserView(false)
            refreshSubscribeView()
            refreshReadTimeView()
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base activity sees it while building the window.
        noTitlebar = true
        super.onCreate(savedInstanceState)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    override fun onHomeKeyPressed() {
        NewsLog.debug(TAG, "onHomeBtnClicked")
    }

    /**
     * Wires every section: toolbar back button, section bindings, night-mode state of the texture
     * seek bar, click routing, initial sizes, then a full refresh from the stored properties. It
     * ends with the inset and scroll listeners.
     */
    override fun initView() {
        activitySettingViewBinding.toolbar.apply {
            setTitle(resources.getString(R.string.setting))
            setNavigationIcon(VToolbar.NAVIGATION_ICON_BACK)
            setNavigationOnClickListener {
                finish()
            }
        }
        manageSubscribeViewBinding = activitySettingViewBinding.settingManageSubscribe
        settingUserViewBinding = activitySettingViewBinding.settingUser
        readingTimeViewBinding = activitySettingViewBinding.settingReadingTime
        showSettingViewBinding = activitySettingViewBinding.settingShow
        // In night mode the texture seek bar is dimmed to 30% and stops taking touches, since the
        // preview then always uses night style 3 whatever texture is picked.
        NightModeViewHelper.setViewNightMode(showSettingViewBinding.showBgSeek, 0)
        if (NightModeManager.isNightMode(this)) {
            showSettingViewBinding.showTextureSeekContainer.alpha = 0.3f
            showSettingViewBinding.showBgSeek.setEnableTouchEvent(false)
        } else {
            showSettingViewBinding.showTextureSeekContainer.alpha = 1f
            showSettingViewBinding.showBgSeek.setEnableTouchEvent(true)
        }
        flipSettingViewBinding = activitySettingViewBinding.settingFlip
        updateLayoutWidths(isFolded)
        activitySettingViewBinding.moreSetting.gotoActivityOnClick(MoreSettingActivity::class.java)
        // One Intent is shared by all subscribe clicks; launchSubscribe overwrites its "source"
        // extra each time, so "5" or "7" always reflects the last click.
        val intent = Intent()
        with(manageSubscribeViewBinding) {
            subscribeNO.setOnClickListener {
                launchSubscribe(it, intent, "5", "com.vivo.newsreader.subscribe.view.SubscribeRecommendActivity")
            }
            subCount.setOnClickListener {
                launchSubscribe(it, intent, "7", "com.vivo.newsreader.subscribe.view.SubscribeManagerActivity")
            }
            minus.setOnClickListener {
                launchSubscribe(it, intent, "7", "com.vivo.newsreader.subscribe.view.SubscribeManagerActivity")
            }
        }
        with(settingUserViewBinding) {
            NightModeViewHelper.setViewNightMode(root, 0)
            subscribeState.setOnClickListener {
                launchSubscribe(it, intent, "7", "com.vivo.newsreader.subscribe.view.SubscribeManagerActivity")
            }
            userIcon.setOnClickWithTrigger {
                AccountManager.openAccountSettings(this@SettingActivity)
            }
            userName.setOnClickWithTrigger {
                AccountManager.openAccountSettings(this@SettingActivity)
            }
            hiText.setOnClickWithTrigger {
                AccountManager.openAccountSettings(this@SettingActivity)
            }
        }
        readingTimeViewBinding.run {
            readingTimeSeek.setOnSeekBarChangeListener(ReadingTimeSeekListener(this@SettingActivity))
        }
        // Preview covers the whole window in multi-window (root's measured size) and the whole
        // screen otherwise; changePreviewSrc repeats this sizing on every image change.
        activitySettingViewBinding.preview.layoutParams.width = if (isMultiWindow) activitySettingViewBinding.root.measuredWidth else DeviceDisplayUtils.getScreenWidth(this)
        activitySettingViewBinding.preview.layoutParams.height = if (isMultiWindow) activitySettingViewBinding.root.measuredHeight else DeviceDisplayUtils.getScreenHeight(this)
        // A logged-out user never shows a stale count from a previous session.
        if (!AccountManager.isLoggedIn()) {
            subscribeCountSetting = 0
        }
        // Registers the login observer before the first account fetch so later login changes are
        // also caught.
        observeAccountBus()
        getAccountInfo()
        refreshSubscribeView()
        refreshUserView(AccountManager.isLoggedIn())
        refreshReadTimeView()
        refreshShowSettingView()
        refreshFlipSettingView()

        val superLayout = findViewById<View>(android.R.id.content)!!
        // Pads the settings content horizontally by the cutout (API 30+) or the stable insets
        // (older), then lets the view apply the insets as usual.
        superLayout.setOnApplyWindowInsetsListener { v, insets ->
            val displayCutoutLeft: Int
            val displayCutoutRight: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                displayCutoutLeft =
                    insets.getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout()).left
                displayCutoutRight =
                    insets.getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout()).right
            } else {
                displayCutoutLeft = insets.stableInsetLeft
                displayCutoutRight = insets.stableInsetRight
            }
            activitySettingViewBinding.settingContent.setPadding(displayCutoutLeft, 0, displayCutoutRight, 0)
            v.onApplyWindowInsets(insets)
        }

        // The title divider appears only once the list has scrolled away from the top.
        activitySettingViewBinding.scrollView.setOnScrollChangeListener { _: View?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY > 0) {
                activitySettingViewBinding.showTitleSplitLine.visibility = View.VISIBLE
            } else {
                activitySettingViewBinding.showTitleSplitLine.visibility = View.GONE
            }
        }

    }

    /**
     * 启动订阅界面
     */
    private fun launchSubscribe(v: View, intent: Intent, source: String, className: String) {
        // Logged-in users go to the named subscription screen and the click is reported;
        // logged-out users are sent to account settings instead.
        if (AccountManager.isLoggedIn()) {
            intent.putExtra("source", source)
            v.startIntentByName(className, intent = intent)
            reportSettingItemClick("1", "")
        } else {
            AccountManager.openAccountSettings(this)
        }
    }

    override fun initData() {

    }

    /**
     * 折叠屏幕状态改变
     */
    override fun onFoldStateChanged(isFolded: Boolean) {
        // The reading-time tip is hidden because its position no longer matches the new layout.
        // The preview is rebuilt because the drawable array it uses depends on isFolded.
        NewsLog.debug(TAG, "onFoldStateChangedForFoldable : $isFolded")
        updateLayoutWidths(isFolded)
        readingTimeViewBinding.readingTimeTips.visibility = View.INVISIBLE
        refreshShowSettingView()
    }

    /**
     * 屏幕方向改变
     */
    override fun onOrientationChanged(isPortrait: Boolean) {
        NewsLog.debug(TAG, "onOrientationChangedForFoldable : $isPortrait")
        readingTimeViewBinding.readingTimeTips.visibility = View.INVISIBLE
    }

    /**
     * Entering multi-window greys out and disables the page-mode buttons. Leaving it restores
     * them, and the preview and widths are recomputed for the new window size.
     */
    override fun onMultiWindowModeChanged(
        isInMultiWindowMode: Boolean,
        newConfig: Configuration?
    ) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        NewsLog.debug(TAG, "onMultiWindowModeChanged: $isInMultiWindowMode")
        updateFlipSettingView(isInMultiWindowMode)
        refreshShowSettingView()
        updateLayoutWidths(isFolded)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Recomputes the subscribe badge width, which depends on the current screen size.
        refreshSubscribeView()
    }

    /**
     * Multi-window look for the page-mode section: grey text, "off" button drawables, and both
     * buttons disabled so the mode cannot change there.
     */
    private fun updateFlipSettingViewForMultiWindow() {
        with(flipSettingViewBinding) {
            name.setTextColor(
                resources.getColor(
                    R.color.setting_multywindow_flipmode_text,
                    null
                )
            )
            subCount.setTextColor(
                resources.getColor(
                    R.color.setting_multywindow_flipmode_text,
                    null
                )
            )
            flipMode.isEnabled = false
            listMode.isEnabled = false
            flipMode.setButtonDrawable(
                resources.getDrawable(
                    R.drawable.multiwindow_flip_mode_off,
                    null
                )
            )
            listMode.setButtonDrawable(
                resources.getDrawable(
                    R.drawable.multiwindow_list_mode_off,
                    null
                )
            )
            flipMode.setTextColor(
                resources.getColor(
                    R.color.setting_multywindow_flipmode_text,
                    null
                )
            )
            listMode.setTextColor(
                resources.getColor(
                    R.color.setting_multywindow_flipmode_text,
                    null
                )
            )
        }
    }

    /**
     * 根据多窗口状态更新翻页设置
     */
    private fun updateFlipSettingView(isMultiWindowMode: Boolean) {
        // Back in full-screen, the normal colors and drawables return, the checked state is
        // rebuilt from flipModeState, and both buttons are re-enabled.
        if (isMultiWindowMode) {
            updateFlipSettingViewForMultiWindow()
        } else {
            with(flipSettingViewBinding) {
                name.setTextColor(resources.getColor(R.color.setting_title_color, null))
                subCount.setTextColor(resources.getColor(R.color.setting_title_color, null))
                flipMode.setTextColor(
                    resources.getColor(
                        R.color.setting_flip_mode_text,
                        null
                    )
                )
                listMode.setTextColor(
                    resources.getColor(
                        R.color.setting_flip_mode_text,
                        null
                    )
                )
                flipMode.setButtonDrawable(
                    resources.getDrawable(
                        R.drawable.flip_mode_button,
                        null
                    )
                )
                listMode.setButtonDrawable(
                    resources.getDrawable(
                        R.drawable.list_mode_button,
                        null
                    )
                )
                listModeState = !flipModeState
                if (listModeState) {
                    flipMode.isChecked = false
                    listMode.isChecked = true
                } else {
                    flipMode.isChecked = true
                    listMode.isChecked = false
                }
                flipMode.isEnabled = true
                listMode.isEnabled = true
            }
        }
    }

    /**
     * A folded device uses setting_end_content_width, otherwise the _nex dimension. The two seek
     * containers get an extra 48dp and are told to recalculate their internal geometry on next
     * layout. The avatar box is 137dp folded and 202dp otherwise.
     */
    private fun updateLayoutWidths(isFolded: Boolean) {
        manageSubscribeViewBinding.rightContainer.apply {
            layoutParams.width = if (isFolded) {
                resources.getDimension(R.dimen.setting_end_content_width).toInt()
            } else {
                resources.getDimension(R.dimen.setting_end_content_width_nex).toInt()
            }
        }
        settingUserViewBinding.photoContainer.apply {
            layoutParams.width = if (isFolded) {
                dpToPx(137)
            } else {
                dpToPx(202)
            }
        }
        readingTimeViewBinding.rightContainer.apply {
            layoutParams.width = if (isFolded) {
                resources.getDimension(R.dimen.setting_end_content_width).toInt()
            } else {
                resources.getDimension(R.dimen.setting_end_content_width_nex).toInt()
            }
        }
        showSettingViewBinding.showFontSeekContainer.apply {
            layoutParams.width = if (isFolded) {
                resources.getDimension(R.dimen.setting_end_content_width).toInt() + dpToPx(48)
            } else {
                resources.getDimension(R.dimen.setting_end_content_width_nex).toInt() + dpToPx(48)
            }
        }
        showSettingViewBinding.showFontSeek.reCalculate = true
        showSettingViewBinding.showTextureSeekContainer.apply {
            layoutParams.width = if (isFolded) {
                resources.getDimension(R.dimen.setting_end_content_width).toInt() + dpToPx(48)
            } else {
                resources.getDimension(R.dimen.setting_end_content_width_nex).toInt() + dpToPx(48)
            }
        }
        showSettingViewBinding.showBgSeek.setReCalculate(true)
        flipSettingViewBinding.flipContainer.apply {
            layoutParams.width = if (isFolded) {
                resources.getDimension(R.dimen.setting_end_content_width).toInt()
            } else {
                resources.getDimension(R.dimen.setting_end_content_width_nex).toInt()
            }
        }

        // Same preview sizing as in initView and changePreviewSrc, applied here so it follows fold
        // and multi-window changes.
        val layoutParams: ViewGroup.LayoutParams = activitySettingViewBinding.preview.layoutParams
        layoutParams.width = if (isMultiWindow) activitySettingViewBinding.root.measuredWidth else DeviceDisplayUtils.getScreenWidth(this)
        layoutParams.height = if (isMultiWindow) activitySettingViewBinding.root.measuredHeight else DeviceDisplayUtils.getScreenHeight(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches loginObserver from the relay registered in observeAccountBus.
        LiveDataBus.getLazyInstance()
            .createApi(ToggleEvents::class.java)
            .loggedInRelayed
            .removeObserver(loginObserver)
    }

    override fun onResume() {
        super.onResume()

        // Pulls server settings on each resume, so edits made on other devices appear when
        // returning to this screen.
        fetchSettingFromNet()
        val reason = "1"
        val map: MutableMap<String, String> = HashMap()
        map["page"] = reason
        EventTracker.trackTraceEvent("A670|4|1|7", map)

        //更新多窗口模式
        if (isMultiWindow) {
            // Reapplied on every resume so the disabled page-mode look survives returning in
            // multi-window.
            updateFlipSettingViewForMultiWindow()
        }
    }

    /**
     * 阅读时长滑动条拖动监听
     */
    private class ReadingTimeSeekListener(private val activity: SettingActivity) : SeekBar.OnSeekBarChangeListener {
        /**
         * Only user drags change the goal: progress maps to (30 + progress) minutes in ms, e.g.
         * progress 15 gives 45 * 60000 = 2700000. Programmatic progress set by refreshReadTimeView
         * is ignored.
         */
        override fun onProgressChanged(seekBar: SeekBar?, value: Int, isUser: Boolean) {
            NewsLog.debug(TAG, "onProgressChanged: progress: $value, fromUser: $isUser")
            if (isUser) {
                activity.readingTimeSetting = (30 + value) * 1000 * 60
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        /**
         * The server is updated once per drag on release, not on every step; the click is reported
         * even when logged out.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            if (AccountManager.isLoggedIn()) {
                activity.updateSettingConfig()
            }
            reportSettingItemClick("2", activity.readingTimeSetting.toString())
        }
    }

    private fun observeAccountBus() {
        LiveDataBus.getLazyInstance()
            .createApi(ToggleEvents::class.java)
            .loggedInRelayed
            .observe(this, loginObserver)
    }

    /**
     * 从服务端拉取设置项
     */
    private fun fetchSettingFromNet() {
        // Only logged-in users have server settings. The hasObservers guard attaches the result
        // observer once, while getSetting is re-requested on every call.
        if (AccountManager.isLoggedIn()) {
            settingViewModel.apply {
                if (!settingLiveData.hasObservers()) {
                    // Each non-null result is merged into the preferences, then the four
                    // server-backed sections are redrawn.
                    settingLiveData.observe(this@SettingActivity) { settingBean ->
                        if (settingBean != null) {
                            applySetting(settingBean)
                            refreshSubscribeView()
                            refreshReadTimeView()
                            refreshShowSettingView()
                            refreshFlipSettingView()
                        }
                    }
                }
                getSetting()
            }
        }
    }

    /**
     * Merges a server SettingBean into local preferences. Missing numeric fields keep the local
     * value; a missing image leaves a blank URL, so the count-based icon is used. Changed page
     * mode, font and texture are each broadcast at most once, spaced 32 ms apart.
     */
    private fun applySetting(settingBean: SettingBean) {
        subscribeCountSetting =
            settingBean.subscribe?.toInt() ?: subscribeCountSetting
        readingTimeSetting =
            settingBean.readDuration?.toInt() ?: readingTimeSetting
        subscribeImageUrl = settingBean.subscribeImage ?: ""
        // Recommendation stays on unless refuseRec is present and non-zero.
        personalRecommend = if (settingBean.refuseRec != null) settingBean.refuseRec == 0 else true

        NewsLog.info(
            TAG, "subscribeCountSetting: $subscribeCountSetting, "
                    + "readingTimeSetting: $readingTimeSetting, "
                    + "subscribeImageUrl: $subscribeImageUrl, "
                    + "personalRecommend: $personalRecommend"
        )

        // An empty or missing page keeps the local mode; any value other than "list" means flip
        // mode.
        val netListModeState = if (settingBean.page.isNullOrEmpty()) {
            listModeState
        } else {
            settingBean.page == "list"
        }
        NewsLog.info(TAG, "netListModeState: $netListModeState, listModeStateSetting: $listModeState")
        // 依次延迟发送翻页模式、字号、背景的变更
        var totalDelay = 0L
        val fontDelay: Long
        // Broadcast order is layout, then font, then texture. If all three change they go out at
        // 0, 32 and 64 ms. If only font and texture change, font goes out at 0 and texture at 32.
        // A lone texture change goes out at 0.
        if (netListModeState != listModeState) {
            listModeState = netListModeState
            flipModeState = !listModeState
            LiveDataBus.getLazyInstance()
                .createApi(CounterEvents::class.java)
                .layoutMode
                .postValue(if (!listModeState) 2 else 1)
            fontDelay = 32L
            totalDelay = 32L
        } else {
            fontDelay = 0L
        }
        var netFontSize = settingBean.font?.toInt() ?: showFontSetting
        NewsLog.info(TAG, "netFontSize: $netFontSize, fontSetting: $showFontSetting")
        // Server fonts not contained in getSmallStyle() fall back to 0.
        if (netFontSize !in getSmallStyle()) {
            netFontSize = 0
        }
        if (netFontSize != showFontSetting) {
            showFontSetting = netFontSize
            totalDelay += 32L
            mainHandler.postDelayed({
                LiveDataBus.getLazyInstance()
                    .createApi(CounterEvents::class.java)
                    .fontSize
                    .postValue(showFontSetting)
            }, fontDelay)
        }
        val netTexture = settingBean.bg?.toInt() ?: showBgSetting
        NewsLog.info(TAG, "netTexture: $netTexture, showBgSetting: $showBgSetting")
        // Likewise a texture not in getBigStyle() becomes 0 before it is compared and stored.
        val bg = if (netTexture in getBigStyle()) {
            netTexture
        } else 0
        if (bg != showBgSetting) {
            showBgSetting = bg
            mainHandler.postDelayed({
                LiveDataBus.getLazyInstance()
                    .createApi(CounterEvents::class.java)
                    .texture
                    .postValue(showBgSetting)
            }, totalDelay)
        }
    }

    /**
     * 刷新订阅数量与订阅图片
     */
    private fun refreshSubscribeView() {
        settingUserViewBinding.run {
            val screenSize = DeviceDisplayUtils.getDisplaySize(this@SettingActivity)
            subCount.text = subscribeCountSetting.toString()
            val params = subscribeState.layoutParams
            // Three-digit or longer counts get the long badge width. The exception is multi-window
            // on a small portrait display (width under 1000 and height under 1200), where the
            // short width is kept, e.g. count 120 on a 900x1100 window.
            if (isMultiWindow
                && subscribeCountSetting.toString().length >= 3
                && screenSize[0] < screenSize[1]
                && screenSize[0] < 1000
                && screenSize[1] < 1200) {
                params.width = resources.getDimensionPixelOffset(
                R.dimen.subscribe_count_layout_width_short)
            } else if (subscribeCountSetting.toString().length >= 3) {
                params.width = resources.getDimensionPixelOffset(
                    R.dimen.subscribe_count_layout_width_long)
            } else {
                params.width = resources.getDimensionPixelOffset(
                    R.dimen.subscribe_count_layout_width_short)
            }
            // Without a server image, the icon is picked by count tier and fold state; the load is
            // skipped when the source equals the last one shown.
            val source: Any = if (subscribeImageUrl.isBlank()) {
                getSubscribeIconRes(subscribeCountSetting)
            } else {
                subscribeImageUrl
            }
            if (source != lastPhotoSource) {
                subscribePhoto.loadWithCorners(source, 8, false, true, false, true)
                lastPhotoSource = source
            }
        }
        manageSubscribeViewBinding.run {
            subCount.text = subscribeCountSetting.toString()
        }
    }

    /**
     * Runs in the activity's coroutine scope. Null emissions are skipped, and each account info
     * emitted updates the stored name and avatar and redraws the header.
     */
    private fun getAccountInfo() {
        launch {
            AccountRepository().fetchAccountInfo(AccountManager.getOpenId())
                .filterNotNull()
                .collect { accountInfo ->
                    accountUserName = accountInfo.name ?: ""
                    accountIconUrl = accountInfo.avatar ?: ""
                    refreshUserView(AccountManager.isLoggedIn())
                }
        }
    }

    /**
     * 刷新用户状态
     */
    private fun refreshUserView(isLoggedIn: Boolean) {
        // Logged in: greeting, stored name, and the avatar URL or the default logo when blank.
        // Logged out: app name, a login prompt and the default logo. Clearing lastIconUrl makes
        // the next login reload the avatar.
        if (isLoggedIn) {
            settingUserViewBinding.hiText.text = "Hi"
            settingUserViewBinding.userName.text = accountUserName
            settingUserViewBinding.userName.setTextColor(resources.getColor(R.color.user_name_color, null))
            if (accountIconUrl.isBlank()) {
                settingUserViewBinding.userIcon.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_logo_radius)
                )
                lastIconUrl = ""
            } else if (lastIconUrl != accountIconUrl) {
                settingUserViewBinding.userIcon.loadRounded(accountIconUrl, 6)
                lastIconUrl = accountIconUrl
            }
        } else {
            settingUserViewBinding.hiText.text = resources.getString(R.string.app_name)
            settingUserViewBinding.userName.text = resources.getString(R.string.setting_not_login_vivo)
            settingUserViewBinding.userName.setTextColor(resources.getColor(R.color.login_tips_color, null))
            settingUserViewBinding.userIcon.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_logo_radius)
            )
            lastIconUrl = ""
        }
    }

    private fun refreshReadTimeView() {
        readingTimeViewBinding.readingTimeSeek.run {
            // Inverse of the seek mapping: 1800000 ms gives 30 - 30 = 0. Anything at or under 30
            // minutes clamps to progress 0.
            val minutes = readingTimeSetting / 1000 / 60 - 30
            progress = if (minutes <= 0) 0 else minutes
            NewsLog.debug(TAG, "refreshManageReadTimeView progress:$progress" + "  thumbWidth:${thumb.intrinsicWidth}" + "  drawableWidth:${getProgressDrawable(subscribeCountSetting)?.intrinsicWidth}")
            // Thumb tier follows the subscription count: under 50 small, under 100 mid, otherwise
            // big. It is swapped only when the intrinsic widths differ, which avoids resetting the
            // thumb on every refresh.
            if (thumb.intrinsicWidth != getProgressDrawable(subscribeCountSetting)?.intrinsicWidth) {
                NewsLog.debug(TAG, "reset thumb")
                thumb = getProgressDrawable(subscribeCountSetting)
                thumbOffset = resources.getDimensionPixelOffset(R.dimen.read_time_seek_thumb_offset)
            }
        }
    }

    /**
     * Syncs both display seek bars to the stored font and texture, redraws the preview, and
     * installs their listeners. Preview listeners only redraw the preview; change listeners
     * persist, broadcast, upload when logged in, and report.
     */
    private fun refreshShowSettingView() = with(showSettingViewBinding) {
        NewsLog.debug(TAG, "refreshShowSettingView")
        changePreviewSrc(showFontSetting, showBgSetting)

        // Container highlights start transparent; they appear only while the preview fade runs.
        showFontSeekContainer.background?.alpha = 0
        showFontSeek.setFontSizeGrade(showFontSetting)
        showFontSeek.setFontSizePreviewListener {
            NewsLog.debug(TAG, "setting preview font size grade change: $it")
            changePreviewSrc(it, showBgSetting)
        }
        showFontSeek.setFontSizeChangeListener {
            NewsLog.error(TAG, "setting font size grade change: $it")
            val fontSize = getFontSize(it)
            showFontSetting = fontSize
            LiveDataBus.getLazyInstance()
                .createApi(CounterEvents::class.java)
                .fontSize
                .postValue(fontSize)
            if (AccountManager.isLoggedIn()) {
                updateSettingConfig()
            }
            reportSettingItemClick("3", fontSize.toString())
        }
        // On press, over 300 ms everything except the touched seek container fades out, the
        // full-screen preview fades in, and this container's background rises to opaque (255 -
        // 255*value). The user then sees the seek bar over the live preview.
        showFontSeek.setActionDownListener {
            if (it) {
                readingTimeViewBinding.readingTimeTips.visibility = View.INVISIBLE
                val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
                valueAnimator.run {
                    duration = 300
                    interpolator = PathInterpolator(inInterpolatorPath)
                    addUpdateListener { it1 ->
                        updateViewsAlpha(activitySettingViewBinding.settingContent,
                            listOf(showFontSeekContainer), it1.animatedValue as Float)
                        activitySettingViewBinding.preview.alpha = 1 - (it1.animatedValue as Float)
                        showFontSeekContainer.background.alpha = 255 - ((255 * (it1.animatedValue as Float)).toInt())
                        showTextureSeekContainer.background.alpha = 0
                    }
                    start()
                }
            }
        }
        // On release, after a 500 ms hold, the same animation runs the other way, restoring the
        // settings list and hiding the preview.
        showFontSeek.setActionUpListener {
            val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.run {
                duration = 300
                interpolator = PathInterpolator(outInterpolatorPath)
                startDelay = 500
                addUpdateListener { it1 ->
                    updateViewsAlpha(activitySettingViewBinding.settingContent,
                        listOf(showFontSeekContainer), it1.animatedValue as Float)
                    activitySettingViewBinding.preview.alpha = 1 - (it1.animatedValue as Float)
                    showFontSeekContainer.background.alpha = 255 - ((255 * (it1.animatedValue as Float)).toInt())
                    showTextureSeekContainer.background.alpha = 0
                }
                start()
            }
        }

        showTextureSeekContainer.background?.alpha = 0
        // The stored texture value is converted to the seek bar's grade; getTexture converts back
        // when the user moves it.
        showBgSeek.setTextureGrade(getTextureGrade(showBgSetting))
        showBgSeek.setTexturePreviewListener {
            NewsLog.debug(TAG, "setting texture preview grade change: $it")
            val grade = getTexture(it)
            changePreviewSrc(showFontSetting, grade)
        }
        showBgSeek.setTextureChangeListener {
            NewsLog.error(TAG, "setting texture grade change: $it")
            val texture = getTexture(it)
            showBgSetting = texture
            LiveDataBus.getLazyInstance()
                .createApi(CounterEvents::class.java)
                .texture
                .postValue(texture)
            if (AccountManager.isLoggedIn()) {
                updateSettingConfig()
            }
            // Reports the seek grade, while the font handler reports the converted font size.
            reportSettingItemClick("4", it.toString())
        }
        showBgSeek.setActionDownListener {
            if (it) {
                readingTimeViewBinding.readingTimeTips.visibility = View.INVISIBLE
                val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
                valueAnimator.run {
                    duration = 300
                    interpolator = PathInterpolator(inInterpolatorPath)
                    addUpdateListener { it1 ->
                        updateViewsAlpha(activitySettingViewBinding.settingContent,
                            listOf(showTextureSeekContainer), it1.animatedValue as Float)
                        activitySettingViewBinding.preview.alpha = 1 - (it1.animatedValue as Float)
                        showTextureSeekContainer.background.alpha = 255 - ((255 * (it1.animatedValue as Float)).toInt())
                        showFontSeekContainer.background.alpha = 0
                    }
                    start()
                }
            }
        }
        showBgSeek.setActionUpListener {
            val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.run {
                duration = 300
                interpolator = PathInterpolator(outInterpolatorPath)
                startDelay = 500
                addUpdateListener { it1 ->
                    updateViewsAlpha(activitySettingViewBinding.settingContent,
                        listOf(showTextureSeekContainer), it1.animatedValue as Float)
                    activitySettingViewBinding.preview.alpha = 1 - (it1.animatedValue as Float)
                    showTextureSeekContainer.background.alpha = 255 - ((255 * (it1.animatedValue as Float)).toInt())
                    showFontSeekContainer.background.alpha = 0
                }
                start()
            }
        }
    }

    /**
     * 初始化列表/翻页模式
     */
    private fun refreshFlipSettingView() = with(flipSettingViewBinding) {
        // Checked state is rebuilt from listModeState. Clicking either button always re-checks it,
        // but only a real mode change writes both flags, posts layout code 1 or 2, uploads and
        // reports.
        NewsLog.debug(TAG, "initFlipSettingView:: $listModeState")
        listMode.isChecked = listModeState
        flipMode.isChecked = !listModeState
        listMode.setOnClickListener {
            NewsLog.error(TAG, "click list mode btn, listMode: ${listModeState}")
            listMode.isChecked = true
            flipMode.isChecked = false
            if (!listModeState) {
                listModeState = true
                flipModeState = false
                LiveDataBus.getLazyInstance()
                    .createApi(CounterEvents::class.java)
                    .layoutMode
                    .postValue(1)
                if (AccountManager.isLoggedIn()) {
                    updateSettingConfig()
                }
                reportSettingItemClick("5", "1")
            }
        }
        flipMode.setOnClickListener {
            NewsLog.error(TAG, "click flip mode btn, flipMode: ${flipModeState}")
            flipMode.isChecked = true
            listMode.isChecked = false
            if (!flipModeState) {
                flipModeState = true
                listModeState = false
                LiveDataBus.getLazyInstance()
                    .createApi(CounterEvents::class.java)
                    .layoutMode
                    .postValue(2)
                if (AccountManager.isLoggedIn()) {
                    updateSettingConfig()
                }
                reportSettingItemClick("5", "2")
            }
        }
    }

    /**
     * Grades 0..3 are looked up in getMiddleStyle(); a missing entry or a grade outside that range
     * yields texture 0.
     */
    private fun getTexture(grade: Int): Int {
        return if (grade in 0..3) {
            getMiddleStyle()[grade] ?: 0
        } else 0
    }

    /**
     * Reverse lookup through getMultiGraph1Left1Style() for textures in getBigStyle(); anything
     * else shows grade 0.
     */
    private fun getTextureGrade(texture: Int): Int {
        return if (texture in getBigStyle()) {
            getMultiGraph1Left1Style()[texture] ?: 0
        } else 0
    }

    /**
     * Night mode forces preview style 3 regardless of texture. Folded and multi-window layouts use
     * the base array, and other layouts use the _nex array.
     */
    private fun changePreviewSrc(grade: Int, texture: Int) {
        NewsLog.debug(TAG,
            "changePreviewSrc,${isFolded},${isMultiWindow},${activitySettingViewBinding.root.measuredWidth},${activitySettingViewBinding.root.measuredHeight}"
        )
        val previewStyle = if (NightModeManager.isNightMode(this)) 3 else texture
        activitySettingViewBinding.preview.layoutParams.width = if (isMultiWindow) activitySettingViewBinding.root.measuredWidth else DeviceDisplayUtils.getScreenWidth(
            this
        )
        activitySettingViewBinding.preview.layoutParams.height = if (isMultiWindow) activitySettingViewBinding.root.measuredHeight else DeviceDisplayUtils.getScreenHeight(
            this
        )
        activitySettingViewBinding.preview.requestLayout()
        val drawableList = resources.obtainTypedArray(
            if (isFolded || isMultiWindow)
                R.array.show_setting_preview_array
            else
                R.array.show_setting_preview_array_nex
        )
        // Each style owns three images, one per font grade, so the index is style * 3 + grade.
        // Texture 1 with grade 2 gives 5; night mode with grade 0 gives 9. An out-of-range index
        // falls back to 0.
        var imgIndex = previewStyle * 3 + grade
        if (imgIndex < 0 || imgIndex > drawableList.length() - 1) {
            imgIndex = 0
        }
        activitySettingViewBinding.preview.setImageDrawable(drawableList.getDrawable(imgIndex))
        // The typed array must be recycled once the drawable has been taken out of it.
        drawableList.recycle()
    }

    /**
     * Uploads the full current reading config (duration, font, bg and page as "list" or "flip") as
     * a JSON string, whichever single value changed; updateStatus is logged.
     */
    private fun updateSettingConfig() {
        settingViewModel.apply {
            updateStatus.observe(this@SettingActivity) {
                NewsLog.debug(TAG, "updateSetting success $it")
            }

            val configOperate = JsonObject()
            configOperate.addProperty("readDuration", readingTimeSetting)
            configOperate.addProperty("font", showFontSetting)
            configOperate.addProperty("bg", showBgSetting)
            configOperate.addProperty("page", if (listModeState) "list" else "flip")

            val json = configOperate.toString()
            updateSetting(json)
        }
    }

    private fun getProgressDrawable(subscribeCount: Int): Drawable? {
        return when {
            subscribeCount < 50 -> {
                ContextCompat.getDrawable(this, R.drawable.progress_circle_small)
            }
            subscribeCount < 100 -> {
                ContextCompat.getDrawable(this, R.drawable.progress_circle_mid)
            }
            else -> {
                ContextCompat.getDrawable(this, R.drawable.progress_circle_big)
            }
        }
    }

    /**
     * Same count tiers as getProgressDrawable, with a separate drawable set for the folded layout.
     */
    private fun getSubscribeIconRes(subscribeCount: Int): Int {
        return when {
            subscribeCount < 50 -> {
                if (isFolded) R.drawable.subscribe_small else R.drawable.subscribe_small_nex
            }
            subscribeCount < 100 -> {
                if (isFolded) R.drawable.subscribe_mid else R.drawable.subscribe_mid_nex
            }
            else -> {
                if (isFolded) R.drawable.subscribe_big else R.drawable.subscribe_big_nex
            }
        }
    }

    /**
     * 遍历视图树，除排除列表中的视图外，按动画值设置透明度
     */
    private fun updateViewsAlpha(root: View, animateExcludeViewList: List<View>, animatedValue: Float) {
        // Breadth-first walk from root. Excluded views are skipped together with their whole
        // subtree. Groups have only their background alpha scaled (value 0.5 gives 127) so their
        // children fade individually; leaf views get view alpha.
        val queue = ArrayDeque<View>()
        queue.add(root)
        while (queue.isNotEmpty()) {
            val curView = queue.removeFirst()
            if (animateExcludeViewList.contains(curView)) continue
            if (curView is ViewGroup) {
                for (child in curView.children) {
                    queue.add(child)
                }
                curView.background?.alpha = (255 * animatedValue).toInt()
                continue
            }
            curView.alpha = animatedValue
        }
    }

    /**
     * Any grade outside 0..2 is treated as grade 0.
     */
    private fun getFontSize(grade: Int): Int {
        return when (grade) {
            in 0..2 -> grade
            else -> 0
        }
    }

    companion object {
        private const val TAG = "SettingActivity_TAG"
    }
}
