/*
 * Shows a paged list of recommended authors for one channel tag inside SubscribeRecommendActivity,
 * as a two-column grid or a single-column list depending on fold state and multi-window mode.
 * onViewCreated reads the tag argument, sets the layout manager, builds the RecommendAdapter with
 * load-state header and footer, starts collecting paging data from SubscribeManagerViewModel,
 * observes subscribe-state events and attaches a scroll listener. The adapter's refresh states
 * drive the empty-state views and the activity's error layout, while scrolling and resume hide or
 * show the activity's content view depending on whether the list sits at its top. Fold,
 * orientation and resize callbacks dismiss open holder dialogs and rebuild the layout manager,
 * removing the decoration at index 0 before the grid branch adds a new one.
 */
package com.vivo.newsreader.subscribe.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.base.view.fragment.BaseFragment
import com.vivo.newsreader.common.events.PayloadEvents
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.adapter.AuthorViewHolder
import com.vivo.newsreader.subscribe.adapter.FooterLoadStateAdapter
import com.vivo.newsreader.subscribe.adapter.RecommendAdapter
import com.vivo.newsreader.subscribe.binding.ArticleHeaderBinding
import com.vivo.newsreader.subscribe.binding.SubscribeChannelBinding as SubscribeChannelFragmentBinding
import com.vivo.newsreader.subscribe.binding.SubscribeActionItemBinding as SubscribeManagerNoInfoBinding
import com.vivo.newsreader.subscribe.binding.SubscribeRecommendItemBinding
import com.vivo.newsreader.subscribe.model.AuthorData
import com.vivo.newsreader.subscribe.manager.SubscribeManagerViewModel
import com.vivo.newsreader.subscribe.widget.NoScrollLayoutManager
import com.vivo.newsreader.subscribe.widget.swipeRefresh.RefreshListener
import com.vivo.newsreader.subscribe.widget.swipeRefresh.RefreshState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/** 作为推荐频道列表的展示，
 * 用于展示被推荐的作者
 */
class RecommendChannelFragment : BaseFragment(), RefreshListener {

    /**
     * Readable from outside but set only in initAdapter; it stays null until then, so every use
     * here goes through a safe call.
     */
    var adapter: RecommendAdapter? = null
        private set

    /**
     * Read by onRefresh and setRefreshing; it is lateinit, so it must be assigned before either
     * runs or the read throws.
     */
    private lateinit var headerRefreshIconItemBinding: ArticleHeaderBinding

    /**
     * Comes from the "fragment_arguments_type_tag" argument; when it is null, initAdapter never
     * starts collecting paging data and the list stays empty.
     */
    private var typeTag: String? = null
    /**
     * Last value passed to onMultiWindowModeChanged; onResume compares it with
     * getMultiWindowMode() to catch a switch into multi-window that this field has not recorded
     * yet.
     */
    private var multiWindowMode: Boolean = false

