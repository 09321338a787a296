/*
 * Runs the article home screen: a ViewPager2 holding one ChannelArticleFragment per channel, a
 * custom tab strip, and a title bar that shows the channel name, month and day. onViewCreated
 * builds the views and selects the default channel. It also queues an idle-time pass that creates
 * the remaining channel pages, and only that pass registers the page callback and title-bar
 * clicks. Page changes, hide/show and lifecycle callbacks feed browse-time and exposure reports to
 * ArticleDataReport. Foreground/background, key-back and deep-link flags decide when a
 * resume-reading label is fetched (locally, then remotely), shown for five seconds, and tapped to
 * open the saved article.
 */
package com.vivo.newsreader.article.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.view.ViewGroup
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.article.ArticleApplication
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.animation.TabTransitions
import com.vivo.newsreader.article.binding.ArticleNavigationBinding
import com.vivo.newsreader.article.binding.ArticleTitleBarBinding
import com.vivo.newsreader.article.manage.ArticleDataManager
import com.vivo.newsreader.article.manage.ChannelManager
import com.vivo.newsreader.article.model.ChannelEventBean
import com.vivo.newsreader.article.preload.WebViewPreloadManager
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.article.utils.DateRefreshUtils
import com.vivo.newsreader.article.binding2.getCurrentBreakData
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.binding2.getTextureDrawable
import com.vivo.newsreader.article.binding2.loadTextureDrawable
import com.vivo.newsreader.article.viewmodel.ArticleViewModel
import com.vivo.newsreader.article.viewmodel.ChannelEventViewModel
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.base.view.fragment.BaseFragment
import com.vivo.newsreader.common.events.CountEvents
import com.vivo.newsreader.common.events.CounterEvents
import com.vivo.newsreader.common.events.KeyEvents
import com.vivo.newsreader.common.events.SettingsEvents
import com.vivo.newsreader.common.events.PayloadEvents
import com.vivo.newsreader.common.tips.TipsRecorder
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.FragmentViewBindingProperty
import com.vivo.newsreader.common.utils.IntentUtils
import com.vivo.newsreader.common.utils.PadUtils
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.common.utils.dp2px
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadModel
import com.vivo.newsreader.preload.repo.PreloadLocalRepoHolder
import com.vivo.newsreader.preload.worker.AppLaunchType
import com.vivo.newsreader.widget.common.CustomTabLayout
import com.vivo.newsreader.widget.common.OriginTipsView
import com.vivo.newsreader.widget.common.ViewPagerSmoothScroller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat

/**
 * Fold state, orientation and night mode hooks come from BaseFragment. Each override here only
 * re-derives padding, tab margins or colors from the current resources and settings.
 */
class ArticleFragment : BaseFragment() {

    /**
     * Read once, when defaultChannelTag is initialized. Property initializers run top to bottom,
     * so it holds 0 at that moment, and later changes do not move the default channel.
     */
    private var defaultChannelIndex = 0

    /**
     * titlebarlayout的ViewBinding
     */
    private lateinit var titlebarLayoutViewBinding: ArticleTitleBarBinding

    /**
     * 是否已经选中过页面，首次选中时不播放标题切换动画
     */
    private var hasSelectedPage = false

    /**
     * 是否为第一次选中页面，第一次选中时不做切换上报
     */
    private var isFirstPageSelected = true

    /**
     * ViewPager下标指到的pageposition,包括滑动，和点击Channel切换产生的变化都会回调这里
     */
    private var currentPosition: Int = 0

    /**
     * 上次的position，上下文的值用于对比处理
     */
    private var previousPosition: Int = 0

    /**
     * 浏览时间的开始和结束时间，用于上报浏览事件
     */
    private var browseStartTime: Long = 0L

    /**
     * 是否正在被隐藏
     */
    private var isFragmentHidden: Boolean = false

    /**
     *  用于判断是否点击了Channel的标志
     */
    private var isChannelClicked: Boolean = false

    /**
     * True until the first onResume. That resume then asks for the resume-reading point with type
     * 0, unless the launch came through a deep link.
     */
    private var isFirstResume: Boolean = true

    /**
     * Request type read by both break-point observers when a query returns. It is 0 for requests
     * made from onResume and 1 for requests made on return from the background. The local result
     * is only shown for type 0.
     */
    private var breakRequestType = 0

    /**
     * Set when a key-back event arrives. The next to-foreground event consumes it and skips the
     * break-point refresh.
     */
    private var isKeyBack: Boolean = false

    /**
     * Set by the to-background event and cleared by the to-foreground event and onResume. onStop
     * uses it to tell a background move apart from other stops.
     */
    private var isInBackground = false

    /**
     * Set in onStop when no to-background event came first. While set, a to-foreground event only
     * marks pendingBackUpdate. Cleared in onResume.
     */
    private var isComeOut = false

    /**
     * Keeps updateBreakLabel from starting a second query while one is running. Cleared when the
     * local observer ends the request or when the remote result arrives.
     */
    private var isRequestingBreak: Boolean = false

    /**
     * Marks a foreground return that arrived while the fragment was hidden or covered.
     * updateBackToForeground handles it on the next resume or show.
     */
    private var pendingBackUpdate = false

    /**
     * Cleared when the fragment is hidden or stopped without going to the background, and set
     * again on show and on resume. onStop writes the break cache only while it is true.
     */
    private var shouldReportBrowse = true

    /**
     * Fragment 的ViewBinding
     */
    val articleFragmentBinding: ArticleNavigationBinding by FragmentViewBindingProperty { fragment: ArticleFragment ->
        ArticleNavigationBinding.bind(fragment.requireView())
    }

    /**
     * Last shown date in "MM-dd" form, kept in preferences by updateDate.
     */
    private var lastRecordedTime: String by PreferenceDelegate("article_last_recorded_time", "")

    /**
     * The same moment in "yyyy-MM-dd" form, written together with lastRecordedTime.
     */
    private var lastRecordedTimeParam: String by PreferenceDelegate("article_last_recorded_time_request_param", "")

    /**
     * Texture index chosen in settings, default 0. It is passed to updateChannelTheme on resume
     * and whenever night mode is off.
     */
    private var mShowTextureSetting: Int by PreferenceDelegate("setting_show_bg", 0)

