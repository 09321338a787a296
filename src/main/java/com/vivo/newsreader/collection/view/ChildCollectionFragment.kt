/*
 * Shows one tab of a user's collection, picked by an integer type argument, as a paged
 * RecyclerView, with empty and error states and an edit mode whose action bar is inflated into the
 * activity's decor view. onViewCreated builds the views, subscribes to CollectionViewModel
 * LiveData and LiveDataBus events, then asks for the first page. Each page result goes through
 * onCollectionListChanged into the adapter or the empty view, and a failed load shows the error
 * layout. Deletions post a type-to-list map on the bus, and every other instance of this fragment
 * decides in onCancelCollect whether to clear itself or mark itself for a reload on its next
 * onResume. Fold, orientation and navigation-bar callbacks recompute the action bar's width,
 * margins and offsets.
 */
package com.vivo.newsreader.collection.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.collection.R
import com.vivo.newsreader.collection.adapter.ChildRecyclerAdapter
import com.vivo.newsreader.collection.bean.ParentCollectionBean
import com.vivo.newsreader.collection.binding.CollectionPageBinding as ChildCollectionFragmentBinding
import com.vivo.newsreader.collection.viewmodel.CollectionViewModel
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.CollectionBean
import com.vivo.newsreader.common.base.view.fragment.BaseFragment
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper
import com.vivo.newsreader.common.utils.requireViewOf
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.widget.aplha.ClickableTextViewAlpha
import org.koin.androidx.viewmodel.ext.android.viewModel

private const val TAG = "ChildCollectionFragment"
private const val KEY_COLLECTION_TYPE = "collection_type"
/**
 * Values for mChildType, read from the KEY_COLLECTION_TYPE argument; TYPE_COLLECTION gets special
 * handling in onCancelCollect.
 */
private const val TYPE_COLLECTION = 0
private const val TYPE_ARTICLE = 1
private const val TYPE_VIDEO = 2
private const val TYPE_NOTE = 3
/**
 * The two values mEditState takes; only enterEditMode sets EDIT_MODE and only exitEditMode sets
 * EDIT_CLOSE.
 */
private const val EDIT_CLOSE = 0
private const val EDIT_MODE = 1

/**
 * Registers itself with NavBarManager in onViewCreated and unregisters in onDestroyView, so the
 * fold, orientation and navigation-bar callbacks below only arrive while a view exists.
 */