    companion object {
        /**
         * The caller's bundle becomes the fragment arguments, so it should carry the type tag key
         * that onViewCreated reads.
         */
        fun newInstance(bundle: Bundle): RecommendChannelFragment {
            val fragment = RecommendChannelFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Bound lazily to the fragment's root view through a lifecycle-aware delegate, so it is valid
     * only while that view exists.
     */
    private val subscribeChannelFragmentBinding: SubscribeChannelFragmentBinding by LifecycleOwnerViewBindingProperty { component ->
        SubscribeChannelFragmentBinding.bind(BindingUtils.requireRootView(component))
    }
    /**
     * A second binding over the same root view, used for the empty-state text, the done button and
     * the no-more-info block.
     */
    private val noInfoBinding: SubscribeManagerNoInfoBinding by LifecycleOwnerViewBindingProperty { component ->
        SubscribeManagerNoInfoBinding.bind(BindingUtils.requireRootView(component))
    }

    /**
     * Fragment-scoped view model resolved by Koin; it supplies paging data and is handed to the
     * adapter.
     */
    private val viewModel: SubscribeManagerViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.subscribe_channel_fragment
    override fun onNightModeChanged(isNightMode: Boolean) { }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        typeTag = arguments?.getString("fragment_arguments_type_tag")
        // The layout manager is set before the adapter is attached, and observers are tied to
        // viewLifecycleOwner because they need the view's lifetime.
        initLayoutManager()
        initAdapter()
        observeSubscribeEvents()
        initScrollListener()
    }

    /**
     * 滑动列表后控制content view的显示/隐藏
     * recycler view无法向上滑动的时候隐藏content view，否则显示
     */
    private fun initScrollListener() {
        // Assumes the host is SubscribeRecommendActivity; any other host makes this cast throw.
        val activity = context as SubscribeRecommendActivity
        val recycler = subscribeChannelFragmentBinding.subscribeChannelRecyclerview
        recycler.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false when the list cannot scroll further toward its
                // top, for example right after load at offset 0, so the activity's content view is
                // hidden there and shown after any downward scroll.
                if(!recycler.canScrollVertically(-1)){
                    //无法下拉
                    activity.setContentVisibility(View.GONE)
                }else{
                    activity.setContentVisibility(View.VISIBLE)
                }
            }
        })
    }

    /**
     * 在折叠状态变化的时需要先将正在弹出的dialog消失
     */
    override fun onFoldStateChanged(isFolded: Boolean) {
        NewsLog.debug("RecommendChannelFragment", "onFoldStateChangedForFoldable : $isFolded")
        // Open dialogs from bound holders are dismissed before the layout manager is replaced, so
        // none stay attached to the old layout.
        adapter?.getHolders()?.forEach {
            it.dialog?.let { d ->
                if (d.isShowing) d.dismiss()
            }
        }
        initLayoutManager()
    }

    /**
     * 横竖屏转换时先关闭正在显示的dialog，再重新设置列表布局
     */
    override fun onOrientationChange(isPortrait: Boolean) {
        NewsLog.debug("RecommendChannelFragment", "onOrientationChangedForFoldable : $isPortrait")
        adapter?.getHolders()?.forEach {
            it.dialog?.let { d ->
                if (d.isShowing) d.dismiss()
            }
        }
        initLayoutManager()
    }

    /**
     * Rebuilds the layout after a fold refresh: multi-window or folded gives a single column,
     * otherwise a two-column grid with spacing; unlike initLayoutManager, it leaves itemAnimator
     * untouched.
     */
    override fun onFoldStateRefresh() {
        val recycler = subscribeChannelFragmentBinding.subscribeChannelRecyclerview
        if (recycler.itemDecorationCount > 0) {
            // The decoration is removed here and re-added only by the grid branch below.
            recycler.removeItemDecorationAt(0)
        }
        adapter?.getHolders()?.forEach {
            it.dialog?.let { d -> if (d.isShowing) d.dismiss() }
        }

        if (getMultiWindowMode()) {
            recycler.layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun smoothScrollToPosition(view: RecyclerView, state: RecyclerView.State, position: Int) {
                    // NoScrollLayoutManager is created here as a RecyclerView.SmoothScroller and
                    // aimed at the requested position, replacing the default smooth scroll.
                    val smoothScroller: RecyclerView.SmoothScroller = NoScrollLayoutManager(view.context)
                    smoothScroller.targetPosition = position
                    startSmoothScroll(smoothScroller)
                }
            }
        } else if (getFoldState()) {
            recycler.layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun smoothScrollToPosition(view: RecyclerView, state: RecyclerView.State, position: Int) {
                    val smoothScroller: RecyclerView.SmoothScroller = NoScrollLayoutManager(view.context)
                    smoothScroller.targetPosition = position
                    startSmoothScroll(smoothScroller)
                }
            }
        } else {
            // Only the grid adds the spacing decoration, because ItemSpaceDecoration assumes two
            // columns.
            recycler.layoutManager = GridLayoutManager(requireContext(), 2)
            recycler.addItemDecoration(ItemSpaceDecoration(requireContext()))
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        NewsLog.debug("RecommendChannelFragment", "isInMultiWindowMode=$isInMultiWindowMode,isFold=${getFoldState()}")
        // Only recorded here; onResume is where the layout reacts to it.
        multiWindowMode = isInMultiWindowMode
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every item so views pick up resources for the new configuration.
        adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Example: the stored flag is false, the window now reports multi-window, and the device
        // is not folded, so the grid is replaced by a single-column list and items are rebound.
        if (!multiWindowMode && getMultiWindowMode() && !getFoldState()) {
            subscribeChannelFragmentBinding.subscribeChannelRecyclerview.layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun smoothScrollToPosition(view: RecyclerView, state: RecyclerView.State, position: Int) {
                    val smoothScroller: RecyclerView.SmoothScroller = NoScrollLayoutManager(view.context)
                    smoothScroller.targetPosition = position
                    startSmoothScroll(smoothScroller)
                }
            }
            adapter?.notifyDataSetChanged()
        }

        //恢复到页面后检查是否需要隐藏/显示content view
        val activity = context as SubscribeRecommendActivity
        // Repeats the scroll listener's top-of-list check, since returning to the page fires no
        // scroll event.
        if(!subscribeChannelFragmentBinding.subscribeChannelRecyclerview.canScrollVertically(-1)){
            //无法下拉
            activity.setContentVisibility(View.GONE)
        }else{
            activity.setContentVisibility(View.VISIBLE)
        }
    }

    private fun observeSubscribeEvents() {
        // Bound to viewLifecycleOwner, and also removed explicitly in onDestroyView.
        LiveDataBus.get().createApi(PayloadEvents::class.java).subscribeStateRelayed.observe(viewLifecycleOwner, authorDataObserver)
    }

    /** 当作者的订阅/取消订阅状态发生变化时，更新列表中对应item的订阅显示*/
    private val authorDataObserver = Observer<HashMap<String, Any>> {
        // Each relayed event map is handed to onAuthorStateChanged.
        onAuthorStateChanged(it)
    }

    /** 当作者的订阅/取消订阅状态发生变化时，更新列表中对应item的订阅显示*/
    private fun onAuthorStateChanged(map: HashMap<String, Any>){
        //进入类型为1时不更新列表
        if(map["subscribe_enter_type"] == 1){
            // Events whose "subscribe_enter_type" equals the Int 1 leave the list untouched; any
            // other value, or a missing key, goes on to the update below.
            return
        }

        //更新作者列表中item的状态
        val au = map["author_id"] as String
        // The adapter reports the position as a string; null or blank means the author is not in
        // the list, and isAdded keeps the update away from a detached fragment.
        val pos = adapter?.findPosition(au)
        if(!pos.isNullOrBlank() && isAdded){
            // Returns null for items that are not currently laid out, so only an on-screen
            // AuthorViewHolder gets updated here.
            val vh = subscribeChannelFragmentBinding.subscribeChannelRecyclerview.findViewHolderForAdapterPosition(pos.toInt())
            if(vh is AuthorViewHolder){
                vh.itemView?.let {
                    // Binds a fresh binding to the existing item view to reach the subscribe-state
                    // widget without rebinding the item.
                    val bd = SubscribeRecommendItemBinding.bind(it)
                    // "subscribe_state" must be a Boolean; true marks the author as subscribed.
                    val state = map["subscribe_state"] as Boolean
                    bd.subscribeRecommendState.updateSubscribed(state)
                }
            }
        }
    }

    /**
     * Chooses a two-column grid only when the device is neither folded nor in multi-window mode;
     * any other state gets a single-column list.
     */
    private fun initLayoutManager() {
        val recycler = subscribeChannelFragmentBinding.subscribeChannelRecyclerview
        if (recycler.itemDecorationCount > 0) {
            recycler.removeItemDecorationAt(0)
        }
        if (!getFoldState() && !getMultiWindowMode()) {
            recycler.layoutManager = GridLayoutManager(requireContext(), 2)
            recycler.addItemDecoration(ItemSpaceDecoration(requireContext()))
        } else {
            recycler.layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun smoothScrollToPosition(view: RecyclerView, state: RecyclerView.State, position: Int) {
                    val smoothScroller: RecyclerView.SmoothScroller = NoScrollLayoutManager(view.context)
                    smoothScroller.targetPosition = position
                    startSmoothScroll(smoothScroller)
                }
            }
        }
        // Disables item animations, so partial updates such as the subscribe-state change apply
        // without change animations.
        recycler.itemAnimator = null
    }

    private fun initAdapter() {
        val recycler = subscribeChannelFragmentBinding.subscribeChannelRecyclerview
        adapter = RecommendAdapter(viewModel) {
            openAuthorHomePage(it)
        }
        // The RecyclerView gets the wrapped adapter, where the header's retry refreshes the whole
        // list and the footer's retry retries the failed page.
        recycler.adapter = adapter?.withLoadStateHeaderAndFooter(
                FooterLoadStateAdapter(requireContext()) { adapter?.refresh() },
                FooterLoadStateAdapter(requireContext()) { adapter?.retry() }
        )
        // Collection is cancelled with the view's lifecycle, and collectLatest drops an unfinished
        // submitData when a newer PagingData arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            typeTag?.let { tag ->
                viewModel.getChannelAuthorPagingData(tag).collectLatest {
                    NewsLog.debug("RecommendChannelFragment", "collectLatest")
                    adapter?.submitData(it)
                }
            }
        }
        adapter?.setRefreshListener { refreshState ->
            when (refreshState) {
                is RefreshState.Idle -> {}
                is RefreshState.Refreshing -> {
                    // A new refresh after an error brings the list back and hides the activity's
                    // error layout.
                    if (subscribeChannelFragmentBinding.subscribeChannelRecyclerview.visibility != View.VISIBLE) {
                        subscribeChannelFragmentBinding.subscribeChannelRecyclerview.visibility = View.VISIBLE
                        (activity as SubscribeRecommendActivity).subscribeRecommendBinding.errorLayout.visibility = View.GONE
                    }
                    if (refreshState.refreshing) {
                        // While refreshing with zero items, the no-recommend message is shown and
                        // the listener returns early, so noMoreInfo is not hidden again below.
                        if (adapter?.itemCount!!.compareTo(0) <= 0) {
                            noInfoBinding.subscribeNoRecommend.text = resources.getString(R.string.subscribe_no_recommend)
                            noInfoBinding.subscribeDone.visibility = View.GONE
                            noInfoBinding.noMoreInfo.visibility = View.VISIBLE
                            return@setRefreshListener
                        }
                    }
                    noInfoBinding.noMoreInfo.visibility = View.GONE
                }
                is RefreshState.Finished -> {
                    // A finished state hides the list and picks the error view: 1 with no network
                    // connection, 2 when getNetStateFromPem() is nonzero, otherwise 3.
                    subscribeChannelFragmentBinding.subscribeChannelRecyclerview.visibility = View.GONE
                    when {
                        !NetworkManager.isNetworkConnected(context) -> (activity as SubscribeRecommendActivity).updateErrorView(1)
                        NetworkManager.getNetStateFromPem() != 0 -> (activity as SubscribeRecommendActivity).updateErrorView(2)
                        else -> (activity as SubscribeRecommendActivity).updateErrorView(3)
                    }
                }
            }
        }
    }

    //打开作者主页
    private fun openAuthorHomePage(authorData: AuthorData) {
        // Any subscribeState above zero is passed as subscribed to the author home page.
        AuthorHomePageActivity.start(requireContext(),authorData, authorData.subscribeState > 0)
    }

    /**
     * Swaps the header button for the refresh icon and asks the adapter to reload from the start.
     */
    override fun onRefresh() {
        headerRefreshIconItemBinding.articleHeaderTvBtn.visibility = View.GONE
        headerRefreshIconItemBinding.articleHeaderRefreshIv.visibility = View.VISIBLE
        adapter?.refresh()
    }

    /**
     * Restores the header button whatever the flag, so the argument does not change the result.
     */
    override fun setRefreshing(refreshing: Boolean) {
        headerRefreshIconItemBinding.articleHeaderRefreshIv.visibility = View.GONE
        headerRefreshIconItemBinding.articleHeaderTvBtn.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Explicit removal of the bus observer when the view is destroyed.
        LiveDataBus.get().createApi(PayloadEvents::class.java).subscribeStateRelayed.removeObserver(authorDataObserver)
    }

    /**
     * Inner class so it can read the fragment's resources; it splits a fixed gap between the two
     * grid columns.
     */
    inner class ItemSpaceDecoration(mContext: Context) : RecyclerView.ItemDecoration() {

        /**
         * Computed once per decoration; landscape gets no gap, other orientations use the
         * dimension resource converted to whole pixels.
         */
        private var itemSpace =
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    0
                else
                    resources.getDimension(R.dimen.author_recommend_iterm_space_nex)
                        .toInt()

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Odd child positions get the gap on the left and even ones on the right; for example
            // position 0 gets right = itemSpace and position 1 gets left = itemSpace, so the two
            // halves meet between the columns.
            if (parent.getChildAdapterPosition(view) % 2 != 0) {
                outRect.left = itemSpace
            } else {
                outRect.right = itemSpace
            }
        }
    }
}
