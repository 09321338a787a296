/*
 * Hosts a subscription recommendation screen that pairs a vertical tab list with a ViewPager2 of
 * RecommendChannelFragment pages, one per entry in TabConfig.topTabIds. onCreate turns away
 * callers that fail the view model's whitelist check and asks for login. initData then builds the
 * fragments, tabs and pager in that order, applies margins for the current orientation, uploads
 * local subscription data and subscribes to bus events. Tab clicks, page selections and resumes
 * each report an exposure with a source string and a one-based page index; source,
 * currentPageIndex and two flags are shared between those paths. Network and subscribe-state
 * events drive the error layout, per-tab refreshes and a floating tips view.
 */
package com.vivo.newsreader.subscribe.view

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.events.PayloadEvents
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.common.tracking.AppReporter
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.isEnterPageValid
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.imageloader.dpToPx
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.channel.TabConfig
import com.vivo.newsreader.subscribe.binding.SubscribeFragmentBinding as SubscribeRecommendBinding
import com.vivo.newsreader.subscribe.model.SubscribeTabInfo
import com.vivo.newsreader.subscribe.manager.SubscribeManagerViewModel
import com.vivo.newsreader.subscribe.widget.verticalTab.TabPageTransformer
import com.vivo.newsreader.subscribe.widget.verticalTab.VerticalTabView
import com.vivo.newsreader.widget.common.ErrorLayout
import com.vivo.newsreader.widget.common.OriginTipsView
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubscribeRecommendActivity :BaseActivity() , VerticalTabView.OnTabSelectedListener {

	override val layoutId: Int
        get() = R.layout.subscribe_recommend

	companion object {
		const val TAG = "SubscribeRecommendActivity"
	}

	/**
	 * The binding is made on first use from the activity's root view, so it works only after the
	 * layout from layoutId has been set.
	 */
	val subscribeRecommendBinding: SubscribeRecommendBinding by LifecycleOwnerViewBindingProperty { comp: SubscribeRecommendActivity ->
		SubscribeRecommendBinding.bind(BindingUtils.rootView(comp))
	}
	private val viewModel: SubscribeManagerViewModel by viewModel()

	/**
	 * Only the divider is toggled; the pager and tabs keep their visibility.
	 */
	fun setContentVisibility(visible: Int) {
		subscribeRecommendBinding.divider.visibility = visible
	}

	/**
	 * Each call creates a new OriginTipsView and adds it to the decor view, so repeated calls
	 * stack separate views. When folded, the view sits below the header by the header margin plus
	 * the title height. Otherwise it is centred in the screen width left after
	 * origin_view_width_nex, less its own start and end margins, then moved 15dp left and 30dp
	 * down.
	 */
	private fun attachFloatingView(): OriginTipsView {
		val decorView = window?.decorView as ViewGroup
		return OriginTipsView(this, false).also { b ->
			if ( isFolded ) {
				b.translationY = (resources.getDimensionPixelSize(R.dimen.author_header_title_margin_top) +
						resources.getDimensionPixelSize(R.dimen.author_title_height)).toFloat()
			} else {
				val toolbarRealW = DeviceDisplayUtils.getScreenWidth(this) -
						resources.getDimensionPixelSize(R.dimen.origin_view_width_nex)
				b.translationX = (toolbarRealW - b.marginStart - b.marginEnd) / 2f - dpToPx(15)
				b.translationY = dpToPx(30).toFloat()
			}
			decorView.addView(b)
		}
	}

	/**
	 * answers for android fold device
	 */
	override fun onFoldStateChanged(isFolded: Boolean) {
		NewsLog.debug(TAG, "onFoldStateChangedForFoldable : $isFolded")
		// Fold changes reuse the last known orientation and fall back to vertical when none is
		// stored.
		onMultiWindowSettled(lastOrientationVertical ?: true)
	}

	/**
	 * answers for android fold device
	 */
	override fun onOrientationChanged(isVertical: Boolean) {
		NewsLog.debug(TAG, "onOrientationChangedForFoldable : $isVertical")
		// Stored so that a later fold change can re-apply margins for this orientation.
		lastOrientationVertical = isVertical
		onMultiWindowSettled(isVertical)
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		NewsLog.debug(TAG, "onConfigurationChanged isVertical: ${newConfig.orientation}")
		// Only the start margin is adjusted here; the end margin and tab mirroring change only
		// through onMultiWindowSettled.
		adjustMarginStartByScreen()
	}

	/**
	 * answers for android fold device
	 */
	private fun adjustMarginStartByScreen() {
		// Does nothing on devices that are not foldable.
		if(!FoldableUtils.isFoldableDevice()) return
		val subscribeVerticalViewPager = subscribeRecommendBinding.linVerticalViewpager
		val displaySize: IntArray = DeviceDisplayUtils.getDisplaySize(this)
		var marginStartValue = resources.getDimension(R.dimen.subscribe_margin_start)
		val width = displaySize[0]
		// Only a display width of 2160 switches to the landscape start margin; the listed widths
		// and every other width keep subscribe_margin_start.
		if (!(width == 949 || width == 1071 || width == 1080 || width == 1198
							|| width == 1916)) {
			if (width ==2160) {
				marginStartValue = resources.getDimension(R.dimen.subscribe_margin_start_landscape)
			} else {
				marginStartValue = resources.getDimension(R.dimen.subscribe_margin_start)
			}
		}
		val layoutParams = subscribeVerticalViewPager.layoutParams
		// Margins are written only when the pager's layout params are FrameLayout params; any
		// other type leaves the layout untouched.
		if(layoutParams is FrameLayout.LayoutParams) {
			layoutParams.marginStart = marginStartValue.toInt()
			subscribeVerticalViewPager.setLayoutParams(layoutParams)
		}
	}

	/**
	 * Nullable but starts as true; the fold handler falls back to true if it is null.
	 */
	private var lastOrientationVertical: Boolean? = true
	/**
	 * The start margin follows orientation alone. The end margin uses the portrait value whenever
	 * the device is folded or vertical, so only an unfolded landscape screen gets
	 * subscribe_recommend_margin_end_landscape. The tab view is mirrored exactly when folded.
	 */
	private fun onMultiWindowSettled(isVertical: Boolean) {
		val isFolded = FoldableUtils.getFoldState(this)
		val marginStart = (when {
			isVertical -> resources.getDimension(R.dimen.subscribe_margin_start)
			else -> resources.getDimension(R.dimen.subscribe_margin_start_landscape)
		}).toInt()
		val marginEnd = (when {
			isFolded -> resources.getDimension(R.dimen.subscribe_recommend_margin_end)
			isVertical -> resources.getDimension(R.dimen.subscribe_recommend_margin_end)
			else -> resources.getDimension(R.dimen.subscribe_recommend_margin_end_landscape)
		}).toInt()

		var marginTop = (when {
			isFolded -> resources.getDimension(R.dimen.author_recommend_body_margin_top)
			else -> resources.getDimension(R.dimen.author_recommend_body_margin_top_nex)
		}).toInt()
		with(subscribeRecommendBinding.linVerticalViewpager) {
			val layoutParams = this.layoutParams
			if(layoutParams is FrameLayout.LayoutParams) {
				val mLayoutParams = layoutParams
				mLayoutParams.marginStart = marginStart
				mLayoutParams.marginEnd = marginEnd
				setLayoutParams(mLayoutParams)
			}
		}
		subscribeRecommendBinding.verticalTabView.setMirrored(isFolded)
	}

	private var tabHelper: TabPageTransformer?= null

	/**
	 * Builds one SubscribeTabInfo per title resource and pairs it with the tag at the same index
	 * in topTabNames, so both lists must have the same length.
	 */
	private fun initTabs() {
		val tabInfoList = mutableListOf<SubscribeTabInfo>()
		for ((index, titleRes) in TabConfig.topTabIds.withIndex()) {
			val tabNameStr = getString(titleRes)
			val tabTagName = TabConfig.topTabNames[index]
			val subscribeTabInfo = SubscribeTabInfo(index, tabNameStr, tabTagName)
			tabInfoList.add(subscribeTabInfo)
		}
		subscribeRecommendBinding.verticalTabView.setOnTabSelectedListener(this)
		subscribeRecommendBinding.verticalTabView.setTab(tabInfoList)
	}

	override fun initView() {
	}

	override fun onHomeKeyPressed() {
	}

	fun initListener() {
	}


	/**
	 * Reported as the exposure source. It is replaced from the intent in onCreate, with "2" by tab
	 * clicks and with "3" by other page selections.
	 */
	private var source = "11"
	private var currentPageIndex = 0

	/**
	 * super.onCreate is still called before finish on the rejected path, because an Activity that
	 * skips it fails during creation.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		// Only callers from accepted packages may open this page
		if (!viewModel.isCallerWhitelisted(this)) {
			NewsLog.warn(TAG, "enter from invalid package, finish activity")
			super.onCreate(savedInstanceState)
			finish()
			return
		}
		super.onCreate(savedInstanceState)
		// An intent with a nonzero extra_newsreader_page overrides any source extra with "12" and
		// sets the tab source to 4.
		source = intent.getStringExtra("source") ?: "11"
		if (intent.getIntExtra("extra_newsreader_page", 0) != 0) {
			source = "12"
			AppReporter.setTabSource(4)
		}
		// Login is requested without waiting; uploads in onResume happen only once AccountManager
		// reports a logged-in user.
		if (!AccountManager.isLoggedIn()) {
			AccountManager.login(this)
		}
	}

	/**
	 * Order matters: fragments must exist before setupViewPager reads fragments.size for
	 * offscreenPageLimit and the adapter serves them by position. Initial margins come from the
	 * portrait check on the current configuration.
	 */
	override fun initData() {
		toolbar?.run {
			setTitle(resources.getString(R.string.subscribe_recommend))
		}

		initFragments()
		initTabs()
		setupViewPager()
		onMultiWindowSettled(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
		uploadDate()
		observeBusEvents()
	}

	/**
	 * Caps the display density at the system default. With a default of 440 and a current
	 * densityDpi of 480, an override configuration with 440 is applied before the base context is
	 * attached. A default of -1, or a density at or below the default, leaves the context
	 * unchanged.
	 */
	override fun attachBaseContext(newBase: Context) {
		val context = newBase
		val displayMetrics = context.resources.displayMetrics
		val mDefDensity = SystemUiUtils.getDefaultDisplayDensity()
		NewsLog.debug(TAG, "defDensity = " + mDefDensity + ", displayMetrics = " + displayMetrics.densityDpi)
		if (mDefDensity != -1 && displayMetrics.densityDpi > mDefDensity) {
			val configuration = Configuration()
			configuration.densityDpi = mDefDensity
			applyOverrideConfiguration(configuration)
		}
		super.attachBaseContext(context)
	}

	/**
	 * Stays false until the first onPageSelected, which fires for the initial page and is not
	 * reported.
	 */
	private var pageInitialized = false

	override fun onResume() {
		super.onResume()
		if (AccountManager.isLoggedIn()) {
			uploadDate()
		}
		// The page index is reported one-based, so the first page is sent as "1".
		AppReporter.reportChildExposed(source, (currentPageIndex + 1).toString() ,"2")
	}

	/**
	 * Both observers are bound to this activity's lifecycle and are also removed explicitly in
	 * onDestroy.
	 */
	private fun observeBusEvents() {
		LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java)
				.networkAvailable.observe(this, networkObserver)
		LiveDataBus.getLazyInstance().createApi(PayloadEvents::class.java)
				.subscribeStateRelayed.observe(this, stateObserver)
	}


	private fun setupViewPager() {
		subscribeRecommendBinding.subscribeRecommendViewpager.adapter = SubscribeRecommendPagerAdapter(this)
		subscribeRecommendBinding.subscribeRecommendViewpager.registerOnPageChangeCallback(pageChangeCallback)
		// A limit equal to the page count keeps every page alive once it has been created.
		subscribeRecommendBinding.subscribeRecommendViewpager.offscreenPageLimit = fragments.size
		tabHelper = TabPageTransformer(this)
		// Swiping is disabled, so pages change only through setCurrentItem from tab selection.
		subscribeRecommendBinding.subscribeRecommendViewpager.setUserInputEnabled(false)
		val viewPager2 = subscribeRecommendBinding.subscribeRecommendViewpager
		// ViewPager2's first child is its internal RecyclerView; turning off its overscroll
		// removes the edge glow.
		val childAt = viewPager2.getChildAt(0)
		if (childAt is RecyclerView) {
			childAt.overScrollMode = View.OVER_SCROLL_NEVER
		}
	}

	/**
	 * True only for the span of a tab-driven setCurrentItem call.
	 */
	private var tabClickPending = false

	private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

		// The first selection only records the index. A selection made while a tab click is
		// pending is skipped, because onTabSelected reports it itself. Any other selection is
		// reported with source "3".
		override fun onPageSelected(pos: Int) {
			NewsLog.debug(TAG, "onPageSelected:" + pos)
			currentPageIndex = pos
			if(!pageInitialized) {
				pageInitialized = true
				return
			}
			if (tabClickPending) {
				tabClickPending = false
				return
			}
			source = "3"
			AppReporter.reportChildExposed(source, (currentPageIndex + 1).toString(), "2")
		}
	}

	/**
	 * createFragment returns the prebuilt instance at that position rather than making a new one.
	 * The item count comes from TabConfig, which matches the list built by initFragments, and
	 * getItemViewType uses the fragment's id.
	 */
	inner class SubscribeRecommendPagerAdapter(activity: SubscribeRecommendActivity): FragmentStateAdapter(activity) {
		override fun createFragment(position: Int): Fragment {
			return fragments[position]
		}

		override fun getItemViewType(position: Int): Int {
			return fragments[position].id
		}

		override fun getItemCount(): Int {
			return TabConfig.topTabIds.size
		}
	}

	private val fragments: MutableList<Fragment> = mutableListOf()
	/**
	 * Clears the list first, so a second call does not append duplicates. Each fragment gets its
	 * title, tag and index in its arguments bundle.
	 */
	private fun initFragments() {
		fragments.clear()
		for (i in 0..TabConfig.topTabIds.count() - 1) {
			val bundle = Bundle()
			val name = getString(TabConfig.topTabIds[i])
			bundle.putString("fragment_arguments_type_name", name)
			val tag = TabConfig.topTabNames[i]
			bundle.putString("fragment_arguments_type_tag", tag)
			bundle.putInt("fragment_arguments_type_key", i)
			val fragment = RecommendChannelFragment.newInstance(bundle)
			fragments.add(fragment)
		}
	}

	private fun uploadDate() {
		// Runs on the lifecycle scope, so the upload is cancelled if the activity is destroyed
		// first.
		lifecycleScope.launch {
			viewModel.uploadLocalSubscribeData()
		}
	}

	/**
	 * Sets currentPageIndex before the pager moves, so the refresh and the report target the
	 * clicked tab. A tab's adapter is refreshed only the first time it is selected after
	 * loadedTabIndices was last cleared; for example, selecting tab 2 twice refreshes it once.
	 */
	override fun onTabSelected(position: Int) {
		currentPageIndex = position
		tabClickPending = true
		subscribeRecommendBinding.subscribeRecommendViewpager.setCurrentItem(position, false)
		tabClickPending = false
		if (!loadedTabIndices.contains(currentPageIndex)) {
			(fragments[currentPageIndex] as RecommendChannelFragment).adapter?.refresh()
			loadedTabIndices.add(currentPageIndex)
		}
		NewsLog.debug(TAG, "click tab index:$position" )
		source = "2"
		AppReporter.reportChildExposed(source, (position + 1).toString(), "2")
	}


	override fun onDestroy() {
		super.onDestroy()
		LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java).networkAvailable.removeObserver(networkObserver)
		LiveDataBus.getLazyInstance().createApi(PayloadEvents::class.java).subscribeStateRelayed.removeObserver(stateObserver)
		LiveDataBus.getLazyInstance().createApi(PayloadEvents::class.java).subscribeStateRelayed.removeObserver(stateObserver)
		subscribeRecommendBinding.subscribeRecommendViewpager.unregisterOnPageChangeCallback(pageChangeCallback)
	}

	private val networkObserver = Observer<Boolean> {
		onNetworkStateChanged(it)
	}

	private val stateObserver = Observer<HashMap<String, Any>> {
		onStateMapChanged(it)
	}

	/**
	 * Holds the indices of tabs whose content has been refreshed. Error states 1 to 3 clear it, so
	 * every tab reloads on its next selection.
	 */
	private val loadedTabIndices = mutableSetOf<Int>()

	/**
	 * When the network returns, the current page is refreshed and marked as loaded, and the error
	 * view gets state 0. Otherwise the error type is 1 when there is no connection, 2 when
	 * getNetStateFromPem is nonzero, and 3 in any other case.
	 */
	private fun onNetworkStateChanged(networkAvailable: Boolean) {
		if (networkAvailable) {
			NewsLog.debug(
				TAG,
				" INetworkMessage " + networkAvailable
			)
			(fragments[currentPageIndex] as RecommendChannelFragment).adapter?.refresh()
			loadedTabIndices.add(currentPageIndex)
			updateErrorView(0)
		} else if (!NetworkManager.isNetworkConnected(this)) {
			updateErrorView(1)
		} else if (NetworkManager.getNetStateFromPem() != 0) {
			updateErrorView(2)
		} else {
			updateErrorView(3)
		}
	}

	/**
	 * Acts only when subscribe_enter_type equals 1. The tips view is attached and reported only
	 * when subscribe_state is true and isEnterPageValid("2") is false.
	 */
	private fun onStateMapChanged(map: HashMap<String, Any>) {
		if (map["subscribe_enter_type"] == 1) {
			val subScribe = map["subscribe_state"] as Boolean
			if (subScribe && !isEnterPageValid("2")) {
				attachFloatingView().show("2")
				AppReporter.reportOriginTips("2", false)
			}
		}
	}

	/**
	 * Type 0 calls showNoNetView(true) without changing visibility. Types 1 to 3 make the layout
	 * visible, clear loadedTabIndices and show the matching view. Other values do nothing beyond
	 * the setup above. Dark mode is only switched on here, never off.
	 */
	fun updateErrorView(type: Int) {
		NewsLog.debug(TAG, " updateErrorView:errorType= $type")
		val errorLayout: ErrorLayout = subscribeRecommendBinding.errorLayout
		if (NightModeManager.isNightMode(this)) {
			errorLayout.darkMode = true
		}
		// The retry listener is replaced on every call and refreshes the page at currentPageIndex
		// whenever fragments exist.
		errorLayout.tryAgain.setOnClickWithTrigger {
			NewsLog.debug(TAG, "try again")
			if (fragments.size > 0) {
				(fragments[currentPageIndex] as RecommendChannelFragment).adapter?.refresh()
			}
		}
		when (type) {
			0 -> {
				subscribeRecommendBinding.errorLayout.showNoNetView(true)
			}
			1 -> {
				subscribeRecommendBinding.errorLayout.visibility = View.VISIBLE
				loadedTabIndices.clear()
				subscribeRecommendBinding.errorLayout.showNoNetView(false)
			}
			2 -> {
				subscribeRecommendBinding.errorLayout.visibility = View.VISIBLE
				loadedTabIndices.clear()
				subscribeRecommendBinding.errorLayout.showNetErrorView(false)
			}
			3 -> {
				subscribeRecommendBinding.errorLayout.visibility = View.VISIBLE
				loadedTabIndices.clear()
				subscribeRecommendBinding.errorLayout.showServerErrorView(true)
			}
			else -> {}
		}
	}
}