class ChildCollectionFragment : BaseFragment(), NavBarManager.NavBarListener{
    companion object {
        /**
         * The bundle must be non-null, because onCreateView asserts arguments with !!; a bundle
         * without KEY_COLLECTION_TYPE gives 0 from getInt and so opens as TYPE_COLLECTION.
         */
        fun newInstance(bundle: Bundle): ChildCollectionFragment {
            return ChildCollectionFragment().apply {
                arguments = bundle
            }
        }
    }
    /**
     * Binding is built by binding the root view that requireViewOf returns for the lifecycle
     * component, so it is only usable once BaseFragment has inflated the layout from getLayoutId.
     */
    private val mViewBinding: ChildCollectionFragmentBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        ChildCollectionFragmentBinding.bind(requireViewOf(component))
    }
    /**
     * Obtained through Koin; all paging and deletion requests and both observed LiveData streams
     * go through this instance.
     */
    private val mViewModel: CollectionViewModel by viewModel()
    /**
     * The control points given here shape the PathInterpolator that both the slide-in and the
     * slide-out of the bottom action bar use.
     */
    private val mEditDialogPath = BezierPath.createPath(
            PointF(0.28f,0.4f),
            PointF(0.2f,1f))
    private val mEditInterpolator = PathInterpolator(mEditDialogPath)
    /**
     * Starting value only; updateDialogWidth, which initBottomDialog calls, replaces it with
     * display height minus edit_dialog_height, e.g. 2400 - 200 = 2200, and on fold devices the
     * action bar is animated to or parked at this Y.
     */
    private var mDialogHiddenY = 1300f  //弹窗初始位置
    private var mChildType = TYPE_COLLECTION
    /**
     * Set in onCreate by casting the parent fragment and cleared in onDestroyView; calls on it use
     * ?. so they do nothing after the view is gone.
     */
    private var mCollectionFragment: CollectionFragment? = null
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: ChildRecyclerAdapter
    private lateinit var mDecorView : ViewGroup
    private lateinit var mBottomDialog: View
    private lateinit var mDeleteAllView: ClickableTextViewAlpha
    private lateinit var mAddToNoteView: ClickableTextViewAlpha
    private lateinit var mDeleteView: ClickableTextViewAlpha
    private var mEditState = EDIT_CLOSE
    /**
     * Last page result. null means nothing is loaded yet or a first-page request is pending;
     * buildPageParams uses it to pick the next page, and hasNextPage and the retry paths read its
     * hasNextPage flag, where 1 means more pages.
     */
    private var mParentBean: ParentCollectionBean? = null
    /**
     * true from requestData until loadResult emits; isLoading exposes it.
     */
    private var mLoading = false
    /**
     * Set by onCancelCollect or setForceRefresh and consumed once in onResume, which reloads the
     * first page and clears it.
     */
    private var mForceRefresh = false
    /**
     * Pixel distance that puts the action bar out of view: edit_dialog_height plus
     * edit_dialog_bottom. It is where the slide-in starts and where the slide-out ends.
     */
    private var mEditDialogTranY = 0f   //隐藏状态下弹窗位移距离
    private var mNightMode = false
    /**
     * true between onResume and onPause; onCollectionStateChanged reloads only while this is
     * false.
     */
    private var mVisible = false    //当前界面是否显示

    fun getChildType(): Int {
        return mChildType
    }

    override fun getLayoutId(): Int = R.layout.child_collection_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NewsLog.d(TAG,"onCreate:mChildType=$mChildType")
        // The fragment must be hosted as a child of a CollectionFragment; any other parent, or
        // none, makes this cast throw.
        mCollectionFragment = parentFragment as CollectionFragment
        mNightMode = NightModeManager.isNightMode(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Read here rather than in onCreate, so the type is already set when initViews picks the
        // empty-state text.
        mChildType = arguments?.getInt(KEY_COLLECTION_TYPE)!!
        NewsLog.d(TAG,"initData:mChildType=$mChildType")
        // The !! relies on BaseFragment always returning the view inflated from getLayoutId.
        return super.onCreateView(inflater, container, savedInstanceState)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NewsLog.d(TAG,"onViewCreated:mChildType=$mChildType")
        // initViews must run before the observers and requestData, because their handlers use
        // mAdapter, mRecyclerView and mBottomDialog, which are lateinit and are assigned there.
        NavBarManager.getInstance(context).addListener(this)
        //加载页面布局
        initViews()
        //监听数据变化
        observeLiveData()
        //获取数据
        requestData(true)
    }

    /**
     * 折叠状态变化监听
     */
    override fun onFoldStateChanged(isFold:Boolean){
        NewsLog.d(TAG, "onFoldStateChangedForFoldable : $isFold")
        // Rebinding the adapter makes every row be created again for the new screen width;
        // updateDialogLayout then sets the action bar width, and its value overrides the one
        // updateDialogWidth set.
        refreshAdapter()
        updateDialogLayout()
    }

    /**
     * 展开状态方向变化监听
     */
    override fun onFoldStateRefresh() {
    }

    override fun onOrientationChange(isPortrait:Boolean){
        NewsLog.d(TAG, "onOrientationChangedForFoldable : $isPortrait")
        refreshAdapter()
        updateDialogLayout()
    }

    /**
     * The action bar slides in again only while in edit mode on a non-fold device, whatever the
     * value of visible is.
     */
    fun onVisibilityChanged(visible: Boolean){
        if(mEditState == EDIT_MODE && !DeviceDisplayUtils.isFoldDevice()  ){
            showEditDialog()
        }
    }
    /**
     * 配置状态变化监听
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // In folded configuration the error and empty layouts lose all padding; the unfolded
        // branch leaves the padding as it is.
        if(FoldableUtils.isFoldedByConfig(resources.configuration)){
            mViewBinding.errorLayout.setPadding(0,0,0,0)
            mViewBinding.noCollectionLayout.setPadding(0,0,0,0)
        }
        // On fold devices the action bar is resized and parked at mDialogHiddenY; the slide-in on
        // these devices uses the same Y as its target.
        if(DeviceDisplayUtils.isFoldDevice()){
            updateDialogWidth()
            mBottomDialog.translationY = mDialogHiddenY
        }
        // Night mode is read again here, because the divider, the action bar theme and
        // updateEditButtons all choose resources from mNightMode.
        mNightMode = NightModeManager.isNightMode(requireContext())
        updateItemDecoration()
        applyDialogTheme()
        mViewBinding.divider.setBackgroundColor(resources.getColor(R.color.title_split_line_color))

    }
    /**
     * 更新ItemDecoration
     */
    private fun updateItemDecoration(){
        // Only index 0 is removed, on the basis that the divider added here is the single
        // decoration, so repeated configuration changes do not stack dividers; the !! below throws
        // if a drawable cannot be loaded.
        if (mRecyclerView.itemDecorationCount > 0) {
            mRecyclerView.removeItemDecorationAt(0)
        }
        val divider = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        if (mNightMode) {
            divider.setDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.collect_divider_line_space
                )!!
            );
        } else {
            divider.setDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.collect_divider_line_normal
                )!!
            );
        }
        mRecyclerView.addItemDecoration(divider)
    }

    /**
     * 刷新adapter
     */
    private fun refreshAdapter() {
        // Setting the adapter to null and back drops the recycled view holders, so every visible
        // row is rebuilt with the new layout.
        updateDialogWidth()
        mRecyclerView.adapter = null
        mRecyclerView.adapter = mAdapter
    }

    /**
     * 更新弹窗宽度
     */
    private fun updateDialogWidth(){
        val lp = mBottomDialog.layoutParams
        // Unfolded fold state gives a 320 dp wide bar, otherwise the bar fills the width; on
        // non-foldable devices updateDialogLayout later sets MATCH_PARENT anyway.
        lp.width = if(FoldableUtils.getFoldState(mBottomDialog.context)){
            ViewGroup.LayoutParams.MATCH_PARENT
        }else{
            dpToPx(mBottomDialog.context,320)
        }
        // Bottom margin is 20 dp, plus the bar height when the navigation bar is on: a 126 px bar
        // at density 3 gives 126 + 60 = 186 px.
        val bottomMargin = if (NavBarManager.getInstance(mBottomDialog.context).isNavBarOn) {
            NavBarManager.getInstance(mBottomDialog.context).getNavBarHeight() +
                    mBottomDialog.dpToPx(20)
        } else {
            mBottomDialog.dpToPx(20)
        }
        (mBottomDialog.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = bottomMargin;
        //导航栏设置后更新弹窗初始高度
        mDialogHiddenY =
            DeviceDisplayUtils.getDisplaySize(requireActivity())[1] -
                    resources.getDimension(R.dimen.edit_dialog_height)
        //更新弹窗初始隐藏状态位移距离
        mEditDialogTranY = resources.getDimensionPixelOffset(R.dimen.edit_dialog_height) +
                resources.getDimensionPixelOffset(R.dimen.edit_dialog_bottom).toFloat()
    }

    /**
     * 导航栏隐藏开启关闭监听
     */
    override fun onBottomNavigationSwitchChange() {
        NewsLog.d(TAG, "onBottomNavigationSwitchChange : ")
        updateDialogWidth()
    }
    /**
     * 日夜间模式切换
     */
    override fun onNightModeChanged(isNightMode: Boolean) {
        mAdapter.notifyNightModeChanged()
        // Only the root background is switched here; the dialog theme and the divider follow the
        // night-mode flag in onConfigurationChanged.
        if(isNightMode) mViewBinding.root.setBackgroundColor(Color.BLACK) else mViewBinding.root.setBackgroundColor(Color.WHITE)
    }

    override fun onResume() {
        super.onResume()
        NewsLog.d(TAG, "onResume,mChildType=$mChildType,mForceRefresh=$mForceRefresh")
        mAdapter.refreshTime()
        // The pending reload runs once, from the first page, and the flag is cleared right after
        // so later resumes do not reload again.
        if(mForceRefresh){
            requestData(true)
            mForceRefresh = false
        }
        mVisible = true
    }

    /**
     * 更新弹窗布局
     */
    private fun updateDialogLayout() {
        // The cast holds because the action bar is added to the window decor view, which is a
        // FrameLayout. Only the width field is written here, so the change shows at the next
        // layout pass.
        val layoutParams = mBottomDialog.layoutParams as FrameLayout.LayoutParams
        if(FoldableUtils.isFoldableDevice()){
            if(FoldableUtils.getFoldState(context)) layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT else layoutParams.width = dpToPx(requireContext(), 320)
        }else{
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * 初始化底部弹窗
     */
    @Suppress("DEPRECATION")
    private fun initBottomDialog(){
        // The action bar lives in the decor view so it can cover the whole window, not just this
        // fragment; for the same reason onDestroyView has to remove it.
        mDecorView = (activity?.window?.decorView) as ViewGroup
        // Inflated with the decor view as parent so the layout params match it, but not attached;
        // addView below attaches it after the width and margins are set.
        mBottomDialog = LayoutInflater.from(context).inflate(R.layout.edit_bottom_dialog,mDecorView,false)
        mBottomDialog.visibility = View.GONE
        //设置弹出位移距离
        mEditDialogTranY = resources.getDimensionPixelOffset(R.dimen.edit_dialog_height) +
                resources.getDimensionPixelOffset(R.dimen.edit_dialog_bottom).toFloat()
        updateDialogWidth()
        //添加弹窗到DecorView
        mDecorView.addView(mBottomDialog)
        // It starts shifted down by its own height plus the bottom offset and stays GONE until
        // showEditDialog.
        mBottomDialog.translationY = mEditDialogTranY
        // requireViewById throws if the layout lacks one of these ids.
        mDeleteAllView = mBottomDialog.requireViewById<ClickableTextViewAlpha>(R.id.delete_all)
        mAddToNoteView = mBottomDialog.requireViewById<ClickableTextViewAlpha>(R.id.add_Note)
        mDeleteView = mBottomDialog.requireViewById<ClickableTextViewAlpha>(R.id.delete)
        //设置弹窗布局
        updateDialogLayout()
        applyDialogTheme()
        //设置监听
        mDeleteAllView.setOnClickCallback {
            showDeleteAllDialog()
        }
        mAddToNoteView.setOnClickCallback {
        }
        mDeleteView.setOnClickCallback {
            showDeleteDialog()
        }

    }

    /**
     * 启动页面UI
     */
    private fun initViews(){
        initBottomDialog()
        //启动recyclerview
        mRecyclerView = mViewBinding.pageRecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        updateItemDecoration()
        //初始化adapter
        mAdapter = ChildRecyclerAdapter(requireContext(),this,mRecyclerView)
        mRecyclerView.adapter = mAdapter

        //设置无收藏状态下的提示字样
        when(mChildType){
            TYPE_COLLECTION -> {
                mViewBinding.noCollectionText.text = resources.getString(R.string.no_collection)
            }
            TYPE_ARTICLE -> {
                mViewBinding.noCollectionText.text = resources.getString(R.string.no_collection_article)
            }
            TYPE_VIDEO -> {
                mViewBinding.noCollectionText.text = resources.getString(R.string.no_collection_video)
            }
            TYPE_NOTE -> {
                mViewBinding.noCollectionText.text = resources.getString(R.string.no_collection_mark)
            }
        }
        // The divider under the header is shown only while the list can still scroll up, i.e. when
        // it is not at its top.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mRecyclerView.canScrollVertically(-1)){
                    mViewBinding.divider.visibility = View.VISIBLE
                }else{
                    mViewBinding.divider.visibility = View.GONE
                }

            }
        })
    }

    /**
     * Sets all three buttons to the enabled colours and icons for the current mode without looking
     * at the selection, so the greyed look from updateEditButtons is replaced until that method
     * next switches state. Only the day branch also sets the top padding.
     */
    private fun applyDialogTheme() {
        if (mNightMode) {
            mBottomDialog.background = mBottomDialog.resources.getDrawable(
                R.drawable.popup_window_bg_night,
                null
            )
            mDeleteAllView.setTextColor(
                mBottomDialog.resources.getColor(
                    R.color.news_item_title_color_night,
                    null
                )
            )
            mAddToNoteView.setTextColor(
                mBottomDialog.resources.getColor(
                    R.color.news_item_title_color_night,
                    null
                )
            )
            mDeleteView.setTextColor(
                mBottomDialog.resources.getColor(
                    R.color.news_item_title_color_night,
                    null
                )
            )
            mDeleteAllView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(mDeleteView.context, R.drawable.delete_all_night), null, null
            )
            mAddToNoteView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(mAddToNoteView.context, R.drawable.add_note_night),
                null,
                null
            )
            mDeleteView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(mDeleteView.context, R.drawable.delete_night),
                null,
                null
            )
        } else {
            mBottomDialog.background = mBottomDialog.resources.getDrawable(
                R.drawable.popup_window_bg,
                null
            )
            mDeleteAllView.setTextColor(
                mBottomDialog.resources.getColor(
                    R.color.edit_bottom_dialog_text_color,
                    null
                )
            )
            mAddToNoteView.setTextColor(
                mBottomDialog.resources.getColor(
                    R.color.edit_bottom_dialog_text_color,
                    null
                )
            )
            mDeleteView.setTextColor(
                mBottomDialog.resources.getColor(
                    R.color.edit_bottom_dialog_text_color,
                    null
                )
            )
            mDeleteAllView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(mDeleteView.context, R.drawable.delete_all), null, null

            )
            mAddToNoteView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(mAddToNoteView.context, R.drawable.add_note), null, null
            )
            mDeleteView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(mDeleteView.context, R.drawable.delete), null, null
            )

            val topMargin = mBottomDialog.resources.getDimensionPixelOffset(R.dimen.edit_dialog_text_margin_top)
            mDeleteAllView.setPadding(0, topMargin,0,0)
            mAddToNoteView.setPadding(0,topMargin,0,0)
            mDeleteView.setPadding(0,topMargin,0,0)
        }
    }

    /**
     * The view-model observers end with viewLifecycleOwner; the bus observers use named fields so
     * onDestroyView can also remove them by reference.
     */
    private fun observeLiveData(){
        val viewModel = mViewModel
        viewModel.collectionLiveData.observe(viewLifecycleOwner){ articleList ->
            onCollectionListChanged(viewModel,articleList)
        }
        viewModel.loadResult.observe(viewLifecycleOwner) { loadResult ->
            onLoadingStateChanged(loadResult)
        }

        // Any instance's deleteSelected or deleteAll posts here, including this one;
        // onCancelCollect ignores posts for its own type.
        LiveDataBus.get().createApi(CollectionEvents::class.java).groupedCollections
            .observe(viewLifecycleOwner, mCollectionMapObserver)
        LiveDataBus.get().createApi(PlaybackEvents::class.java).networkAvailable
            .observe(viewLifecycleOwner, mNetworkObserver)
        LiveDataBus.get().createApi(CollectionEvents::class.java).syncing
            .observe(viewLifecycleOwner, mEditStateObserver)
        LiveDataBus.get().createApi(CollectionEvents::class.java).articleCollectionChanged
            .observe(viewLifecycleOwner, mRefreshObserver)
    }

    private fun onCollectionListChanged(viewModel:CollectionViewModel, collectionBean: ParentCollectionBean?){
        // When the bean is null, whether this counts as a first page depends on whether any page
        // has loaded. A first page with 0 favors shows the empty view, while a later page with 0
        // favors keeps the list and appends nothing.
        val firstPage = collectionBean?.firstPage ?: (mParentBean == null)
        val collectionList = collectionBean?.favors
        collectionList?.let {
            // The !! cannot fail here, because favors was read from the same bean; hasNextPage
            // equal to 1 tells the adapter more pages exist.
            val hasNextPage = collectionBean!!.hasNextPage
            NewsLog.d(TAG,
                "collectionListLivaData:observe:mChildType=${viewModel.childType},size=${collectionList.size}" +
                        " firstPage:$firstPage")
            if(it.size == 0 && firstPage){
                /**
                 * 数据集为0，更新UI
                 */
                showEmptyView()
            }else{
                /**
                 * 显示列表
                 */
                showRecyclerView()
            }
            if(firstPage) mAdapter.updateData(it,hasNextPage == 1) else mAdapter.appendData(it,hasNextPage == 1)
        }
        // null favors shows the empty view even for a later page, and storing the null bean below
        // makes the next request start from the first page.
        if(collectionList == null){
            /**
             * 数据集为空 更新UI
             */
            NewsLog.d(TAG,
                "collectionListLivaData:observe:mChildType=${viewModel.childType},isEmpty")
            showEmptyView()
        }
        // Stored after the adapter update, so buildPageParams sees this page when the next one is
        // requested.
        mParentBean = collectionBean
    }

    private fun onLoadingStateChanged(loadResult: Boolean){
        mLoading = false
        // A true result only clears mLoading; showContent, despite its name, reveals the error
        // layout and hides the list and the empty view.
        if(!loadResult){
            showContent()
            /**
             * 设置网络状态
             */
            mViewBinding.errorLayout.darkMode = mNightMode
            // With no connection the no-network view is shown; a nonzero state from
            // getNetStateFromPem gives the network-error view; anything else counts as a server
            // error.
            if (!NetworkManager.isNetworkConnected(BaseApplication.getInstance())){
                mViewBinding.errorLayout.showNoNetView(false)
            }else if (NetworkManager.getNetStateFromPem() != 0){
                mViewBinding.errorLayout.showNetErrorView(false)
            }else{
                mViewBinding.errorLayout.showServerErrorView(true)
            }
            // Retry reloads the first page when nothing has loaded, or the next page when more
            // pages exist; with data loaded and no further page it does nothing. The listener is
            // set again on each failure.
            mViewBinding.errorLayout.tryAgain.setOnClickWithTrigger {
                if(mParentBean == null || (mParentBean != null && mParentBean!!.hasNextPage == 1)){
                    requestData(mParentBean == null)
                }
            }
        }
    }

    fun requestData(firstPage:Boolean){
        NewsLog.d(TAG,"requestData firstPage:$firstPage")
        // A detached fragment has no context, so the request is skipped.
        if(context == null){
            NewsLog.d(TAG,"requestData context is null, return.")
            return
        }
        // A logged-out user gets no request at all, and mLoading stays as it was.
        if(AccountManager.isLoggedIn()){
            mLoading = true
            // Clearing the bean first makes buildPageParams build first-page parameters.
            if(firstPage) mParentBean = null
            mViewModel.getDataFromServer(
                mViewModel.buildPageParams(mParentBean, mChildType),
                firstPage)
        }
    }
    /**
     * 回到页面顶端
     */
    fun scrollToTop(){
        if(context == null){
            NewsLog.d(TAG,"scrollToTop context is null, return.")
            return
        }
        val layoutManager = mRecyclerView.layoutManager as (LinearLayoutManager)
        // Jumps only when the list has more than 15 items and the user is past the 15th: 40 items
        // with row 8 as the last visible row stay where they are. The jump is instant, not a
        // smooth scroll.
        if(mAdapter.itemCount > 15 && layoutManager.findLastVisibleItemPosition() > 15){
            mRecyclerView.scrollToPosition(0)
        }
    }
    /**
     * 删除选中项
     */
    private fun deleteSelected() {
        // The three arrays run in parallel, so index i in each describes the same selected item,
        // and they go to buildDeleteParams in that order.
        val selectedList = mAdapter.getSelectedList()
        val articleNoArray = arrayOfNulls<String>(selectedList.size)
        val articleTypeArray = arrayOfNulls<String>(selectedList.size)
        val videoTimeArray = arrayOfNulls<String>(selectedList.size)
        var index = 0
        for(collection in selectedList){
            // Items whose classification matches none of the branches keep the article number from
            // here, and their type and time stay null, which become empty strings below.
            articleNoArray[index] = collection.article?.articleNo
            when(collection.classification){
                "article" -> {
                    articleNoArray[index] = collection.article?.articleNo
                    articleTypeArray[index] = "article"
                }
                "video" -> {
                    articleNoArray[index] = collection.video?.articleNo
                    articleTypeArray[index] = "video"
                }
                "mark" -> {
                    articleNoArray[index] = collection.mark?.articleNo
                    articleTypeArray[index] = "mark"
                    // Calling toString on a null count gives the string "null", not an empty
                    // string.
                    videoTimeArray[index] = collection.mark?.markInfoBean?.count.toString()
                }
            }
            index++
        }
        // The selection is read and posted before clearData runs, so other instances receive the
        // items being deleted.
        LiveDataBus.get().createApi(CollectionEvents::class.java).groupedCollections
            .postValue(mapOf(mChildType to mAdapter.getSelectedList()))
        val openId = AccountManager.getOpenId()
        mViewModel.deleteCollectionServer(mViewModel.buildDeleteParams(articleNoArray.map { it ?: "" }.toTypedArray(),openId,articleTypeArray.map { it ?: "" }.toTypedArray(),videoTimeArray.map { it ?: "" }.toTypedArray()))
        // The empty view is shown only when every item was selected; the count is compared before
        // clearData changes it.
        if(mAdapter.itemCount == mAdapter.getSelectedList().size) showEmptyView()
        mAdapter.clearData()
        if (mEditState == EDIT_MODE){
            exitEditMode()
        }
    }

    /**
     * 全部删除
     */
    private fun deleteAll(){
        // An empty list for this type tells other instances that everything of this type was
        // removed; see onCancelCollect.
        LiveDataBus.get().createApi(CollectionEvents::class.java).groupedCollections
            .postValue(mapOf(mChildType to emptyList<CollectionBean>()))
        val openId = AccountManager.getOpenId()
        mViewModel.deleteCollectionServer(mViewModel.buildDeleteAllParams(openId,mChildType))
        mAdapter.deleteData()
        if(mEditState == EDIT_MODE) exitEditMode()
        showEmptyView()
    }

    /**
     * 收藏取消事件处理
     */
    private fun onCancelCollect(collectionList:Map<Int, List<CollectionBean>>){
        // Only the first key is read, which is why onCollectionMapChanged skips empty maps; a post
        // for this instance's own type is ignored.
        val childType = collectionList.keys.elementAt(0)
        val tempList = collectionList[childType]
        NewsLog.d(TAG, "cancelCollect  childType:$childType  mChildType:$mChildType  size:${tempList?.size}")
        if (childType == mChildType) return
        //当取消收藏时，收藏页需要进行刷新数据
        //非全部页中取消全部页中的一项，在点击回到全部页的时候需要进行刷新操作
        if (tempList.isNullOrEmpty()){
            if (childType == TYPE_COLLECTION){
                showEmptyView()
            }else if(mChildType == TYPE_COLLECTION){
                mForceRefresh = true
            }
        }else{
            if (childType == TYPE_COLLECTION){
                mForceRefresh = true
            } else if(mChildType == TYPE_COLLECTION){
                mForceRefresh = true
            }
        }
    }



    /**
     * 更新recyclerview
     */
    private fun showRecyclerView(){
        mRecyclerView.visibility = View.VISIBLE
        mViewBinding.noCollectionLayout.visibility = View.GONE
        mViewBinding.errorLayout.visibility = View.GONE
    }

    /**
     * 显示无收藏布局
     */
    private fun showEmptyView(){
        // If the icon is an AnimatedVectorDrawable, setEmptyIcon starts its animation each time
        // the empty view is shown.
        NightModeViewHelper.applyNightMode(mViewBinding.noCollectionLayout, 0)
        mViewBinding.noCollectionLayout.visibility = View.VISIBLE
        setEmptyIcon(requireContext().getDrawable(if(mNightMode) R.drawable.error_no_info_dark else R.drawable.error_no_info))
        mViewBinding.errorLayout.visibility = View.GONE
        mRecyclerView.visibility = View.GONE
    }

    private fun setEmptyIcon(emptyIcon: Drawable?) {
        val errorDrawable = emptyIcon as? AnimatedVectorDrawable
        mViewBinding.noCollectionImage.setImageDrawable(emptyIcon)
        errorDrawable?.start()
    }

    /**
     * 显示错误布局
     */
    private fun showContent(){
        mViewBinding.errorLayout.visibility = View.VISIBLE
        mViewBinding.noCollectionLayout.visibility = View.GONE
        mRecyclerView.visibility = View.GONE
    }

    /**
     * 进入到编辑模式
     */
    fun enterEditMode(){
        // The state is set first, then the action bar slides in, the adapter starts its edit
        // animation, the parent is told, and other listeners get true on the editMode event.
        mEditState = EDIT_MODE
        showEditDialog()
        mAdapter.startEditAnimation()
        mCollectionFragment?.enterEditMode()
        LiveDataBus.get().createApi(CollectionEvents::class.java).editMode
            .postValue(true)
    }

    /**
     * 处于编辑模式时退出编辑模式
     */
    fun exitEditModeIfNeeded(){
        if (mEditState == EDIT_MODE){
            exitEditMode()
        }
    }

    /**
     * 退出编辑模式
     */
    fun exitEditMode(){
        // Reverses enterEditMode; the parent is asked to scroll to the top, and false is posted on
        // editMode.
        mEditState = EDIT_CLOSE
        hideEditDialog()
        mAdapter.endEditAnimation()
        mCollectionFragment?.scrollToTop()
        LiveDataBus.get().createApi(CollectionEvents::class.java).editMode
            .postValue(false)
    }

    /**
     * 设置底部弹窗内按键状态
     */
    fun updateEditButtons() {
        // mDeleteView.isClickable serves as the record of the current look, so the colours and
        // icons are rebuilt only when the selection goes from empty to non-empty or back.
        // Add-to-note follows delete, and delete-all is never greyed.
        mCollectionFragment?.updateSelectCount(mAdapter.getSelectedList().size)
        if (mAdapter.getSelectedList().isNotEmpty() &&!mDeleteView.isClickable) {
            mDeleteView.isClickable = true
            mAddToNoteView.isClickable = true
            mDeleteView.setTextColor(
                resources.getColor(
                    if (mNightMode) R.color.news_item_title_color_night else
                        R.color.edit_bottom_dialog_text_color, null
                )
            )
            mAddToNoteView.setTextColor(
                resources.getColor(
                    if (mNightMode) R.color.news_item_title_color_night else
                        R.color.edit_bottom_dialog_text_color, null
                )
            )
            mDeleteView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(
                    mDeleteView.context,
                    if (mNightMode) R.drawable.delete_night else R.drawable.delete
                ), null, null
            )
            mAddToNoteView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(
                    mAddToNoteView.context,
                    if (mNightMode) R.drawable.add_note_night else R.drawable.add_note
                ), null, null
            )
        } else if (mAdapter.getSelectedList().isEmpty() && mDeleteView.isClickable) {
            mDeleteView.isClickable = false
            mAddToNoteView.isClickable = false
            mDeleteView.setTextColor(resources.getColor(R.color.un_click_color, null))
            mAddToNoteView.setTextColor(resources.getColor(R.color.un_click_color, null))
            if (mNightMode) {
                mDeleteView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(mDeleteView.context, R.drawable.delete_night_unclickable), null, null
                )
                mAddToNoteView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(mAddToNoteView.context, R.drawable.add_note_night_unclickable), null, null
                )
            } else {
                mDeleteView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(mDeleteView.context, R.drawable.delete_unclickable), null, null
                )
                mAddToNoteView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(mAddToNoteView.context, R.mipmap.add_note_unclickable), null, null
                )
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        NewsLog.d(TAG, "onHiddenChanged, hidden:$hidden,mChildType=$mChildType")
        // Any change of hidden state, in either direction, leaves edit mode.
        if(mEditState == EDIT_MODE) exitEditMode()
        if (!hidden) mAdapter.refreshTime()
    }

    override fun onPause() {
        super.onPause()
        NewsLog.d(TAG, "onPause,mChildType=$mChildType")
        // On foldable devices edit mode survives a pause; on other devices it is closed.
        if(!FoldableUtils.isFoldableDevice()){
            /**退出编辑模式*/
            if (mEditState == EDIT_MODE) {
                exitEditMode()
            }
        }
        mVisible = false

    }

    override fun onStop() {
        super.onStop()
        NewsLog.d(TAG, "onStop")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NewsLog.d(TAG, "onDestroyView")
        NavBarManager.getInstance(context).removeListener(this)
        LiveDataBus.get().createApi(PlaybackEvents::class.java).networkAvailable
            .removeObserver(mNetworkObserver)
        LiveDataBus.get().createApi(CollectionEvents::class.java).syncing
            .removeObserver(mEditStateObserver)
        LiveDataBus.get().createApi(CollectionEvents::class.java).articleCollectionChanged
            .removeObserver(mRefreshObserver)
        LiveDataBus.get().createApi(CollectionEvents::class.java).groupedCollections
            .removeObserver(mCollectionMapObserver)
        mCollectionFragment = null
        // The dialog lives in the decor view, so it is hidden and detached here to keep it from
        // showing over other screens.
        if(mBottomDialog.visibility == View.VISIBLE){
            mBottomDialog.visibility = View.GONE
        }
        // Removing the view lets a new view cycle inflate and add a fresh action bar in
        // initBottomDialog without the old one staying in the window.
        mDecorView.removeView(mBottomDialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        NewsLog.d(TAG, "onDestroy")
    }

    override fun onDetach() {
        super.onDetach()
        NewsLog.d(TAG, "onDetach")
    }

    /**
     * 返回编辑状态
     */
    fun getEditState():Int{
        return mEditState
    }

    /**
     * 返回是否有下一页
     */
    fun hasNextPage():Boolean{
        // false both before any page has loaded and after the last page.
        return mParentBean != null && mParentBean!!.hasNextPage == 1
    }

    /**
     * 返回是否处于加载状态
     */
    fun isLoading():Boolean {
        return mLoading
    }

    /**
     * 设置是否需要强制刷新
     */
    fun setForceRefresh(isForceRefresh:Boolean){
        mForceRefresh = isForceRefresh
    }
    /**
     * 弹出弹窗
     */
    private fun showEditDialog() {
        mBottomDialog.visibility = View.VISIBLE
        // On fold devices the target is recomputed as display height minus edit_dialog_height;
        // elsewhere the bar slides to its laid-out position, 0.
        val toY = if( DeviceDisplayUtils.isFoldDevice()){
            mDialogHiddenY = DeviceDisplayUtils.getDisplaySize(requireActivity())[1] -
                    resources.getDimension(R.dimen.edit_dialog_height)
            mDialogHiddenY
        }else{
            0f
        }
        // The animation always starts from the hidden offset, whatever the current translation is,
        // and lasts 400 ms.
        val translationY = ObjectAnimator.ofFloat(mBottomDialog,"translationY",mEditDialogTranY,toY)
        translationY.interpolator = mEditInterpolator
        translationY.duration = 400
        translationY.start()
    }

    /**
     * 隐藏弹窗
     */
    private fun hideEditDialog(){
        // In folded configuration the bar disappears at once. Otherwise the 400 ms slide from 0 to
        // the hidden offset runs and the end listener sets GONE; adding the listener after start
        // still works, because the animation ends later.
        if(FoldableUtils.isFoldedByConfig(resources.configuration)){
            mBottomDialog.visibility = View.GONE
        }
        val translationY = ObjectAnimator.ofFloat(mBottomDialog, "translationY", 0f, mEditDialogTranY)
        translationY.interpolator = mEditInterpolator
        translationY.duration = 400
        translationY.start()
        mBottomDialog.let { animationView->
            translationY.addListener(object : AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    animationView.visibility = View.GONE
                }
            })
        }
    }
    /**
     * 创建删除对话框
     */
    fun showDeleteDialog() {
        // Cancel clears the selection only when edit mode is already closed; in edit mode the
        // selection is kept. Delete calls deleteSelected, which also exits edit mode.
        val dialog = AlertDialog.Builder(requireContext(), 0)
            .setTitle(resources.getString(R.string.delete_message))
            .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                dialog.dismiss()
                if (mEditState == EDIT_CLOSE) {
                    mAdapter.clearSelected()
                }
            }
            .setPositiveButton(R.string.delete) { dialog, _ ->
                dialog.dismiss()
                deleteSelected()
            }
            .create()
        showSupportOs20Style(dialog)
    }

    /**
     * 创建全部删除对话框
     */
    private fun showDeleteAllDialog() {
        val dialog = AlertDialog.Builder(requireContext(), 0)
            .setTitle(resources.getString(R.string.delete_all_message))
            .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(R.string.clean) { dialog, _ ->
                dialog.dismiss()
                // Runs only after the user confirms; cancel just closes the dialog.
                deleteAll()
            }
            .create()
        showSupportOs20Style(dialog)
    }

    fun lazyLoad() {
    }

    /**
     * Fired by articleCollectionChanged; the value is not used, and the first page is reloaded
     * only while this tab is not resumed.
     */
    private val mRefreshObserver = Observer<Boolean> { data ->
        onCollectionStateChanged(data)
    }

    private fun onCollectionStateChanged(visible:Boolean){
        NewsLog.d(TAG, "collectionStateObserver $mChildType is visible = $mVisible")
        if (!mVisible) {
            requestData(true)
        }
    }

    private val mEditStateObserver = Observer<Boolean> { data ->
        onEditStateChanged(data)
    }

    /**
     * Any syncing post, true or false, closes edit mode.
     */
    private fun onEditStateChanged(data: Boolean) {
        if (mEditState == EDIT_MODE){
            exitEditMode()
        }
    }

    private val mNetworkObserver = Observer<Boolean> { data ->
        onNetworkChanged(data)
    }

    /**
     * 网络恢复且显示错误布局时重新请求数据
     */
    private fun onNetworkChanged(available: Boolean) {
        // Reloads only while the error layout is visible, following the same first-page or
        // next-page rule as the retry button.
        if (available && mViewBinding.errorLayout.visibility == View.VISIBLE) {
            if (mParentBean == null || (mParentBean != null && mParentBean!!.hasNextPage == 1)) {
                requestData(mParentBean == null)
            }
        }
    }

    private val mCollectionMapObserver = Observer<Map<Int, List<CollectionBean>>>{
            data ->onCollectionMapChanged(data)
    }

    /**
     * Null or empty maps are dropped, because onCancelCollect reads the first key.
     */
    private fun onCollectionMapChanged(data: Map<Int, List<CollectionBean>>?) {
        data?.let {
            if (it.isNotEmpty()){
                onCancelCollect(it)
            }
        }
    }
}
