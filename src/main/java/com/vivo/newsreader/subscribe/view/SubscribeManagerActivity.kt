/*
 * Shows the signed-in user's subscribed authors as a paged list, and lets them open an author's
 * page, unsubscribe after a confirmation dialog, or jump to the recommendation screen. Data flows
 * from the view model's paging stream, collected in onResume, into the lateinit
 * subscribeManagerAdapter, so initData (which calls initAdapter) has to run before that adapter is
 * touched. The adapter's refresh callback decides whether the list, the empty view or the error
 * layout is visible. A confirmed unsubscribe goes to the view model, and a true value on
 * subscribeStatus then refreshes the adapter. Network events from LiveDataBus also drive the error
 * layout.
 */
package com.vivo.newsreader.subscribe.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.LinearLayout
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.events.NightModeEvents
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.common.tracking.AppReporter
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.common.utils.isEnterPageValid
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.imageloader.dpToPx
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.adapter.FooterLoadStateAdapter
import com.vivo.newsreader.subscribe.adapter.ManageAdapter
import com.vivo.newsreader.subscribe.binding.ArticleHeaderBinding
import com.vivo.newsreader.subscribe.binding.SubscribePullBinding as SubscribeManagerBinding
import com.vivo.newsreader.subscribe.binding.SubscribeActionItemBinding as SubscribeManagerNoInfoBinding
import com.vivo.newsreader.subscribe.model.AuthorData
import com.vivo.newsreader.subscribe.model.SubscribeStateData
import com.vivo.newsreader.subscribe.manager.SubscribeManagerViewModel
import com.vivo.newsreader.subscribe.widget.NoScrollLayoutManager
import com.vivo.newsreader.subscribe.widget.swipeRefresh.RefreshListener
import com.vivo.newsreader.subscribe.widget.swipeRefresh.RefreshState
import com.vivo.newsreader.widget.common.OriginTipsView
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements RefreshListener: onRefresh swaps the header's text button for the refresh icon and
 * reloads the adapter, and setRefreshing swaps them back.
 */
class SubscribeManagerActivity : BaseActivity(), RefreshListener {

    companion object {
        private const val LOG_TAG = "SubscribeManagerActivity"
    }