    private val fragmentViewModel: ChannelEventViewModel by viewModels()

    /**
     * 宿主acitivity的ViewMode，用于接收宿主acitivty的消息
     */
    private val activityViewModel: ChannelEventViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Supplies localBreakLiveData and remoteBreakLiveData. queryLocalBreakPoint starts the chain,
     * and the local observer may continue it with requestRemoteBreakPoint.
     */
    private val breakViewModel: ArticleViewModel by viewModel()

    /**
     * Re-themes the page whenever a new texture index is posted. updateChannelTheme returns early
     * in night mode, so night colors stay in place.
     */
    private var textureObserver = Observer<Int> { texture ->
        updateChannelTheme(texture)
    }

    /**
     * Assigned in initRecyclerViews, which onViewCreated runs before selectChannel. selectChannel
     * scrolls with it, so that order must stay.
     */
    private lateinit var viewPagerSmoothScroller: ViewPagerSmoothScroller

    /**
     * Acts only when subscribe_enter_type is 7 and subscribe_state is true. It then adds a tips
     * view, shows tip "3" 300 ms later, and records the tip state if TipsRecorder has none yet.
     * When the type is 7, subscribe_state must be present as a Boolean, since it is cast directly.
     */
    private val subscribeObserver = Observer<HashMap<String, Any>> { map ->
        if (map["subscribe_enter_type"] == 7) {
            if (map["subscribe_state"] as Boolean) {
                val mOriginTipsView = addOriginTipsView()
                mOriginTipsView.postDelayed({
                    mOriginTipsView.show("3")
                    if (!TipsRecorder.hasShownTips("3")) {
                        TipsRecorder.saveTipsState("3", false)
                    }
                }, 300L)
            }
        }
    }

    /**
     * Handles a return to the foreground. The checks run in order and each early return skips the
     * refresh: a deep-link entry clears its flag, a pending key back is consumed, and a hidden or
     * covered fragment only sets pendingBackUpdate for updateBackToForeground. Otherwise the break
     * point is requested with type 1.
     */
    private val backgroundToForegroundObserver = Observer<Int> {
        NewsLog.d(TAG, "onBackgroundToForeground: mIsOnKeyBack = $isKeyBack, isHidden = $isHidden, mIsComeOut = $isComeOut")
        isInBackground = false
        if (ArticleStyles.isFirstInFromDeepLink() != 0) {
            NewsLog.d(TAG, "onBackgroundToForeground:isFromDeepLink")
            ArticleStyles.setFirstInFromNewsDeepLink(0)
            return@Observer
        }
        if (isKeyBack) {
            isKeyBack = false
            return@Observer
        }
        if (isHidden) {
            pendingBackUpdate = true
            return@Observer
        }
        if (isComeOut) {
            pendingBackUpdate = true
            return@Observer
        }
        // breakRequestType must be set before updateBreakLabel, because the observers read it when
        // the query returns.
        breakRequestType = 1
        updateBreakLabel(1)
    }

    private val foregroundToBackgroundObserver = Observer<Int> {
        NewsLog.d(TAG, "onForegroundToBackground:")
        isInBackground = true
    }

    /**
     * Only a true value is recorded; false leaves any pending key back in place.
     */
    private val keyBackObserver = Observer<Boolean> { keyBack ->
        if (keyBack) {
            isKeyBack = true
        }
    }

    /**
     * One slot per channel name, sized when the fragment is constructed. Slots fill lazily, and
     * the adapter reads them by position.
     */
    private val channelFragments: Array<Fragment?> =
        arrayOfNulls(ChannelManager.getChannelNames().size)

    /**
     * Tag of channel index defaultChannelIndex. It is used as the first selection and as the
     * shared channel tag when selectChannel receives null.
     */
    private val defaultChannelTag: String = ChannelManager.getChannelTags()[defaultChannelIndex]

    /**
     * 页面滑动和切换的回调，传入的position是当前选中的页面
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // While the title bar is not visible, the tab strip follows the swipe offset and the
            // idle timer restarts. ReverseTabAnimator therefore runs five seconds after the last
            // scroll event.
            if (articleFragmentBinding.titlebarLayout.root.visibility != View.VISIBLE) {
                articleFragmentBinding.articleHorizontalNavigation.onPageScrolled(position, positionOffset)
                scrollIdleTimer.cancel()
                scrollIdleTimer.start()
            }
        }

        override fun onPageSelected(position: Int) {
            NewsLog.d(TAG, "onPageSelected:$position")

            // previousPosition keeps the page being left, so the switch animation and the reports
            // below can refer to it.
            previousPosition = currentPosition
            currentPosition = position

            // Keeps the shared current channel tag in step with every page change, whether from a
            // swipe or a tab click.
            ArticleDataManager.channelTag = ChannelManager.getChannelTags()[position]

            // Creates the page if the idle pass has not filled this slot yet, so the cast below
            // always has a value.
            if (channelFragments[position] == null) {
                channelFragments[position] = createChannelFragment(position)
            }
            onPageChanged(position)

            val currentFragment = channelFragments[currentPosition] as ChannelArticleFragment
            if (currentFragment.isVisible && !currentFragment.isDetached) {
                currentFragment.onSelected()
            }

            // The first selection only starts tracking. Each later one ends exposure on the old
            // page and starts it on the new one with source 2 after a tab click or 3 otherwise,
            // then reports browse time for the old page.
            if (!isFirstPageSelected) {
                val previousFragment = channelFragments[previousPosition] as ChannelArticleFragment

                if (isChannelClicked) {
                    previousFragment.reportExposeEnd()
                    ArticleDataReport.reportSourceShow("2")
                    currentFragment.reportExposeStart(2)
                    // Reset here so the next non-click change is reported as source 3.
                    isChannelClicked = false
                } else {
                    previousFragment.reportExposeEnd()
                    ArticleDataReport.reportSourceShow("3")
                    currentFragment.reportExposeStart(3)
                }

                reportBrowseTime(previousPosition)
            }

            isFirstPageSelected = false
        }
    }

    /**
     * 检测Title的滑动事件
     */
    private val scrollIdleTimer: CountDownTimer = object : CountDownTimer(5000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
        }

