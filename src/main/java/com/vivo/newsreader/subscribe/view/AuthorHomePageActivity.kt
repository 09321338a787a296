/*
 * Shows an author's home page: a collapsing header with avatar, name, description and a subscribe
 * button, above a tab bar and a ViewPager2 of per-tab fragments. Intent extras fill the header
 * first. Then requestAuthorHomeTab fills authorHomeTab, and its observer refreshes the header and
 * replaces the tab titles and tags; only when both lists are non-empty does it build the
 * fragments, the tabs and the pager, in that order. Network changes, relayed subscription changes
 * and article-switch transitions arrive through LiveDataBus observers that initView registers and
 * onDestroy removes. Scrolling the app bar drives onOffsetChanged, which shrinks, moves and fades
 * the header by the collapse fraction, using sizes read in onResume.
 */
package com.vivo.newsreader.subscribe.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.LinearLayout
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.events.PayloadEvents
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.common.events.StatusEvents
import com.vivo.newsreader.common.tracking.AppReporter
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.isEnterPageValid
import com.vivo.newsreader.common.utils.animation.ArticleDetailAnimHelper
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.common.utils.pxToSp
import com.vivo.newsreader.common.utils.viewBinding
import com.vivo.newsreader.imageloader.loadRounded
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.binding.AuthorDetailBinding as AuthorHomePageBinding
import com.vivo.newsreader.subscribe.binding.AuthorInfoBinding
import com.vivo.newsreader.subscribe.model.AuthorData
import com.vivo.newsreader.subscribe.model.SubscribeStateData
import com.vivo.newsreader.subscribe.manager.SubscribeManagerViewModel
import com.vivo.newsreader.widget.common.AdapterAuthorSubscribe
import com.vivo.newsreader.widget.common.CustomTabLayout
import com.vivo.newsreader.widget.common.OriginTipsView
import com.vivo.newsreader.widget.common.ViewPagerSmoothScroller
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.max
import kotlin.math.min

/**
 * Implements the app bar offset listener so that collapsing the header animates it; initView
 * registers this listener and onDestroy removes it.
 */
class AuthorHomePageActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Bound lazily from the root view inflated from layoutId, so it must not be touched before the
     * content view exists.
     */
    private val authorHomePageBinding: AuthorHomePageBinding by viewBinding(AuthorHomePageBinding::bind)

    /**
     * Assigned as the first step of initView, because onMultiWindowSettled, the observers and
     * onOffsetChanged all read it.
     */
    lateinit var authorToolBarBinding: AuthorInfoBinding
    /**
     * Title sizes in sp, filled in onResume from dimensions; they stay 0 until the first onResume,
     * and onOffsetChanged interpolates between them.
     */
    private var minTitleTextSize = 0f
    private var targetTitleTextSize = 0f
    private var titleTextSize = 0f
    /**
     * Top paddings in pixels, filled in onResume; onOffsetChanged multiplies them by the expand
     * fraction, so they shrink to 0 when the header is collapsed.
     */
    private var parentPaddingTop = 0f
    private var paddingTop = 0f
    private lateinit var viewPagerSmoothScroller: ViewPagerSmoothScroller
    /**
     * Compared with measureTitleWidth's result, which is measured at a fixed 25 px paint, to
     * choose between the long-title and short-title sizing formulas.
     */
    private var titleWidthThreshold = 176
    /**
     * Updated by page selection and tab clicks; updateErrorView uses it as an index into
     * mFragments to refresh the visible page.
     */
    private var currentTabIndex = 0
    private var defaultTab: String? = null
    /**
     * From extra_enter_author_page, default 0; a value of 1 or 2, together with exactly two tab
     * tags, opens the second tab in both setupTabLayout and setupViewPager.
     */
    private var mEnterPageType = 0
    private val mTabTitles: MutableList<Int> = mutableListOf()
    private var mAuthorName: String? = null
    private var mAuthorId: String? = null
    /**
     * Last orientation reported by onOrientationChanged; onFoldStateChanged reuses it and falls
     * back to portrait.
     */
    private var mLastPortrait: Boolean? = true
    /**
     * Set to false on disconnect and by error types 1–3. The next connected event re-requests the
     * tab data only while this is false.
     */
    private var mLastNetworkStatus: Boolean? = true
    /**
     * Source code passed to every reportChildExposed call. It starts from the "source" extra, or
     * "11" when that is absent, and is overwritten by the deep-link result, tab clicks ("2") and
     * swipes ("3").
     */
    private var mFromSource = "11"

    /**
     * 订阅状态管理
     */
    private val subscribeManagerViewModel: SubscribeManagerViewModel by viewModel()

    /**
     * The whitelist check runs before super.onCreate. Both branches still call super, because
     * Android requires it; a rejected caller is then finished, and noTitlebar is set only on the
     * accepted path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (subscribeManagerViewModel.isCallerWhitelisted(this)) {
            noTitlebar = true
            super.onCreate(savedInstanceState)
        } else {
            NewsLog.e("AuthorHomePageActivity_TAG", "enter from invalid package, finish activity")
            super.onCreate(savedInstanceState)
            finish()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    /**
     * Visibility is applied to the divider view only.
     */
    fun setLoadingVisibility(visibility: Int) {
        authorHomePageBinding.divider.visibility = visibility
    }

    override val layoutId: Int
        get() = R.layout.author_home_page

    /**
     * On a connected event, re-requests the author data only after an earlier failure, then calls
     * updateErrorView(0). That call falls to its else branch, which refreshes the visible fragment
     * and hides the error layout. On a disconnected event, the error type is chosen by
     * updateErrorStateByNetwork.
     */
    private val networkObserver = Observer<Boolean> { isNetworkConnected ->
        if (isNetworkConnected) {
            NewsLog.d(
                "AuthorHomePageActivity_TAG",
                " INetworkMessage " + isNetworkConnected + " , mLastNetworkStatus : " + mLastNetworkStatus
            )
            // Example: disconnect sets the flag to false; the first reconnect sends one request
            // and sets it to true; later connected events send nothing.
            if (mLastNetworkStatus == false) {
                lifecycleScope.launch {
                    subscribeManagerViewModel.requestAuthorHomeTab(
                        intent.getStringExtra(
                            "extra_author_no"
                        ) ?: ""
                    )
                }
            }
            mLastNetworkStatus = true
            updateErrorView(0)
        } else {
            mLastNetworkStatus = false
            updateErrorStateByNetwork()
        }
    }

    /**
     * 根据网络情况判断错误类型
     * 1.无网 2.网络超时 5G弱网  3.服务器出错
     */
    private fun updateErrorStateByNetwork() {
        // Checks are ordered: no connection gives 1; otherwise a non-zero getNetStateFromPem gives
        // 2; anything else is treated as a server error, 3.
        if (!NetworkManager.isNetworkConnected(this)) {
            updateErrorView(1)
        } else if (NetworkManager.getNetStateFromPem() != 0) {
            updateErrorView(2)
        } else {
            updateErrorView(3)
        }
    }

    fun initListener() {
    }

    /**
     * Order matters here. The header binding is assigned first, then the fold layout is applied
     * and the offset listener attached. After that, extras are read and the data request starts,
     * and last the bus observers are registered.
     */
    override fun initView() {
        authorToolBarBinding = authorHomePageBinding.authorHeadInfo
        onMultiWindowSettled(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        authorHomePageBinding.authorTitleBar.addOnOffsetChangedListener(this)
        initAuthorData()
        subscribeEvents()
        // The splash view is shown immediately, but its animation starts 300 ms later; without the
        // extra, the view is removed from layout with GONE.
        if (intent.getBooleanExtra("is_show_splash", false)) {
            authorHomePageBinding.authorHomeSplashEnterView.visibility = View.VISIBLE
            authorHomePageBinding.authorHomeSplashEnterView.postDelayed(
                {
                    authorHomePageBinding.authorHomeSplashEnterView.startSplashAnim()
                },
                300L
            )
        } else {
            authorHomePageBinding.authorHomeSplashEnterView.visibility = View.GONE
        }
    }

    /**
     * A fold change carries no orientation, so the last known one is reused.
     */
    override fun onFoldStateChanged(isFolded: Boolean) {
        NewsLog.d("AuthorHomePageActivity_TAG", "onFoldStateChangedForFoldable : $isFolded")
        onMultiWindowSettled(mLastPortrait ?: true)
    }

    override fun onOrientationChanged(isPortrait: Boolean) {
        mLastPortrait = isPortrait
        NewsLog.d("AuthorHomePageActivity_TAG", "onOrientationChangedForFoldable : $isPortrait")
        onMultiWindowSettled(isPortrait)
    }

    /**
     * The fold state alone picks the description's maximum width (167 dp folded, 449 dp
     * otherwise), the tab bar's start margin and the tab width; isPortrait is passed through but
     * not read here.
     */
    private fun onMultiWindowSettled(isPortrait: Boolean) {
        val foldState = FoldableUtils.getFoldState(this)
        authorToolBarBinding.authorInfoDes.maxWidth = if (foldState) {
            dpToPx(167)
        } else {
            dpToPx(449)
        }

        val tabNavigationBar = authorHomePageBinding.authorHorizontalNavigationBar
        val lp = tabNavigationBar.layoutParams as LinearLayout.LayoutParams
        if (foldState) {
            lp.marginStart =
                tabNavigationBar.resources.getDimension(R.dimen.author_home_tab_margin_left_default)
                    .toInt()
        } else {
            lp.marginStart =
                tabNavigationBar.resources.getDimension(R.dimen.author_home_tab_margin_left_nex)
                    .toInt()
        }
        tabNavigationBar.setTabWidth(if (foldState) {
            tabNavigationBar.resources.getDimension(R.dimen.author_home_tab_width_default)
        } else {
            tabNavigationBar.resources.getDimension(R.dimen.author_home_tab_width_nex)
        })
        // The params object is assigned back so that the changed margin is applied through a new
        // layout pass.
        tabNavigationBar.layoutParams = lp
    }

    /**
     * The tips view is added straight onto the window's decor view and removed 4000 ms later by a
     * delayed post; the caller only calls show on it.
     */
    private fun createOriginTipsView(): OriginTipsView {
        val mDecorView = window?.decorView as ViewGroup
        val mOriginTipsView = OriginTipsView(this, false)
        // Folded: the view is pushed below the header title by the title's top margin plus its
        // height.
        if (isFolded) {
            mOriginTipsView.translationY =
                (resources.getDimensionPixelSize(R.dimen.author_header_title_margin_top) +
                        resources.getDimensionPixelSize(R.dimen.author_title_height)).toFloat()

        } else {
            // Unfolded: the view is centred in the space left of origin_view_width_nex, minus its
            // own margins. Example: a 1800 px screen with a 600 px dimension and zero margins
            // gives 1200 / 2 = 600 px, less 15 dp.
            val tipsViewDefaultWidth =
                DeviceDisplayUtils.getScreenWidth(this) -
                        resources.getDimensionPixelSize(R.dimen.origin_view_width_nex)
            val leftMargin = mOriginTipsView.marginStart
            val rightMargin = mOriginTipsView.marginEnd
            val tipsViewNexWidth = tipsViewDefaultWidth - leftMargin - rightMargin
            mOriginTipsView.translationX =
                tipsViewNexWidth / 2.0f - dpToPx(15)
            mOriginTipsView.translationY =
                dpToPx(30).toFloat()
        }
        mDecorView.addView(mOriginTipsView)
        authorHomePageBinding.root.postDelayed({
            mDecorView.removeView(mOriginTipsView)
        }, 4000L)
        return mOriginTipsView
    }

    /**
     * Any exception is swallowed, so fields not yet assigned keep their defaults, such as source
     * "11" and enter type 0.
     */
    private fun parseIntentExtras() {
        try {
            mEnterPageType =
                intent.getIntExtra("extra_enter_author_page", 0)
            mFromSource = intent.getStringExtra("source") ?: "11"
            // Read after the "source" extra so that a deep-link result of 3 can override it with
            // "12" and also set the tab source used for reporting.
            val mDeepLinkFromSource = subscribeManagerViewModel.parseDeepLinkIntent(intent)
            NewsLog.d("AuthorHomePageActivity_TAG", "parseDeepLinkIntent:mFromSource=$mDeepLinkFromSource")
            if (mDeepLinkFromSource == 3) {
                mFromSource = "12"
                AppReporter.setTabSource(4)
            }
            defaultTab = intent.getStringExtra("extra_author_tab") ?: "0"
            mAuthorName = intent.getStringExtra("extra_author_name")?.trim()
            mAuthorId = intent.getStringExtra("extra_author_no")
            NewsLog.d("AuthorHomePageActivity_TAG", "mFromSource =  $mEnterPageType")
        } catch (e: Exception) {
        }
    }

    override fun initData() {
    }

    /**
     * Fills the header from the extras so that something shows before the network reply; the
     * authorHomeTab observer overwrites these values on success.
     */
    private fun initAuthorData() {
        parseIntentExtras()
        val authorHead = intent.getStringExtra("extra_author_head")
        if (authorHead != null) {
            authorToolBarBinding.authorInfoHead.loadRounded(authorHead, 50)
        }
        // Initial subscribe state from the caller; it is used again only when the server reply
        // fails.
        val isSubscribed = intent.getBooleanExtra("extra_author_state", false)
        NewsLog.d(
            "AuthorHomePageActivity_TAG",
            "initData :: authorId =  $mAuthorId, nickName = $mAuthorName, isSubscribed = $isSubscribed"
        )
        // Subscribing requires a login, otherwise the account settings open. Both subscribe and
        // unsubscribe flip the button at once with an animation, without waiting for the request
        // result; unsubscribing goes through a confirm dialog first.
        authorToolBarBinding.authorInfoSubscribeAsv.setOnClickListener { typeView ->
            if (AccountManager.isLoggedIn()) {
                val subscribeView = typeView as AdapterAuthorSubscribe
                if (subscribeView.subscribed) {
                    val cancel = AlertDialog.Builder(this)
                    val dialog = cancel.setTitle(resources.getString(R.string.subscribe_cancel))
                        .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                            val state = SubscribeStateData(
                                AccountManager.getOpenId(),
                                intent.getStringExtra("extra_author_no"),
                                false
                            )
                            subscribeManagerViewModel.requestAddOrCancelSubscribe(state, 2)
                            subscribeView.setSubscribedAnimated(false)
                        }.create()
                    dialog?.showSupportOs20Style()
                } else {
                    val state = SubscribeStateData(
                        AccountManager.getOpenId(),
                        intent.getStringExtra("extra_author_no"), true
                    )
                    // The origin tips view is shown and reported only when isEnterPageValid("4")
                    // returns false.
                    if (!isEnterPageValid("4")) {
                        AppReporter.reportOriginTips("4", false)
                        createOriginTipsView().show("4")
                    }
                    subscribeManagerViewModel.requestAddOrCancelSubscribe(
                        state,
                        2
                    )
                    subscribeView.setSubscribedAnimated(true)
                }
            } else {
                AccountManager.openAccountSettings(this@AuthorHomePageActivity)
            }
        }
        authorToolBarBinding.authorInfoTitle.text = mAuthorName
        val slogan = intent.getStringExtra("extra_author_slogan")
        // A non-blank slogan is preferred, trimmed; a null or blank one falls back to the
        // description extra.
        authorToolBarBinding.authorInfoDes.text = if (slogan.isNullOrBlank()) {
            intent.getStringExtra("extra_author_dec")
        } else {
            slogan.trim()
        }
        // Launched in lifecycleScope, so the request is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            subscribeManagerViewModel.requestAuthorHomeTab(
                intent.getStringExtra(
                    "extra_author_no"
                ) ?: ""
            )
        }
        // Branches on connectivity at the time the data is delivered. If connected and successful,
        // the header and tabs are filled. If connected but failed, the extra's subscribe state is
        // shown and updateErrorStateByNetwork picks type 2 or 3. If not connected, the type is 2
        // or 1 by getNetStateFromPem.
        subscribeManagerViewModel.authorHomeTab.observe(this) { tab ->
            val connected = NetworkManager.isNetworkConnected(this)
            if (connected) {
                authorHomePageBinding.errorLayout.visibility = View.GONE
                if (tab.result) {
                    authorToolBarBinding.authorInfoSubscribeAsv.setSubscribedAnimated(
                        tab.hasSubscribe,
                        true
                    )
                    if (tab.hasSubscribe) {
                        authorToolBarBinding.authorInfoSubscribeTv.text = resources.getString(R.string.subscribe_already)
                    } else {
                        authorToolBarBinding.authorInfoSubscribeTv.text = resources.getString(R.string.author_foucus_on)
                    }
                    tab.authorAvatar?.let { authorToolBarBinding.authorInfoHead.loadRounded(it, 50) }
                    tab.authorNickName?.let { authorToolBarBinding.authorInfoTitle.text = it.trim() }
                    authorToolBarBinding.authorInfoDes.text =
                        if (tab.authorSlogan.isNullOrBlank()) {
                            tab.authorIntro
                        } else {
                            tab.authorSlogan?.trim()
                        }
                    // Both lists are replaced, not appended to. Titles are string resource ids
                    // resolved later with getString. The tag list must have at least as many
                    // entries as the title list, because populateFragments indexes tags by title
                    // position.
                    mTabTitles.clear()
                    mTabTags.clear()
                    mTabTitles.addAll(tab.tabTitle)
                    mTabTags.addAll(tab.tabTag)
                    if (mTabTitles.size > 0 && mTabTags.size > 0) {
                        // populateFragments must run before setupViewPager, because the adapter
                        // and offscreenPageLimit read mFragments.
                        populateFragments()
                        setupTabLayout()
                        setupViewPager()
                    }
                } else {
                    if (isSubscribed) {
                        authorToolBarBinding.authorInfoSubscribeTv.text = resources.getString(R.string.subscribe_already)
                    } else {
                        authorToolBarBinding.authorInfoSubscribeTv.text = resources.getString(R.string.author_foucus_on)
                    }
                    authorToolBarBinding.authorInfoSubscribeAsv.setSubscribedAnimated(
                        isSubscribed,
                        true
                    )
                    updateErrorStateByNetwork()
                }
            } else if (NetworkManager.getNetStateFromPem() != 0) {
                updateErrorView(2)
            } else {
                updateErrorView(1)
            }
        }
        authorHomePageBinding.ivBack.setOnClickListener {
            finish()
        }
    }

    override fun onHomeKeyPressed() {
    }

    /**
     * Runs for the back button and for a rejected onCreate alike.
     */
    override fun finish() {
        // super.finish() 之前调用
        ArticleDetailAnimHelper.clearThumbnailBitmap()
        ArticleDetailAnimHelper.releaseDetail()
        super.finish()
    }

    /**
     * The expand fraction is 1 + offset / range. Example: a range of 300 and an offset of -150
     * give 0.5; offset 0 gives 1 (expanded), and offset -300 gives 0 (collapsed).
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val totalScrollRange =
            if (appBarLayout == null) 0f else appBarLayout.totalScrollRange.toFloat()
        val percentage = 1.0f - -verticalOffset.toFloat() / totalScrollRange
        NewsLog.d("AuthorHomePageActivity_TAG", "onOffsetChanged,set percentage:$percentage")
        authorToolBarBinding.authorInfoTitle.let {
            val titleLength =
                measureTitleWidth(authorToolBarBinding.authorInfoTitle.text.toString())
            // Long titles grow from the minimum size, capped at the target: with min 14 and target
            // 18, a collapsed header gives 14 + 14 / 3 ≈ 18.7, which is capped to 18. Short titles
            // shrink, floored at the target: with 24 and 18 at a fraction of 0.5, the result is 24
            // − 4 = 20.
            val textLength = if (titleLength >= titleWidthThreshold) {
                min(
                    minTitleTextSize + (1 - percentage) * minTitleTextSize / 3,
                    targetTitleTextSize
                )
            } else {
                max(titleTextSize - (1 - percentage) * titleTextSize / 3, targetTitleTextSize)
            }
            // TextView's float textSize setter takes sp, which matches the pxToSp values from
            // onResume.
            it.textSize = textLength
        }
        // When collapsed, the name block moves up to 12.4 dp down and 46.7 dp left, in proportion
        // to how far the header has collapsed.
        authorToolBarBinding.authorInfoLinear.let {
            it.translationY = (1 - percentage) * it.dpToPx(12.4f)
            it.translationX = (percentage - 1) * it.dpToPx(46.7f)
        }

        // These offsets are raw pixels, not dp, so they do not scale with screen density.
        authorToolBarBinding.authorLine.translationY = (percentage - 1) * 10
        authorToolBarBinding.authorInfoDes.translationY = (percentage - 1) * 20
        authorToolBarBinding.authorInfo.translationY = (1 - percentage) * 30

        authorHomePageBinding.authorHomeSpace.setPadding(0, (paddingTop * percentage).toInt(), 0, 0)
        authorHomePageBinding.authorCustomTabParent.setPadding(
            0,
            (parentPaddingTop * percentage).toInt(),
            0,
            0
        )
        // The avatar scales with the fraction and so reaches zero size when the header is fully
        // collapsed.
        authorToolBarBinding.authorInfoHead.let {
            it.scaleX = percentage
            it.scaleY = percentage
        }
        // set hierarchy alpha value
        authorHomePageBinding.authorHomeLine.alpha = percentage
        authorToolBarBinding.authorInfoDes.alpha = percentage
        authorToolBarBinding.authorLine.alpha = percentage
        authorToolBarBinding.authorInfoSubscribeTv.alpha = percentage
        // Pads the root horizontally by the display cutout insets. API 30 and above read them with
        // getInsetsIgnoringVisibility; older versions use the stable insets. The listener returns
        // the view's own inset handling so the insets still reach it.
        authorHomePageBinding.authorTitleBar.setOnApplyWindowInsetsListener { v, insets ->
            val systemBottomBarInsetLeft: Int
            val systemBottomBarInsetRight: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                systemBottomBarInsetLeft =
                    insets.getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout()).left
                systemBottomBarInsetRight =
                    insets.getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout()).right
            } else {
                systemBottomBarInsetLeft = insets.stableInsetLeft
                systemBottomBarInsetRight = insets.stableInsetRight
            }
            authorHomePageBinding.root.setPadding(
                systemBottomBarInsetLeft,
                0,
                systemBottomBarInsetRight,
                0
            )
            v.onApplyWindowInsets(insets)
        }
    }

    /**
     * Reloaded on every resume, so onOffsetChanged always sees sizes for the current
     * configuration.
     */
    override fun onResume() {
        super.onResume()
        minTitleTextSize =
            pxToSp(resources.getDimensionPixelSize(R.dimen.author_title_text_min_size))
        targetTitleTextSize =
            pxToSp(resources.getDimensionPixelSize(R.dimen.author_title_text_size_target))
        titleTextSize = pxToSp(resources.getDimensionPixelSize(R.dimen.author_title_text_size))
        parentPaddingTop = resources.getDimension(R.dimen.author_parent_padding_top)
        paddingTop = resources.getDimension(R.dimen.author_padding_top)
    }

    /**
     * 测量 titile 宽度
     */
    private fun measureTitleWidth(s: String): Float {
        // A fixed 25 px paint is used instead of the title's own paint, so the width compared with
        // titleWidthThreshold does not change as the title's size animates.
        val paint = TextPaint().apply {
            textSize = 25f
        }
        return paint.measureText(s)
    }

    private val mTabTags: MutableList<String> = mutableListOf()
    private var mFragments: MutableList<Fragment> = mutableListOf()
    /**
     * Each fragment receives its resolved title, tag, position and the author id. The list is
     * rebuilt from scratch, and its size always equals mTabTitles' size, which TabPagerAdapter
     * relies on.
     */
    private fun populateFragments() {
        mFragments.clear()
        mTabTitles.forEachIndexed { index, _ ->
            val args = Bundle().apply {
                putString("fragment_arguments_type_name", getString(mTabTitles[index]))
                putString("fragment_arguments_type_tag", mTabTags[index])
                putInt("fragment_arguments_type_key", index)
                putString(
                    "fragment_arguments_type_author",
                    intent.getStringExtra("extra_author_no")
                )
            }
            mFragments.add(AuthorChannelFragment.newInstance(args))
        }
    }

    /**
     * The first page selection reports an exposure once with the current source and is not counted
     * as a swipe.
     */
    private var pageLoaded = false
    /**
     * Set by a tab click so that the onPageSelected call it triggers clears the flag instead of
     * reporting a second time as a swipe.
     */
    private var isTabClicked = false

    /**
     * 任何一种类型的滑动都会回调这个方法
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Forwards the scroll progress so the tab bar's indicator follows the pager.
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            authorHomePageBinding.authorHorizontalNavigationBar.onPageScrolled(position, positionOffset)
        }

        // Example: clicking tab 1 reports source "2" with index 2. The following onPageSelected(1)
        // only clears isTabClicked. A later swipe sets the source to "3" and reports again.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentTabIndex = position
            if (!pageLoaded) {
                pageLoaded = true
                AppReporter.reportChildExposed(mFromSource, (currentTabIndex + 1).toString(),
                    "4", *arrayOf(intent.getStringExtra("extra_author_no") ?: ""))
                return
            }
            if (isTabClicked) {
                isTabClicked = false
            } else { // viewpager slide
                mFromSource = "3"
                AppReporter.reportChildExposed(mFromSource, (currentTabIndex + 1).toString(),
                    "4", *arrayOf(intent.getStringExtra("extra_author_no") ?: ""))
            }
        }
    }

    /**
     * Item count comes from mTabTitles and items from the prebuilt mFragments, so both lists must
     * stay the same size.
     */
    inner class TabPagerAdapter(activity: AuthorHomePageActivity) :
        FragmentStateAdapter(activity) {
        override fun getItemCount() = mTabTitles.size
        override fun createFragment(position: Int) = mFragments[position]
    }

    /**
     * The caller makes sure mFragments is non-empty. ViewPager2 rejects an offscreenPageLimit
     * below 1 other than its default, and this limit keeps every tab page alive.
     */
    private fun setupViewPager() {
        authorHomePageBinding.authorViewpager.apply {
            adapter = TabPagerAdapter(this@AuthorHomePageActivity)
        }
        viewPagerSmoothScroller =
            ViewPagerSmoothScroller(authorHomePageBinding.authorViewpager, 300L)
        authorHomePageBinding.authorViewpager.registerOnPageChangeCallback(pageChangeCallback)
        authorHomePageBinding.authorViewpager.offscreenPageLimit = mFragments.size
        // Uses the same rule as setupTabLayout, so the first page matches the highlighted tab; the
        // jump is not animated.
        if (mEnterPageType == 1 ||
            mEnterPageType == 2
        ) {
            if (mTabTags.size == 2) {
                viewPagerSmoothScroller.scrollToPage(1, false)
            } else {
                viewPagerSmoothScroller.scrollToPage(0, false)
            }
        } else {
            viewPagerSmoothScroller.scrollToPage(0, false)
        }

        (authorHomePageBinding.authorViewpager.getChildAt(0) as? RecyclerView)?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
        }
    }

    /**
     * Tab labels are resolved from the resource ids. A click records source "2", marks the click
     * for pageChangeCallback, reports and jumps without animation.
     */
    private fun setupTabLayout() {
        val titles = mutableListOf<String>()
        mTabTitles.forEachIndexed { index, _ ->
            titles.add(getString(mTabTitles[index]))
        }

        authorHomePageBinding.authorHorizontalNavigationBar.setTabs(
            titles,
            object : CustomTabLayout.OnTabSelectedListener {
                override fun onTabSelected(position: Int) {
                    NewsLog.d("AuthorHomePageActivity_TAG", "click tab index:$position")
                    mFromSource = "2"
                    isTabClicked = true
                    AppReporter.reportChildExposed(mFromSource, (position + 1).toString(),
                        "4", *arrayOf(intent.getStringExtra("extra_author_no") ?: ""))
                    currentTabIndex = position
                    viewPagerSmoothScroller.scrollToPage(position, false)
                }
            }
        )

        // Matches the initial page chosen in setupViewPager.
        if ((mEnterPageType == 1 || mEnterPageType == 2) && mTabTags.size == 2) {
            authorHomePageBinding.authorHorizontalNavigationBar.selectTab(1)
        } else {
            authorHomePageBinding.authorHorizontalNavigationBar.selectTab(0)
        }
    }

    /**
     * Observers are tied to this activity's lifecycle and are also removed explicitly in
     * onDestroy.
     */
    private fun subscribeEvents() {
        LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java).networkAvailable.observe(
            this, networkObserver
        )
        LiveDataBus.getLazyInstance().createApi(StatusEvents::class.java).articleSwitchFinished.observe(
            this, mArticleSwitchFinishObserver
        )
        LiveDataBus.getLazyInstance().createApi(PayloadEvents::class.java).subscribeStateRelayed.observe(
            this, mSubscribeStateChangedObserver
        )
    }

    /**
     * Shows the mask and shot fully opaque, then hides both unless the detail and thumbnail
     * bitmaps are both present; only then does the transition animation play. The empty click
     * listener makes the shot clickable, so taps on it are consumed.
     */
    private val mArticleSwitchFinishObserver = Observer<String> { _ ->
        val mShowBgSetting: Int by PreferenceDelegate("setting_show_bg", 0)
        authorHomePageBinding.imageMask.visibility = View.VISIBLE
        authorHomePageBinding.imageMask.alpha = 1f
        authorHomePageBinding.imageShot.visibility = View.VISIBLE
        authorHomePageBinding.imageShot.alpha = 1f
        if (ArticleDetailAnimHelper.getThumbnailBitmap() != null) {
            authorHomePageBinding.imageShot.setNightMode(false)
            authorHomePageBinding.imageShot.setDetailImage(ArticleDetailAnimHelper.getThumbnailBitmap()!!, mShowBgSetting)
            authorHomePageBinding.imageShot.setOnClickListener { }
        }
        if (ArticleDetailAnimHelper.getDetailBitmap() == null) {
            NewsLog.e("AuthorHomePageActivity_TAG", "onArticleSwitchFinish,target bitmap null")
            authorHomePageBinding.imageMask.visibility = View.GONE
            authorHomePageBinding.imageShot.visibility = View.GONE
        } else {
            if (ArticleDetailAnimHelper.getThumbnailBitmap() == null) {
                NewsLog.e("AuthorHomePageActivity_TAG", "onArticleSwitchFinish,detail bitmap null")
                authorHomePageBinding.imageMask.visibility = View.GONE
                authorHomePageBinding.imageShot.visibility = View.GONE
            } else {
                NewsLog.d("AuthorHomePageActivity_TAG", "onArticleSwitchFinish,startAnim")
                ArticleDetailAnimHelper.playTransitionAnim(
                    authorHomePageBinding.imageMask,
                    authorHomePageBinding.imageShot
                )
            }
        }
    }

    /**
     * Events for other authors are ignored by comparing author_id with this page's extra. For a
     * matching author, subscribe_state must hold a Boolean, or the cast throws. The button and its
     * label follow the relayed state.
     */
    private val mSubscribeStateChangedObserver = Observer<HashMap<String, Any>> { map ->
        val enterType = map["subscribe_enter_type"]
        val authorNo = intent.getStringExtra("extra_author_no") ?: ""
        if (authorNo == map["author_id"]) {
            val state = map["subscribe_state"] as Boolean
            NewsLog.d("AuthorHomePageActivity_TAG", "receive subscribe state changed : name = $mAuthorName" +
                    ", authorNo = $authorNo, authorId = $mAuthorId, state = $state")
            authorToolBarBinding.authorInfoSubscribeAsv.apply {
                setSubscribedAnimated(state)
            }
            if (state) {
                authorToolBarBinding.authorInfoSubscribeTv.text = resources.getString(R.string.subscribe_already)
            } else {
                authorToolBarBinding.authorInfoSubscribeTv.text = resources.getString(R.string.author_foucus_on)
            }
        }
    }

    /**
     * 根据 errorType 值处理不同所对应的错误View
     * @param errorType 错误类型: 1.无网 2.网络超时 5G弱网 3.服务器出错 其他
     */
    private fun updateErrorView(errorType: Int) {
        // The retry handler is reinstalled on every call and re-requests only while connected.
        // Types 1–3 show the matching error view and clear mLastNetworkStatus. Any other value
        // refreshes the visible fragment and hides the layout.
        NewsLog.d("AuthorHomePageActivity_TAG", " updateErrorView:errorType= $errorType")
        val errorLayout = authorHomePageBinding.errorLayout
        // Dark mode is only ever switched on here, never back off.
        if (NightModeManager.isNightMode(this)) {
            errorLayout.darkMode = true
        }
        errorLayout.tryAgain.setOnClickWithTrigger {
            NewsLog.d("AuthorHomePageActivity_TAG", "try again")
            if (NetworkManager.isNetworkConnected(this)) {
                lifecycleScope.launch {
                    subscribeManagerViewModel.requestAuthorHomeTab(
                        intent.getStringExtra(
                            "extra_author_no"
                        ) ?: ""
                    )
                }
            }
        }
        when (errorType) {
            1 -> {
                mLastNetworkStatus = false
                errorLayout.visibility = View.VISIBLE
                errorLayout.showNoNetView(false)
            }
            2 -> {
                mLastNetworkStatus = false
                errorLayout.visibility = View.VISIBLE
                errorLayout.showNetErrorView(false)
            }
            3 -> {
                mLastNetworkStatus = false
                errorLayout.visibility = View.VISIBLE
                errorLayout.showServerErrorView(true)
            }
            else -> {
                if (mFragments.size > 0) {
                    // Assumes currentTabIndex is inside mFragments; every entry is created as an
                    // AuthorChannelFragment in populateFragments.
                    val fragment = mFragments[currentTabIndex] as AuthorChannelFragment
                    fragment.adapter?.refresh()
                }
                errorLayout.visibility = View.GONE
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        NewsLog.d("AuthorHomePageActivity_TAG", "onSaveInstanceState")
    }

    /**
     * Clears the subscribe button's animation and detaches every callback and observer that was
     * registered in initView and setupViewPager.
     */
    override fun onDestroy() {
        super.onDestroy()
        NewsLog.d("AuthorHomePageActivity_TAG", "unRegister observer")
        authorToolBarBinding.authorInfoSubscribeAsv.run {
            clearAnimation()
            animation = null
        }
        authorHomePageBinding.authorViewpager.unregisterOnPageChangeCallback(pageChangeCallback)
        authorHomePageBinding.authorTitleBar.removeOnOffsetChangedListener(this)
        LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java).networkAvailable
            .removeObserver(networkObserver)
        LiveDataBus.getLazyInstance().createApi(StatusEvents::class.java).articleSwitchFinished
            .removeObserver(mArticleSwitchFinishObserver)
        LiveDataBus.getLazyInstance().createApi(PayloadEvents::class.java).subscribeStateRelayed
            .removeObserver(mSubscribeStateChangedObserver)
    }

    companion object {
        /**
         * 跳转到作者主页
         */
        fun start(
            context: Context,
            authorData: AuthorData,
            isSubscribed: Boolean
        ) {
            // Packs the author fields under the extra keys read by parseIntentExtras and
            // initAuthorData, with source "10". Because no enter-type or splash extra is set, the
            // page opens on the first tab without the splash.
            val intent = Intent(context, AuthorHomePageActivity::class.java).apply {
                putExtra("extra_author_no", authorData.authorId)
                putExtra("extra_author_name", authorData.authorNickName)
                putExtra("extra_author_head", authorData.authorAvatar)
                putExtra("extra_author_dec", authorData.authorIntro)
                putExtra(
                    "extra_author_slogan",
                    authorData.authorSlogan
                )
                putExtra("extra_author_state", isSubscribed)
                putExtra("source", "10")
            }

            context.startActivity(intent)
        }
    }
}