    /**
     * SubscribeManagerBinding is an import alias for SubscribePullBinding, and noInfoBinding below
     * is an alias for SubscribeActionItemBinding. Both bind against the root that findRootView
     * returns for this component.
     */
    private val subscribeManagerBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        SubscribeManagerBinding.bind(findRootView(component))
    }

    private val noInfoBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        SubscribeManagerNoInfoBinding.bind(findRootView(component))
    }

    lateinit var subscribeManagerAdapter: ManageAdapter

    private lateinit var headerRefreshIconItemBinding: ArticleHeaderBinding

    private var dialog: AlertDialog? = null

    private var originView: OriginTipsView? = null

    /**
     * Only used as the tag of the exposure report in onResume. Defaults to "11", is replaced by
     * the "source" extra when present, and is forced to "12" when extra_newsreader_page is
     * non-zero.
     */
    private var sourceTag: String = "11"

    private val viewModel by viewModel<SubscribeManagerViewModel>()

    /**
     * Nullable, although only Booleans are ever assigned; onFoldStateChanged falls back to true if
     * it is null.
     */
    private var orientationPortrait: Boolean? = true

    /**
     * Kept in a field so the same instance registered in observeEvents can be removed in
     * onDestroy.
     */
    private val networkObserver = Observer<Boolean> { handleNetworkState(it) }

    /**
     * Holds the paging collection so each onResume can cancel the previous one; without that, two
     * collectors would feed the same adapter.
     */
    private var pagingJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A rejected caller still calls super.onCreate before finish(), because Android requires
        // super.onCreate from every onCreate. The early return also skips the intent parsing and
        // the login check.
        if (!viewModel.isCallerWhitelisted(this)) {
            NewsLog.error(LOG_TAG, "enter from invalid package, finish activity")
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        noTitlebar = false
        super.onCreate(savedInstanceState)

        sourceTag = intent.getStringExtra("source") ?: "11"
        // Example: with extra_newsreader_page = 1, sourceTag becomes "12" even if a "source" extra
        // was given, and the tab source is set to 4.
        if (intent.getIntExtra("extra_newsreader_page", 0) != 0) {
            sourceTag = "12"
            AppReporter.setTabSource(4)
        }
        // The activity stays open behind the account settings. Paging only starts in onResume when
        // logged in, so returning after a login starts it then.
        if (!AccountManager.isLoggedIn()) {
            AccountManager.openAccountSettings(this)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    override val layoutId = R.layout.subscribe_manager

    override fun initView() {}

    override fun initData() {
        // toolbar is nullable; without it there is no title and no add button.
        toolbar?.apply {
            setTitle(this@SubscribeManagerActivity.getString(R.string.subscribe_self))
            setPopupViewVisibility(true)
            setPopupViewDrawable(R.drawable.subscribe_add_icon)
            setMenuItemClickListener { menuItem: MenuItem -> onMenuItemClicked(menuItem) }
        }
        observeEvents()
        initLayoutManager()
        // Installs the window-insets handler once at startup; later fold and orientation changes
        // install it again.
        onMultiWindowSettled(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)

        initAdapter()
        // createOriginView already assigns originView; storing its return value here sets the same
        // reference again.
        originView = createOriginView()

        val recyclerView = subscribeManagerBinding.subscribePullRecyclerview
        // The divider appears only while the list can scroll further up, that is, whenever it is
        // not at its top.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.canScrollVertically(-1)) {
                    subscribeManagerBinding.divider.visibility = View.VISIBLE
                } else {
                    subscribeManagerBinding.divider.visibility = View.GONE
                }
            }
        })
    }

    private fun onMenuItemClicked(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // Any other id returns false, so the event is not consumed.
            VToolbar.POPUP_ITEM_ID -> {
                NewsLog.debug(LOG_TAG, "setMenuItemClickListener")
                // Same target and "source" extra as onRecommendClick, so the toolbar button and
                // the empty-state button open the same screen.
                val intent = Intent()
                intent.setClass(this, SubscribeRecommendActivity::class.java)
                intent.putExtra("source", "6")
                startActivity(intent)
            }
            else -> return false
        }
        return true
    }

    private fun createOriginView(): OriginTipsView? {
        val decorView = window?.decorView as ViewGroup
        originView = OriginTipsView(this, true)
        originView?.apply {
            // Places the tip vertically below the status bar plus 56 dp, measured on the decor
            // view.
            translationY = SystemUiUtils.getStatusBarHeight(this@SubscribeManagerActivity).toFloat() + this@SubscribeManagerActivity.dpToPx(56)
            if (!isFolded){
                val width = DeviceDisplayUtils.getScreenWidth(this@SubscribeManagerActivity) - this@SubscribeManagerActivity.resources.getDimensionPixelSize(R.dimen.origin_view_width_nex)
                // Example: screen width 1080, origin_view_width_nex 600, both margins 0, and 15 dp
                // taken as 45 px gives (1080 - 600) / 2 - 45 = 195 px.
                val tranX = (width - originView?.marginStart!! - originView?.marginEnd!!) / 2f - this@SubscribeManagerActivity.dpToPx(15)
                translationX = tranX

            }
        }
        // Added to the decor view, so the tip floats over the whole window rather than scrolling
        // with the list.
        decorView.addView(originView)
        return originView
    }

    override fun onFoldStateChanged(foldStatus: Boolean) {
        NewsLog.debug(LOG_TAG, "onFoldStateChangedForFoldable : $foldStatus")
        // A fold change carries no orientation, so the last one recorded by onOrientationChanged
        // is reused.
        onMultiWindowSettled(orientationPortrait?:true)
    }

    override fun onOrientationChanged(isPortrait: Boolean) {
        NewsLog.debug(LOG_TAG, "onOrientationChangedForFoldable : $isPortrait")
        orientationPortrait = isPortrait
        onMultiWindowSettled(isPortrait)
    }

    private fun onMultiWindowSettled(isPortrait: Boolean) {
        // Each call replaces the recycler's insets listener with the same handler; the padding is
        // only computed when insets are next dispatched.
        subscribeManagerBinding.subscribePullRecyclerview.setOnApplyWindowInsetsListener { view: View?, windowInsets: WindowInsets ->
            handleWindowInsets(view!!, windowInsets)
        }
    }

    private fun handleWindowInsets(view: View, windowInsets: WindowInsets): WindowInsets {
        val insetLeft: Int
        val insetRight: Int
        // On API 30 and up, only display-cutout insets count, whatever their visibility; older
        // versions use the stable insets. Example: a 90 px cutout on the left gives left padding
        // 90, with top and bottom always 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insetLeft = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout()).left
            insetRight = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout()).right
        } else {
            insetLeft = windowInsets.stableInsetLeft
            insetRight = windowInsets.stableInsetRight
        }
        subscribeManagerBinding.subscribePullRecyclerview.setPadding(insetLeft, 0, insetRight, 0)
        // Passes the insets on to the view's own handling after the padding is set, instead of
        // consuming them here.
        return view.onApplyWindowInsets(windowInsets)
    }

    override fun onResume() {
        super.onResume()
        if (AccountManager.isLoggedIn()) {
            // Cancelling first keeps a single collector alive across repeated resumes.
            pagingJob?.cancel()
            pagingJob = lifecycleScope.launch {
                // Runs inside the same coroutine before the paging stream is collected, so local
                // data is handled before the first page is shown.
                viewModel.uploadLocalSubscribeData()
                // 监听数据对象的变化，提交更新
                viewModel.getAuthorPagingData().collectLatest {
                    // collectLatest drops an unfinished submitData when newer PagingData arrives.
                    subscribeManagerAdapter.submitData(it)
                }
            }
        }
        val recv = subscribeManagerBinding.subscribePullRecyclerview
        val lp = recv.layoutParams
        // Only applied when the recycler sits in a LinearLayout. The margin is a fixed -5 dp, so
        // setting it again on every resume changes nothing.
        if (lp is LinearLayout.LayoutParams){
            (lp as LinearLayout.LayoutParams).topMargin = -dpToPx(5)
            recv.layoutParams = lp
        }
        AppReporter.reportChildExposed(sourceTag, null, "3") //订阅管理页曝光
    }
    private fun initLayoutManager() {
        subscribeManagerBinding.subscribePullRecyclerview.layoutManager =
            object : LinearLayoutManager(this) {
                // Smooth scrolling is delegated to a NoScrollLayoutManager instance used as the
                // smooth scroller, aimed at the requested position.
                override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
                    val linearSmoothScroller = NoScrollLayoutManager(recyclerView.context)
                    linearSmoothScroller.targetPosition = position
                    startSmoothScroll(linearSmoothScroller)
                }
            }
        // With no item animator, paging updates and removals after an unsubscribe appear without
        // change animations.
        subscribeManagerBinding.subscribePullRecyclerview.itemAnimator = null
    }

    private fun initAdapter() {
        subscribeManagerAdapter = ManageAdapter { authorData: AuthorData -> openAuthorHome(authorData) }

        // The header's retry reloads the list from scratch through refresh(), while the footer's
        // retry only repeats the failed load through retry().
        subscribeManagerBinding.subscribePullRecyclerview.adapter = subscribeManagerAdapter.withLoadStateHeaderAndFooter(
            FooterLoadStateAdapter(this) { subscribeManagerAdapter?.refresh() },
            FooterLoadStateAdapter(this) { subscribeManagerAdapter?.retry() }
        )
        // An item click only builds an unsubscribe request (subscribed = false) and asks for
        // confirmation. Nothing is sent until the dialog's positive button is pressed.
        subscribeManagerAdapter.setItemClickListener { authorData: AuthorData ->
            val stateData = SubscribeStateData(
                openId = AccountManager.getOpenId(),
                authorId = authorData.authorId,
                subscribed = false
            )
            showCancelDialog(stateData)
        }

        // The Refreshing state restores the list over the error layout; the Finished state is
        // treated as a failed load.
        subscribeManagerAdapter.setRefreshListener {
            if (it is RefreshState.Refreshing) {
                if (subscribeManagerBinding.subscribePullRecyclerview.visibility != View.VISIBLE){
                    subscribeManagerBinding.subscribePullRecyclerview.visibility = View.VISIBLE
                    subscribeManagerBinding.errorLayout.visibility = View.GONE
                }
                //订阅无数据时，我的订阅页面显示
                if (it.refreshing && subscribeManagerAdapter.itemCount <= 0) {
                    noInfoBinding.noMoreInfo.visibility = View.VISIBLE
                    setNoInfoIcon(getDrawable(R.drawable.error_no_info))
                } else {
                    noInfoBinding.noMoreInfo.visibility = View.GONE
                }
                // If isEnterPageValid("6") is true, the tip stays transparent; otherwise it is
                // reported and made fully opaque.
                if (isEnterPageValid("6")) {
                    originView?.setOriginViewAlpha(0.0f)
                } else {
                    AppReporter.reportOriginTips("6", false)
                    originView?.setOriginViewAlpha(1.0f)
                }

            } else if(it is RefreshState.Finished) {
                // The list is hidden and one error view is chosen: no connection gives 1, a
                // connection with a non-zero getNetStateFromPem gives 2, and anything else gives
                // 3.
                subscribeManagerBinding.subscribePullRecyclerview.visibility = View.GONE
                if (!NetworkManager.isNetworkConnected(this)) {
                    // 无网
                    updateErrorView(1)
                } else if (NetworkManager.getNetStateFromPem() != 0) { //连不上网
                    updateErrorView(2)
                } else {
                    updateErrorView(3) // 数据异常
                }

            }
        }

        // Only true reloads the list; false leaves the shown data unchanged.
        viewModel.subscribeStatus.observe(this){
            onRefreshStateChanged(it)
        }
    }

    private fun onRefreshStateChanged(resetData: Boolean) {
        if (resetData){
            subscribeManagerAdapter.refresh()
        }
    }

    private fun openAuthorHome(authorData: AuthorData) {
        AuthorHomePageActivity.start(this, authorData, true)
    }


    private fun showCancelDialog(stateData: SubscribeStateData) {
        // The dialog is kept in a field, and each item click builds a new one that replaces the
        // reference.
        dialog = AlertDialog.Builder(this@SubscribeManagerActivity)
            .setTitle(resources.getString(R.string.subscribe_cancel))
            .setNegativeButton(
                R.string.dialog_cancel,
                DialogInterface.OnClickListener { dialog, which -> onNegativeClick(dialog, which) })
            .setPositiveButton(
                R.string.dialog_confirm
            ) { dialog, which -> onPositiveClick(stateData, dialog, which) }
            .create()
        dialog?.showSupportOs20Style()
    }

    private fun onNegativeClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onPositiveClick(stateData: SubscribeStateData, dialog: DialogInterface, which: Int) {
        // Only sends the request. The list updates later, when subscribeStatus emits true and
        // onRefreshStateChanged refreshes the adapter.
        viewModel.requestAddOrCancelSubscribe(stateData, 4)
    }

    private fun observeEvents() {
        //  监听网络
        LiveDataBus.lazyInstance.createApi(PlaybackEvents::class.java)
            .networkAvailable.observe(this, networkObserver)

        // The empty-state button sends the user to recommendations, like the toolbar add button.
        noInfoBinding.subscribeDone.setOnClickListener { onRecommendClick(it) }
    }

    private fun onRecommendClick(view: View) {
        if (null != subscribeManagerAdapter) {
            val intent = Intent(this, SubscribeRecommendActivity::class.java)
            intent.putExtra("source", "6")
            startActivity(intent)
        }
    }

    override fun onHomeKeyPressed() {
        NewsLog.debug(LOG_TAG, "onHomeBtnClicked")
    }

    override fun onRefresh() {
        // The header binding is lateinit and has to be assigned before the refresh callbacks run.
        headerRefreshIconItemBinding.articleHeaderTvBtn.visibility = View.GONE
        headerRefreshIconItemBinding.articleHeaderRefreshIv.visibility = View.VISIBLE
        subscribeManagerAdapter?.refresh()
    }

    override fun setRefreshing(refreshing: Boolean) {
        headerRefreshIconItemBinding.articleHeaderRefreshIv.visibility = View.GONE
        headerRefreshIconItemBinding.articleHeaderTvBtn.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the exact observer added in observeEvents, so the bus stops calling into this
        // activity.
        LiveDataBus.lazyInstance.createApi(PlaybackEvents::class.java)
            .networkAvailable.removeObserver(networkObserver)
    }

    private fun setNoInfoIcon(drawable: Drawable?) {
        // Only an AnimatedVectorDrawable is started; any other drawable is shown still, and null
        // clears the image.
        val animatedDrawable = if (drawable is AnimatedVectorDrawable) drawable else null
        noInfoBinding.actionImage.setImageDrawable(drawable)
        animatedDrawable?.start()
    }


    private fun updateErrorView(errorType: Int) {
        NewsLog.debug(LOG_TAG, " updateErrorView:errorType= $errorType")
        val errorLayout = subscribeManagerBinding.errorLayout
        // Dark mode is only ever switched on here, never back off.
        if (NightModeManager.isNightMode(this)) {
            errorLayout.darkMode = true
        }
        // The retry listener is attached again on each call, replacing the previous one; retry
        // reloads through refresh().
        errorLayout.tryAgain.setOnClickWithTrigger {
            NewsLog.debug(LOG_TAG, "try again")
            subscribeManagerAdapter.refresh()
        }
        // 0 leaves the layout's visibility as it is. 1, 2 and 3 show the layout with the
        // no-network, network-error and server-error views; only the server-error view gets true.
        when (errorType) {
            0 -> {
            }
            1 -> {
                errorLayout.visibility = View.VISIBLE
                errorLayout.showNoNetView(false)
            }
            2 -> {
                // 连不上网络
                errorLayout.visibility = View.VISIBLE
                errorLayout.showNetErrorView(false)
            }
            3 -> {
                errorLayout.visibility = View.VISIBLE
                // 服务器异常
                errorLayout.showServerErrorView(true)
            }
        }
    }

    /**
     * A connected event maps to 0. A disconnected one checks connectivity again and picks 1, 2 or
     * 3 with the same rules as the Finished branch.
     */
    private fun handleNetworkState(connected: Boolean) {
        NewsLog.debug(LOG_TAG, " INetworkMessage $connected")
        when {
            connected -> {
                updateErrorView(0)
            }
            !NetworkManager.isNetworkConnected(this) -> {
                updateErrorView(1)
            }
            NetworkManager.getNetStateFromPem() != 0 -> {
                updateErrorView(2)
            }
            else -> {
                updateErrorView(3)
            }
        }
    }


}