        // Fires five seconds after the last restart. Scrolling, page switches and title clicks
        // each cancel and restart it.
        override fun onFinish() {
            TabTransitions.ReverseTabAnimator.start(articleFragmentBinding)
        }
    }

    /**
     * 断点续播标签控件超时定时器
     */
    private val breakLabelTimer: CountDownTimer = object : CountDownTimer(5000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // Auto-hides the resume-reading label five seconds after showBreakLabel. Type 0 makes
            // the hide report record "2".
            hideBreakLable(0)
        }
    }

    /**
     * Reading progress posted on the bus drives the divider between month and day in the title
     * bar.
     */
    private val progressObserver = Observer<Float> {
        articleFragmentBinding.titlebarLayout.articleDateDivide.progress = it
    }

    override fun getLayoutId(): Int = R.layout.article_fragment

    companion object {
        private const val TAG = "article_ArticleFragment"
    }

    /**
     * Plays the title switch animation only from the second selection on, and only while the title
     * bar is not GONE. The title text is set in a posted runnable, so it is applied after the
     * current message finishes.
     */
    private fun onPageChanged(position: Int) {
        if (hasSelectedPage && articleFragmentBinding.titlebarLayout.root.visibility != View.GONE) {
            TabTransitions.PageSwitchAnimator.startSwitch(articleFragmentBinding, previousPosition, currentPosition)
            scrollIdleTimer.cancel()
            scrollIdleTimer.start()
        }
        hasSelectedPage = true
        articleFragmentBinding.root.post { updateTitle(position) }
    }

    /**
     * Order matters. initView assigns titlebarLayoutViewBinding, which initTitleBar uses.
     * initArticleManagers sets the adapter and smooth scroller that selectChannel needs. Observers
     * attach to viewLifecycleOwner, so they must wait for the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NewsLog.d(TAG, "onViewCreated $this, current configuration = ${resources.configuration}")
        initView()
        initTitleBar()
        initArticleManagers()
        initChannelTabs(view)
        observeChannelEvents()
        selectChannel(defaultChannelTag)
        observeBreakLiveData()
        // Tells listeners the article page is on screen 500 ms after creation. onResume, onPause
        // and onHiddenChanged post the same key with the current state.
        articleFragmentBinding.root.postDelayed({
            LiveDataBus.get().with(SettingsEvents::class.java).switches
                .post(mapOf("article_fragment" to true))
        }, 500L)
    }

    /**
     * After a fold or unfold, re-derives padding for the current orientation and resets the tab
     * strip margins from resources. The margins are written into the existing layout params
     * object.
     */
    override fun onFoldStateChanged(isFold: Boolean) {
        NewsLog.d(TAG, "onFoldStateChangedForFoldable : $isFold")
        updateLayoutPadding(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        val params = articleFragmentBinding.articleHorizontalNavigation.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = resources.getDimensionPixelOffset(R.dimen.main_tab_layout_margin_start)
        params.marginEnd = resources.getDimensionPixelOffset(R.dimen.main_tab_layout_margin_end)
    }

    override fun onOrientationChange(isPortrait: Boolean) {
        NewsLog.d(TAG, "onOrientationChangedForFoldable : $isPortrait")
        updateLayoutPadding(isPortrait)
    }

    /**
     * Same work as onFoldStateChanged, without the log line.
     */
    override fun onFoldStateRefresh() {
        updateLayoutPadding(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        val params = articleFragmentBinding.articleHorizontalNavigation.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = resources.getDimensionPixelOffset(R.dimen.main_tab_layout_margin_start)
        params.marginEnd = resources.getDimensionPixelOffset(R.dimen.main_tab_layout_margin_end)
    }

    override fun onNightModeChanged(isNight: Boolean) {
        updateTitleBarTheme(isNight)
    }

    /**
     * Night mode sets a black background and fixed night colors for the selected tab, the settings
     * icon and the date. Day mode delegates to updateChannelTheme with the saved texture index.
     */
    private fun updateTitleBarTheme(isNight: Boolean) {
        if (isNight) {
            articleFragmentBinding.root.setBackgroundColor(Color.BLACK)
            articleFragmentBinding.articleHorizontalNavigation.setSelectedColor(
                resources.getColor(R.color.graphic_title_color_texture_night, null))
            titlebarLayoutViewBinding.articleIvRightIcon.setImageDrawable(
                resources.getDrawable(R.drawable.ic_title_right_btn_texture_night, null)
            )
            titlebarLayoutViewBinding.articleDateDay.setTextColor(resources.getColor(R.color.graphic_title_color_texture_night, null))
            titlebarLayoutViewBinding.articleDateMonth.setTextColor(resources.getColor(R.color.graphic_title_color_texture_night, null))
        } else {
            updateChannelTheme(mShowTextureSetting)
        }
    }

    /**
     * Folded devices, portrait and multi-window layouts get only the top inset. Unfolded landscape
     * outside multi-window adds 40 dp on both sides on phones and none on pads. For example, a
     * phone in landscape gets padding (40 dp, top inset, 40 dp, 0).
     */
    private fun updateLayoutPadding(isPortrait: Boolean) {
        val layout = articleFragmentBinding.root
        if (getFoldState()) {
            layout.setPadding(0, SystemUiUtils.getTopInset(layout.context, isPortrait), 0, 0)
        } else if (!isPortrait && !getMultiWindowMode()) {
            val paddingStart = if (PadUtils.isPad(layout.context)) 0 else layout.dp2px(40)
            val paddingTop = SystemUiUtils.getTopInset(layout.context, isPortrait)
            val paddingEnd = if (PadUtils.isPad(layout.context)) 0 else layout.dp2px(40)
            layout.setPadding(paddingStart, paddingTop, paddingEnd, 0)
        } else {
            layout.setPadding(0, SystemUiUtils.getTopInset(layout.context, isPortrait), 0, 0)
        }
    }

    /**
     * Scans all tags and, for the match, selects the tab, moves the pager and sets the title. It
     * also makes current and previous positions equal, so no later switch animation or report
     * refers to an older page. An unknown tag selects nothing but still sets the shared channel
     * tag; a null tag sets the default.
     */
    private fun selectChannel(tag: String?, smoothScroll: Boolean = false) {
        NewsLog.d(TAG, "selectChannel: $tag")
        for (i in 0 until ChannelManager.getChannelTags().size) {
            if (tag == ChannelManager.getChannelTags()[i]) {
                articleFragmentBinding.articleHorizontalNavigation.selectTab(i)
                viewPagerSmoothScroller.scrollToPage(i, smoothScroll)
                updateTitle(i)
                currentPosition = i
                previousPosition = i
                if (channelFragments[i] == null) {
                    channelFragments[i] = createChannelFragment(i)
                }
                val fragment = channelFragments[i] as ChannelArticleFragment
                if (fragment.isVisible && !fragment.isDetached) {
                    fragment.onSelected()
                }
            }
        }
        ArticleDataManager.channelTag = tag ?: defaultChannelTag
    }

    /**
     * Marks the next onPageSelected as a tab click, which that callback reports as source 2 before
     * clearing the flag.
     */
    private fun onChannelClicked(position: Int) {
        NewsLog.d(TAG, "click channel, index=$position")
        isChannelClicked = true
        updateTitle(position)
        articleFragmentBinding.articleViewpaper.setCurrentItem(position)
    }

    private fun initTitleBar() {
        updateDate()
    }

    /**
     * Formats the current time twice, stores both strings in preferences and shows the month-day
     * form. Called at start, on a header event with id 1, on resume when DateRefreshUtils asks,
     * and after a date change on return to the foreground.
     */
    private fun updateDate() {
        val currentTime = System.currentTimeMillis()
        val dateStr = SimpleDateFormat("MM-dd").format(currentTime)
        val imgDateStr = SimpleDateFormat("yyyy-MM-dd").format(currentTime)
        lastRecordedTime = dateStr
        lastRecordedTimeParam = imgDateStr
        showDate(dateStr)
    }

    /**
     * Refreshes every visible, attached channel page except the current one.
     */
    private fun updateOtherChannelView() {
        NewsLog.d(TAG, "updateOhterChannelView")

        for (i in channelFragments.indices) {
            if (i != currentPosition) {
                val fra = getCurrentFragment(i)
                if (fra != null && fra.isVisible && !fra.isDetached) {
                    fra.updateData()
                }
            }
        }
    }

    /**
     * Like updateOtherChannelView, but includes the current page; used after a date change.
     */
    private fun updateChannelData() {
        NewsLog.d(TAG, "updateChannelData")

        for (i in channelFragments.indices) {
            val fra = getCurrentFragment(i)
            if (fra != null && fra.isVisible && !fra.isDetached) {
                fra.updateData()
            }
        }
    }

    /**
     * Splits "MM-dd" into month and day. Empty views are filled directly, and a changed value goes
     * through setContent. When both values change, the day update starts 100 ms after the month
     * update. Unchanged values are left alone, and the shown string is then posted on the bus.
     */
    private fun showDate(dateStr: String) {
        val dates = dateStr.split("-")
        val month = dates[0]
        val day = dates[1]

        var isAnimationed = false
        if (titlebarLayoutViewBinding.articleDateMonth.text.isNullOrEmpty()) {
            titlebarLayoutViewBinding.articleDateMonth.text = month
        } else if (month != titlebarLayoutViewBinding.articleDateMonth.text) {
            titlebarLayoutViewBinding.articleDateMonth.setContent(month)
            isAnimationed = true
        }

        if (titlebarLayoutViewBinding.articleDateDay.text.isNullOrEmpty()) {
            titlebarLayoutViewBinding.articleDateDay.text = day
        } else if (day != titlebarLayoutViewBinding.articleDateDay.text) {
            if (isAnimationed) {
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    delay(100L)
                    titlebarLayoutViewBinding.articleDateDay.setContent(day)
                }
            } else {
                titlebarLayoutViewBinding.articleDateDay.setContent(day)
            }
        }

        LiveDataBus.get().with(SettingsEvents::class.java).shownDate.post(dateStr)
    }

    private fun initView() {
        // The first child of a ViewPager2 is its inner RecyclerView; over-scroll is turned off
        // there.
        val firstView = articleFragmentBinding.articleViewpaper.getChildAt(0)
        if (firstView is RecyclerView) {
            firstView.overScrollMode = View.OVER_SCROLL_NEVER
        }

        updateLayoutPadding(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)

        // Must be assigned before any theme or date update, since those methods use this binding.
        titlebarLayoutViewBinding = articleFragmentBinding.titlebarLayout
        titlebarLayoutViewBinding.articleChannelName.typeface = TypefaceUtils.getTypeface(70)
        titlebarLayoutViewBinding.articleDateDay.typeface = Typeface.createFromAsset(
            requireActivity().assets,
            "fonts/BarlowCondensed-SemiBold.ttf"
        )
        titlebarLayoutViewBinding.articleDateMonth.typeface = Typeface.createFromAsset(
            requireActivity().assets,
            "fonts/BarlowCondensed-SemiBold.ttf"
        )

        // Most of these observers use the fragment itself as owner, not viewLifecycleOwner, so
        // onDestroyView removes each one by hand. Only subscribeObserver follows the view
        // lifecycle.
        LiveDataBus.get().with(SettingsEvents::class.java).readingProgress.observe(this, progressObserver)
        LiveDataBus.get().with(CounterEvents::class.java).texture.observe(this, textureObserver)
        LiveDataBus.get().with(CountEvents::class.java).toForeground.observe(this, backgroundToForegroundObserver)
        LiveDataBus.get().with(CountEvents::class.java).toBackground.observe(this, foregroundToBackgroundObserver)
        LiveDataBus.get().with(KeyEvents::class.java).keyBack().observe(this, keyBackObserver)
        LiveDataBus.get().with(PayloadEvents::class.java).subscribeState.observe(viewLifecycleOwner, subscribeObserver)
    }

    /**
     * When not folded, the view moves up 5 dp and is shifted right by half the space left beside
     * the origin view width, minus 15 dp. For example, a 1080 px screen and a 600 px width give
     * (1080 − 600) / 2 = 240 px less 15 dp; a new view has no margins yet. When folded, it sits at
     * the tab layout height minus 10 dp.
     */
    private fun addOriginTipsView(): OriginTipsView {
        val tipsView = OriginTipsView(requireContext(), false)
        if (getFoldState()) {
            tipsView.translationY = resources.getDimensionPixelOffset(R.dimen.main_tab_layout_height).toFloat() - dp2px(10)
        } else {
            tipsView.translationY = -dp2px(5).toFloat()
            val width = DeviceDisplayUtils.getScreenWidth(context) - resources.getDimensionPixelSize(R.dimen.origin_view_width_nex)
            tipsView.translationX = (width - tipsView.marginStart - tipsView.marginEnd) / 2.0f - dp2px(15)
        }
        articleFragmentBinding.root.addView(tipsView)
        return tipsView
    }

    /**
     * Registers the page callback and all title-bar clicks. It runs from the idle handler, after
     * the channel pages exist.
     */
    private fun bindTitleBarClicks() {
        articleFragmentBinding.articleViewpaper.registerOnPageChangeCallback(pageChangeCallback)
        val titleBar = articleFragmentBinding.titlebarLayout
        titleBar.articleIvRightIcon.setOnClickCallback {
            NewsLog.d(TAG, "click:mIsGoSetting")
            val intent = Intent()
            // Opens the settings screen by explicit component name. A start failure is only
            // logged.
            intent.setClassName("com.vivo.newsreader", "com.vivo.newsreader.setting.view.SettingActivity")
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            try {
                startActivity(intent)
            } catch (e: Exception) {
                NewsLog.e(TAG, "goto setting:e=$e")
            }
        }

        // Every title part except the settings icon reports a click and rotates the tabs.
        titleBar.articleChannelName.setOnClickCallback { reportDateClick() }
        titleBar.articleIvLeftIcon.setOnClickCallback { reportDateClick() }
        titleBar.articleDateDivide.setOnClickCallback { reportDateClick() }
        titleBar.articleDateDay.setOnClickCallback { reportDateClick() }
        titleBar.articleDateMonth.setOnClickCallback { reportDateClick() }

        // Hides the label with type 1, then opens the article currently stored as the showing
        // break data.
        articleFragmentBinding.continueReadingLableView.setOnClickCallback {
            NewsLog.d(TAG, "click:continueReadingLableView")
            hideBreakLable(1)
            bindBreakPoint(PreloadLocalRepoHolder.getShowingBreakData())
        }
    }

    /**
     * Reports the page one-based, so position 0 is sent as "1". Then it rotates the tab strip and
     * restarts the idle timer.
     */
    private fun reportDateClick() {
        ArticleDataReport.reportButtonClick("1", (currentPosition + 1).toString())
        TabTransitions.RotateTabAnimator.start(articleFragmentBinding)
        scrollIdleTimer.cancel()
        scrollIdleTimer.start()
    }

    /**
     * The parameter is a texture index, not a page. Each color and drawable comes from a resource
     * array at that index, with a texture00 resource passed as the default. Does nothing in night
     * mode, leaving the colors set by updateTitleBarTheme.
     */
    private fun updateChannelTheme(position: Int) {
        if (NightModeManager.isNightOrFollowSysNightMode(requireContext())) {
            return
        }

        val context = requireContext()
        articleFragmentBinding.root.background = getTextureDrawable(context, position)

        titlebarLayoutViewBinding.apply {
            articleChannelName.setTextColor(context.getTextureColor(
                position, R.array.title_bar_channel_name_color_array, R.color.title_bar_channel_name_color_texture00))
            articleDateDay.setTextColor(context.getTextureColor(
                position, R.array.title_bar_date_color_array, R.color.title_bar_date_color_texture00))
            articleDateMonth.setTextColor(context.getTextureColor(
                position, R.array.title_bar_date_color_array, R.color.title_bar_date_color_texture00))
            articleIvRightIcon.setImageDrawable(loadTextureDrawable(context,
                position, R.array.ic_title_right_btn_icon_array, R.drawable.ic_title_right_btn_texture00
            ))
        }

        articleFragmentBinding.articleHorizontalNavigation.apply {
            setNormalColor(context.getTextureColor(
                position, R.array.tablayout_unselectd_item_color_array, R.color.tablayout_unselected_item_color_texture00
            ))
            setSelectedColor(context.getTextureColor(
                position, R.array.tablayout_selected_item_color_array, R.color.tablayout_selected_item_color_texture00
            ))
        }
    }

    /**
     * Header events with id 1 on the fragment's own ViewModel refresh the date and the non-current
     * pages. Events with id 5 from the host activity's ViewModel send the current page to the top
     * or refresh it. Other ids and null events are ignored.
     */
    private fun observeChannelEvents() {
        fragmentViewModel?.run {
            channelEventLiveData.observe(viewLifecycleOwner, Observer<ChannelEventBean?> { headerButtonClickEvent ->
                if (headerButtonClickEvent != null) {
                    NewsLog.d(TAG, "headerBtnClickObserver：id=${headerButtonClickEvent.id}")
                    if (headerButtonClickEvent.id == 1) {
                        updateDate()
                        updateOtherChannelView()
                    }
                }
            })
        }

        activityViewModel?.run {
            channelEventLiveData.observe(viewLifecycleOwner, Observer<ChannelEventBean?> { eventLiveDataEvent ->
                if (eventLiveDataEvent != null) {
                    NewsLog.d(TAG, "eventLiveDataObserver：id=${eventLiveDataEvent.id}")
                    if (eventLiveDataEvent.id == 5) {
                        topOrRefresh()
                    }
                }
            })
        }
    }

    /**
     * 初始化Channel的Tab
     */
    private fun initChannelTabs(view: View) {
        // Tab labels are copied in ChannelManager order, so tab index, page index and channel
        // index match.
        val channel: MutableList<String> = ArrayList()
        for (i in 0 until ChannelManager.getChannelNames().size) {
            channel.add(ChannelManager.getChannelNames()[i])
        }
        articleFragmentBinding.articleHorizontalNavigation.setTabs(channel, object : CustomTabLayout.OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                onChannelClicked(position)
            }
        })
    }

    /**
     * 创建ViewPager的Adapter
     */
    private fun initRecyclerViews() {
        // The adapter takes this fragment as owner, so the channel pages are its child fragments.
        articleFragmentBinding.articleViewpaper.adapter = FragmentPageAdapter(this)
        viewPagerSmoothScroller = ViewPagerSmoothScroller(articleFragmentBinding.articleViewpaper, 300L)
    }

    /**
     * 空闲时创建各Channel页面，并初始化ViewPager
     */
    private fun initArticleManagers() {
        // The idle handler runs when the main queue next goes idle, after onViewCreated returns.
        // The adapter and scroller set up below therefore exist before it runs, and before
        // selectChannel.
        Looper.getMainLooper().queue.addIdleHandler(initFragment())

        initRecyclerViews()
    }

    private fun initFragment(): MessageQueue.IdleHandler {
        return MessageQueue.IdleHandler {

            for (i in channelFragments.indices) {
                NewsLog.d(TAG, "start init other fragment when idle, index: $i, size: ${channelFragments.size}")

                if (null == channelFragments[i]) {
                    channelFragments[i] = createChannelFragment(i)
                }
            }

            // Keeps every channel page alive off screen once all pages are created.
            articleFragmentBinding.articleViewpaper.offscreenPageLimit = channelFragments.size

            bindTitleBarClicks()
            NewsLog.d(TAG, "initFragment:${channelFragments.size}")

            // Returning false removes the handler from the queue, so this pass runs once.
            false
        }
    }

    /**
     * Each page receives its channel name, tag and index as arguments.
     */
    private fun createChannelFragment(position: Int): ChannelArticleFragment {
        NewsLog.d(TAG, "createFragmentImpl, index: $position")

        val fragArgs = Bundle()
        fragArgs.putString("fragment_arguments_type_name", ChannelManager.getChannelNames()[position])
        fragArgs.putString("fragment_arguments_type_tag", ChannelManager.getChannelTags()[position])
        fragArgs.putInt("fragment_arguments_type_key", position)

        return ChannelArticleFragment.newInstance(fragArgs)
    }

    /**
     * Hiding ends the browse interval and the current page's exposure, then writes the break cache
     * on an IO coroutine. Showing starts a new interval, reports source and exposure, and runs any
     * deferred foreground update. Child pages are told either way, and the on-screen state is
     * posted.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        NewsLog.d(TAG, "onHiddenChanged $hidden")
        shouldReportBrowse = !hidden
        this.isFragmentHidden = hidden
        if (hidden) {
            reportBrowseTime(currentPosition)
            reportExposeCurrent()
            // A fresh scope not tied to any lifecycle, so the write goes on after this fragment
            // goes away.
            CoroutineScope(Dispatchers.IO).launch {
                PreloadLocalRepoHolder.updateBreakCache()
            }
        } else {
            this.browseStartTime = System.currentTimeMillis()
            ArticleDataReport.reportSourceShow("7")
            reportExpose()
            updateBackToForeground()
        }
        setChannelVisibility(hidden)

        LiveDataBus.get().with(SettingsEvents::class.java).switches
            .post(mapOf("article_fragment" to !hidden))
    }

    /**
     * 当Fragment被Attach的时候回调改函数
     */
    override fun onAttach(context: Context) {
        // browseStartTime starts at 0 here; onResume and onHiddenChanged set the real start.
        super.onAttach(context)
        this.browseStartTime = 0L
        NewsLog.d(TAG, "onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NewsLog.d(TAG, "onCreate")
    }

    override fun onStart() {
        super.onStart()
        NewsLog.d(TAG, "onStart")
    }

    /**
     * 当Fragment激活时回调
     */
    override fun onResume() {
        super.onResume()
        NewsLog.d(TAG, "onResume")

        // Starts the browse interval that reportBrowseTime later measures.
        this.browseStartTime = System.currentTimeMillis()
        LiveDataBus.get().with(SettingsEvents::class.java).switches
            .post(mapOf("article_fragment" to true))
        val isNight = NightModeManager.isNightOrFollowSysNightMode(requireContext())
        if (isNight) {
            updateTitleBarTheme(isNight)
        } else {
            updateChannelTheme(mShowTextureSetting)
        }

        if (DateRefreshUtils.isNeedRefreshDate()) {
            NewsLog.d(TAG, "onResume:updateTime")
            updateDate()
        }

        // Only the first resume requests the break point, and not when a deep link started the
        // launch. A later resume with deep-link flag 1 clears the flag and requests it then.
        if (isFirstResume) {
            isFirstResume = false
            NewsLog.d(TAG, "onResume:updateBreakLable:isFirstInFromDeepLInk=${ArticleStyles.isFirstInFromDeepLink()}")

            if (ArticleStyles.isFirstInFromDeepLink() == 0) {
                breakRequestType = 0
                updateBreakLabel(0)
            }
        } else if (ArticleStyles.isFirstInFromDeepLink() == 1) {
            NewsLog.d(TAG, "onResume:isFirstInFromDeepLink")
            ArticleStyles.setFirstInFromNewsDeepLink(0)
            breakRequestType = 0
            updateBreakLabel(0)
        }

        // Clears the stop and background flags so later foreground events act normally, then runs
        // any deferred foreground update.
        isComeOut = false
        shouldReportBrowse = true
        isInBackground = false

        updateBackToForeground()
    }

    /**
     * Runs only while the fragment is shown and an update is pending. If the date changed, it
     * refreshes the date and all visible pages. It then clears the flag and requests the break
     * point with type 1 when ArticleApplication reports the main activity is not alive.
     */
    private fun updateBackToForeground() {
        if (!isFragmentHidden && pendingBackUpdate) {
            NewsLog.d(TAG, "backUpdateBreak: BREAK_BACK_TO_FORE")
            if (DateRefreshUtils.isDateChanged()) {
                NewsLog.d(TAG, "backUpdateBreak: updateTime")
                updateDate()
                updateChannelData()
            }
            pendingBackUpdate = false
            if (ArticleApplication.isMainActivityAlive() == false) {
                breakRequestType = 1
                updateBreakLabel(1)
            }
        }
    }

    /**
     * Queries only when PreloadModel allows restoring break data and either allows uploading or
     * the request is type 0. The local query waits 3200 ms for a new-active launch; otherwise it
     * waits 1000 ms for type 0 and 0 ms for type 1. For example, a normal first resume waits 1000
     * ms.
     */
    private fun updateBreakLabel(fromType: Int) {
        NewsLog.d(TAG, "updateBreakLable:from=$fromType")
        if (PreloadModel.shouldRestoreBreakData()
            && (PreloadModel.shouldUploadBreakData() || fromType == 0)) {
            if (isRequestingBreak) {
                NewsLog.d(TAG, "updateBreakLable:mIsRequestBreaking")
                return
            }

            isRequestingBreak = true

            val delayTime = if (AppLaunchType.getIsNewActiveType()) 3200L else if (fromType == 0) 1000L else 0L

            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                delay(delayTime)
                breakViewModel.queryLocalBreakPoint(fromType)
            }
            return
        }
        NewsLog.d(TAG, "break switch close")
    }

    /**
     * Local result: with network and login, the remote request follows, and isRequestingBreak
     * stays set until that returns. Without them, and when notPermission is not set, only a type 0
     * request whose data has saveType 1 and a non-empty article number shows the label. When
     * notPermission is set, the request just ends.
     */
    private fun observeBreakLiveData() {
        breakViewModel.run {
            localBreakLiveData.observe(viewLifecycleOwner, Observer<BreakPointData?> {
                NewsLog.d(TAG, "breakLiveDataLocal:mRequestBreakType=$breakRequestType,it=$it")
                if (NetworkManager.isNetworkConnected(context) && AccountManager.isLoggedIn()) {
                    requestRemoteBreakPoint(breakRequestType)
                } else if (!NetworkManager.notPermission) {
                    NewsLog.d(TAG, "breakLiveDataLocal:neterror or isLogin false , mRequestBreakType=$breakRequestType")
                    isRequestingBreak = false
                    if (breakRequestType != 0) {
                        return@Observer
                    }
                    val localData = it
                    if (localData != null) {
                        if (localData.saveType == 1) {
                            if (!localData.article?.osArticle?.articleNo.isNullOrEmpty()) {
                                PreloadLocalRepoHolder.setShowingBreakData(localData)
                                setBreakPointData(localData)
                                showBreakLabel(0)
                            }
                        }
                    }
                } else {
                    isRequestingBreak = false
                }
            })

            // Takes the data getCurrentBreakData returns for the remote result, the local copy and
            // the request type. If it has saveType 1 and an article number, it becomes the showing
            // data and shows the label when upload is allowed. It is saved when newer than the
            // local copy or when none exists; for example, remote saveTime 5000 against local 4000
            // is saved. A missing saveTime counts as 0.
            remoteBreakLiveData.observe(viewLifecycleOwner, Observer<BreakPointData?> {
                NewsLog.d(TAG, "breakLiveDataRemote:it=$it,mRequestBreakType=$breakRequestType")
                val getBreakData = getCurrentBreakData(it,
                    PreloadLocalRepoHolder.getLocalBreakData(), breakRequestType)
                isRequestingBreak = false
                if (getBreakData != null) {
                    if (!getBreakData.article?.osArticle?.articleNo.isNullOrEmpty()
                        && getBreakData.saveType == 1) {
                        PreloadLocalRepoHolder.setShowingBreakData(getBreakData)
                        setBreakPointData(getBreakData)
                        if (PreloadModel.shouldUploadBreakData()) {
                            showBreakLabel(1)
                        }

                        val saveTime = getBreakData.saveTime ?: 0L
                        val localSaveTime = PreloadLocalRepoHolder.getLocalBreakData()?.saveTime ?: 0L
                        if (saveTime > localSaveTime ||
                            PreloadLocalRepoHolder.getLocalBreakData() == null) {
                            saveBreakPoint(getBreakData)
                        }
                    }
                }
            })
        }
    }

    /**
     * Passes the fold state so the label can lay out its content for it.
     */
    private fun setBreakPointData(data: BreakPointData) {
        articleFragmentBinding.continueReadingLableView.updateData(data, getFoldState())
    }

    /**
     * The label is 350 dp wide when folded and 434 dp otherwise. Showing it reports the showing
     * article and restarts the five-second auto-hide timer.
     */
    private fun showBreakLabel(type: Int) {
        NewsLog.d(TAG, "showBreakLable:type=$type,isFold=${getFoldState()}")

        val layoutParams = articleFragmentBinding.continueReadingLableView.layoutParams
        if (getFoldState()) {
            layoutParams.width = articleFragmentBinding.continueReadingLableView.dp2px(350)
        } else {
            layoutParams.width = articleFragmentBinding.continueReadingLableView.dp2px(434)
        }
        articleFragmentBinding.continueReadingLableView.layoutParams = layoutParams

        articleFragmentBinding.continueReadingLableView.show()
        articleFragmentBinding.continueReadingLableView.visibility = View.VISIBLE

        ArticleDataReport.reportBreakLabelShow(PreloadLocalRepoHolder.getShowingBreakData()?.article?.osArticle?.articleNo,
            PreloadLocalRepoHolder.getShowingBreakData()?.reqToken, 0)
        breakLabelTimer.cancel()
        breakLabelTimer.start()
    }

    /**
     * Type 1 comes from the label tap and is reported as "1"; any other type, such as the timer's
     * 0, is reported as "2". The view turns GONE 250 ms after hide() is called.
     */
    private fun hideBreakLable(type: Int) {
        NewsLog.d(TAG, "hideBreakLable:type=$type")
        breakLabelTimer.cancel()
        articleFragmentBinding.continueReadingLableView.hide()

        val closeContent = if (type == 1) "1" else "2"
        ArticleDataReport.reportBreakLabelHide(PreloadLocalRepoHolder.getShowingBreakData()?.article?.osArticle?.articleNo,
            PreloadLocalRepoHolder.getShowingBreakData()?.reqToken, closeContent, 0)

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            delay(250L)
            articleFragmentBinding.continueReadingLableView.visibility = View.GONE
        }
    }

    /**
     * Starts a WebView preload for the saved article and logs any failure. It then opens the
     * detail screen whatever the preload outcome.
     */
    private fun bindBreakPoint(data: BreakPointData?) {
        try {
            if (data?.article?.osArticle != null) {
                WebViewPreloadManager.startPreload(data.article?.osArticle!!, "news_detail_break_restore")
            }
        } catch (e: Exception) {
            NewsLog.e(TAG, "error:$e")
        }

        IntentUtils.goArticleDetailActivity(context, data?.article?.osArticle, 1)
    }

    /**
     * Tells listeners the article page has left the screen.
     */
    override fun onPause() {
        super.onPause()
        NewsLog.d(TAG, "onPause")
        LiveDataBus.get().with(SettingsEvents::class.java).switches
            .post(mapOf("article_fragment" to false))
    }

    /**
     * A stop with no to-background event first counts as being covered: isComeOut is set and
     * browse reporting is paused. A shown fragment reports its current browse interval here in
     * every case.
     */
    override fun onStop() {
        super.onStop()
        NewsLog.d(TAG, "onStop:mIsBackground=$isInBackground")
        if (!isInBackground) {
            isComeOut = true
            shouldReportBrowse = false
        }
        if (!isFragmentHidden) {
            reportBrowseTime(currentPosition)
        }
        // The cache is written only on a real background stop while this page is shown.
        // shouldReportBrowse is set back to true on resume and when the fragment is shown again.
        if (shouldReportBrowse && isInBackground && !isFragmentHidden) {
            NewsLog.d(TAG, "onStop:updateBreakCache")
            CoroutineScope(Dispatchers.IO).launch {
                PreloadLocalRepoHolder.updateBreakCache()
            }
        }
    }

    /**
     * Current page index, for callers outside this fragment.
     */
    fun getCurrentPosition(): Int = currentPosition

    /**
     * Reports the one-based page and the time since browseStartTime, then restarts the interval.
     * For example, index 2 started 8000 ms ago is sent as "3" and "8000".
     */
    private fun reportBrowseTime(position: Int) {
        NewsLog.d(TAG, "reportBrowseTime")
        val duration = System.currentTimeMillis() - this.browseStartTime
        ArticleDataReport.reportBrowseTime((position + 1).toString(), duration.toString())
        this.browseStartTime = System.currentTimeMillis()
    }

    /**
     * Stops both timers, whose onFinish handlers use the view binding, then removes every bus
     * observer added in initView.
     */
    override fun onDestroyView() {
        NewsLog.d(TAG, "onDestroyView")
        scrollIdleTimer.cancel()
        breakLabelTimer.cancel()

        LiveDataBus.get().with(SettingsEvents::class.java).readingProgress.removeObserver(progressObserver)
        LiveDataBus.get().with(CounterEvents::class.java).texture.removeObserver(textureObserver)
        LiveDataBus.get().with(PayloadEvents::class.java).subscribeState.removeObserver(subscribeObserver)
        LiveDataBus.get().with(CountEvents::class.java).toForeground.removeObserver(backgroundToForegroundObserver)
        LiveDataBus.get().with(CountEvents::class.java).toBackground.removeObserver(foregroundToBackgroundObserver)
        LiveDataBus.get().with(KeyEvents::class.java).keyBack().removeObserver(keyBackObserver)
        super.onDestroyView()
    }

    /**
     * 当Fragment被销毁时触发
     */
    override fun onDestroy() {
        NewsLog.d(TAG, "onDestroy")
        // Unregisters the page callback that bindTitleBarClicks added in the idle pass.
        articleFragmentBinding?.articleViewpaper?.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroy()
    }

    /**
     * 当Fragment始去激活的时候调用
     */
    override fun onDetach() {
        NewsLog.d(TAG, "onDetach")
        super.onDetach()
    }

    /**
     * 刷新TitleBar上显示的Channel名称。
     * @param position 对应的Channel列表中的下标
     */
    private fun updateTitle(position: Int) {
        // Channel names are indexed like the pages, so position must lie within the channel list.
        titlebarLayoutViewBinding.articleChannelName.text = ChannelManager.getChannelNames()[position]
    }

    /**
     * 跳转到top，指定为刷新
     */
    private fun topOrRefresh() {
        // Acts on the current page only when it exists, is visible and is attached.
        NewsLog.d(TAG, "topOrRefresh")

        val fragment = getCurrentFragment(currentPosition)
        if (fragment != null) {
            NewsLog.d(TAG, "topOrRefresh:isVisible=${fragment.isVisible},isDetached=${fragment.isDetached}")
            if (fragment.isVisible && !fragment.isDetached) {
                fragment.topOrRefresh()
            }
        }
    }

    /**
     * 上报当前Tab页曝光
     */
    private fun reportExpose() {
        // Called when the fragment is shown again. It passes 7, the same value onHiddenChanged
        // reports as the source.
        NewsLog.d(TAG, "reportExpose")
        val fragment = getCurrentFragment(currentPosition)
        if (fragment != null && fragment.isVisible && !fragment.isDetached) {
            fragment.reportExpose(7)
        }
    }

    /**
     * Ends exposure on the current page; called when the fragment is hidden.
     */
    private fun reportExposeCurrent() {
        NewsLog.d(TAG, "reportExpose")
        val fragment = getCurrentFragment(currentPosition)
        if (fragment != null && fragment.isVisible && !fragment.isDetached) {
            fragment.reportExposeEnd()
        }
    }

    /**
     * 根据pager的position获取当前的页面
     *
     * @return 如果页面已创建就返回页面，否则返回null
     */
    private fun getCurrentFragment(position: Int): ChannelArticleFragment? {

        // position must be non-negative. An empty array, an index past the end or an unfilled slot
        // returns null.
        if (channelFragments.isNullOrEmpty()) {
            NewsLog.d(TAG, "getCurrentFragment:mFragments isNullOrEmpty")
            return null
        }

        NewsLog.d(TAG, "getCurrentFragment:mFragments.size= ${channelFragments?.size},position=$position")
        if (position < channelFragments.size && null != channelFragments[position]) {
            return channelFragments[position] as ChannelArticleFragment
        }
        NewsLog.d(TAG, "getCurrentFragment: is null")
        return null
    }

    /**
     * Passes the parent's hidden state to every created channel page; unfilled slots are skipped.
     */
    private fun setChannelVisibility(isHidden: Boolean) {

        if (channelFragments.isNullOrEmpty()) {
            return
        }

        for (child in channelFragments) {
            if (child != null) {
                (child as ChannelArticleFragment).onParentHiddenChanged(isHidden)
            }
        }
    }

    /**
     * Reads pages directly from channelFragments, so the item count equals the channel count.
     */
    private inner class FragmentPageAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        //获取对应Item的Fragment
        override fun createFragment(position: Int): Fragment {
            // The slot must already be filled by selectChannel, onPageSelected or the idle pass;
            // an empty slot throws.
            return channelFragments[position]!!
        }

        //获取Item的个数
        override fun getItemCount(): Int {
            return channelFragments.size
        }
    }
}
