/*
 * Shows the marks saved on one article: a header card for the article, a list of its marks, and a
 * toolbar popup that deletes all the marks or sends the article to a notes service. onCreate first
 * parses the launching intent into the view model, and the later steps read markArticle, markInfo,
 * readList and childType from it, so that call must stay first. Deletion goes from the dialog to
 * deleteMark to a view model request, and the result LiveData observed in initRecyclerView posts a
 * change event and finishes the screen. Adding a note binds to a remote service only when needed,
 * and the connection callback registers a result callback and then sends the note built by
 * createNoteData. onResume and onPause toggle a "label_detail" switch on a settings event bus.
 */
package com.vivo.newsreader.collection.view

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.collection.R
import com.vivo.newsreader.collection.adapter.MarkDetailAdapter
import com.vivo.newsreader.collection.binding.MarkDetailBinding as ActivityMarkDetailBinding
import com.vivo.newsreader.collection.binding.MarkDetailMorePopBinding
import com.vivo.newsreader.collection.decoration.CollectionItemDecoration
import com.vivo.newsreader.collection.viewmodel.CollectionViewModel
import com.vivo.newsreader.common.base.model.MarkInfo
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.SettingsEvents
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.IntentUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.articleToJson
import com.vivo.newsreader.common.utils.findImageUrlByType
import com.vivo.newsreader.common.utils.isSupportAddNote
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper
import com.vivo.newsreader.common.utils.showToast
import com.vivo.newsreader.imageloader.dpToPx
import com.vivo.newsreader.imageloader.loadRounded
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.notes.sdk.INotesConvertCallback
import com.vivo.notes.sdk.INotesConvertService
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * All article and mark data comes from the Koin-provided CollectionViewModel, while the activity
 * holds only UI handles and the notes service connection.
 */
class MarkDetailActivity : BaseActivity() {
    companion object {
        const val TAG = "MarkDetailActivity_TAG"
    }

    /**
     * The binding wraps the root view that BindingUtils finds for this activity, and every view
     * access below goes through it.
     */
    private val viewBinding by LifecycleOwnerViewBindingProperty { component: MarkDetailActivity ->
        ActivityMarkDetailBinding.bind(BindingUtils.findRootView(component))
    }
    private val viewModel:  CollectionViewModel by viewModel()
    /**
     * Stays null until initRecyclerView creates it; the row click lambda forwards the tapped mark
     * and its position to updateArticleInfo.
     */
    private var adapter: MarkDetailAdapter? = null
    /**
     * Created in initMoreWindow during onCreate; toggleMoreWindow and dismissMoreWindow assume
     * that has already run.
     */
    private lateinit var morePopWindow: PopupWindow
    /**
     * Kept so onDestroy can dismiss a dialog that is still on screen; it is replaced each time
     * showDeleteDialog runs.
     */
    private var deleteDialog: AlertDialog? = null

    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected; while it is null, the
     * safe calls through it quietly do nothing.
     */
    private var noteService: INotesConvertService? = null

    override val layoutId: Int
        get() = R.layout.activity_mark_detail

    override fun onHomeKeyPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate runs, so anything the base class reads from it during
        // creation already sees false.
        noTitlebar = false
        super.onCreate(savedInstanceState)
        NewsLog.debug(TAG, "onCreate")
        // Must run first, because showArticleInfo, initRecyclerView and the click handlers all
        // read fields the view model fills from the intent.
        initFromIntent()
        initMoreWindow()
        initHeaderClicks()
        showArticleInfo()
        initRecyclerView()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    private fun initFromIntent() {
        viewModel.parseMarkIntent(intent)
    }

    override fun initData() {
        toolbar?.apply {
            setTitle(resources.getString(R.string.mark_detail_title))
            setPopupViewVisibility(true)
            setMenuItemClickListener {
                // Only the popup item is handled here; returning false for any other id leaves
                // that item to default handling.
                return@setMenuItemClickListener when (it.itemId) {
                    VToolbar.POPUP_ITEM_ID -> {
                        NewsLog.debug(TAG, "setMenuItemClickListener")
                        toggleMoreWindow()
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
        }
        viewBinding.markDetailRecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is true while the list is scrolled away from the top, so
                // the divider shows then and hides again once the list is back at the top.
                if (viewBinding.markDetailRecyclerview.canScrollVertically(-1)) {
                    viewBinding.divider.visibility = View.VISIBLE
                } else {
                    viewBinding.divider.visibility = View.GONE
                }
            }
        })
    }

    override fun onFoldStateChanged(isFold: Boolean) {
        NewsLog.debug(TAG, "onFoldStateChangedForFoldable : $isFold")
    }

    override fun onOrientationChanged(isPortrait: Boolean) {
        NewsLog.debug(TAG, "onOrientationChangedForFoldable : $isPortrait")
    }

    override fun initView() {

    }

    private fun initRecyclerView() {
        adapter = MarkDetailAdapter(this) { markInfo, pos ->
            updateArticleInfo(markInfo, pos)
        }
        viewBinding.markDetailRecyclerview.adapter = adapter
        viewBinding.markDetailRecyclerview.layoutManager =
            LinearLayoutManager(this)
        viewBinding.markDetailRecyclerview.addItemDecoration(CollectionItemDecoration(this))
        // If the intent carried no mark info, the list stays empty; a null content list is passed
        // to submitList as is.
        viewModel.markInfo?.let {
            NewsLog.debug(TAG, "showMarkList:listsize=" + it.content?.size)
            adapter?.submitList(it.content)
        }
        // Only a true result posts to collectionsChanged and closes the screen. A null or false
        // result leaves the screen open.
        viewModel.markDeleteResultLiveData.observe(this) {
            NewsLog.debug(TAG, "deleteMarkStateLivaData:observe:it=" + it)
            if (it != null && it) {
                LiveDataBus.getLazyInstance().createApi(CollectionEvents::class.java)
                    .collectionsChanged.postValue(1)
                finish()
            }
        }
    }

    private fun initHeaderClicks() {
        // Both header variants open the same article, and showArticleInfo makes only one of them
        // visible at a time.
        viewBinding.markDetailHeaderItem.root.setOnClickCallback {
            IntentUtils.goArticleDetailActivity(
                this@MarkDetailActivity,
                viewModel.markArticle,
                8,
                "undefind",
                Intent.FLAG_ACTIVITY_SINGLE_TOP,
                viewModel.childType.toString(), viewModel.readList!!
            )
        }
        viewBinding.markDetailHeaderItemQuote.root.setOnClickCallback {
            IntentUtils.goArticleDetailActivity(
                this,
                viewModel.markArticle,
                8,
                "undefind",
                Intent.FLAG_ACTIVITY_SINGLE_TOP,
                viewModel.childType.toString(), viewModel.readList!!
            )
        }
    }

    private fun showArticleInfo() {
        viewModel.markArticle?.let {
            // Only a classifyText of exactly "quote" selects the quote-style header; every other
            // value, null included, selects the image header.
            if ("quote" == it.classifyText) {
                viewBinding.markDetailHeaderItemQuote.root.visibility = View.VISIBLE
                viewBinding.markDetailHeaderItem.root.visibility = View.GONE
                viewBinding.markDetailHeaderItemQuote.articlePainTextTvSource.text = it.from
                viewBinding.markDetailHeaderItemQuote.articlePainTextTvTitle.text = it.title
                NewsLog.debug(TAG, "showArticleInfo:channel=${it.channel},from=${it.from}")
                // Only these three channels get a colored source badge, background and black quote
                // marks; any other channel keeps the quote header's default styling.
                when (it.channel) {
                    "technology" -> {
                        viewBinding.markDetailHeaderItemQuote.articlePainTextTvSource.setBackgroundResource(R.drawable.article_item_source_blue_bg)
                        viewBinding.markDetailHeaderItemQuote.articlePainTextIvBg.visibility = View.VISIBLE
                        viewBinding.markDetailHeaderItemQuote.articlePainTextIvBg.setBackgroundResource(R.color.article_technology_color)
                        viewBinding.markDetailHeaderItemQuote.articlePainTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                        viewBinding.markDetailHeaderItemQuote.articlePainTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                    }
                    "finance" -> {
                        viewBinding.markDetailHeaderItemQuote.articlePainTextTvSource.setBackgroundResource(R.drawable.article_item_source_yellow_bg)
                        viewBinding.markDetailHeaderItemQuote.articlePainTextIvBg.visibility = View.VISIBLE
                        viewBinding.markDetailHeaderItemQuote.articlePainTextIvBg.setBackgroundResource(R.color.article_finance_color)
                        viewBinding.markDetailHeaderItemQuote.articlePainTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                        viewBinding.markDetailHeaderItemQuote.articlePainTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                    }
                    "society" -> {
                        viewBinding.markDetailHeaderItemQuote.articlePainTextTvSource.setBackgroundResource(R.drawable.article_item_source_green_bg)
                        viewBinding.markDetailHeaderItemQuote.articlePainTextIvBg.visibility = View.VISIBLE
                        viewBinding.markDetailHeaderItemQuote.articlePainTextIvBg.setBackgroundResource(R.color.article_society_color)
                        viewBinding.markDetailHeaderItemQuote.articlePainTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                        viewBinding.markDetailHeaderItemQuote.articlePainTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                    }
                }
            } else {
                viewBinding.markDetailHeaderItemQuote.root.visibility = View.GONE
                viewBinding.markDetailHeaderItem.root.visibility = View.VISIBLE
                viewBinding.markDetailHeaderItem.articleGraphicSmallTvSource.text = it.from
                viewBinding.markDetailHeaderItem.markDetailHeaderTvTitle.text = it.title
                // Prefers the image model of the given type and falls back to the first entry of
                // images; if both are missing, no picture is loaded.
                val articleImage = it.imageModels.findImageUrlByType("c_nex_author_favor")
                if (articleImage.isNullOrEmpty()) {
                    it.images?.getOrNull(0)?.let { url ->
                        viewBinding.markDetailHeaderItem.markDetailHeaderIvPic.loadRounded(url, 2)
                    }
                } else {
                    viewBinding.markDetailHeaderItem.markDetailHeaderIvPic.loadRounded(articleImage, 2)
                }
            }
        }
    }

    /**
     * Called when a list row is tapped: it writes the tapped mark's contentType and trimmed
     * location onto the shared markArticle, then opens the article. For example, a location
     * "120,45" becomes "120", "120" stays "120", and a null or empty location becomes "".
     */
    private fun updateArticleInfo(markData: MarkInfo?, pos: Int) {
        var originalLoc = markData?.location
        // keep only the part before the first comma
        var noteLocation = if (originalLoc != null && originalLoc.isNotEmpty()) {
            if (originalLoc.contains(",")) {
                originalLoc.split(",")[0]
            } else {
                originalLoc
            }
        } else {
            ""
        }
        // These writes change the view model's article object itself, so later header taps and
        // createNoteData's articleToJson call also see the last tapped mark's values.
        viewModel.markArticle?.contentType = markData?.contentType
        viewModel.markArticle?.location = noteLocation
        IntentUtils.goArticleDetailActivity(
            this@MarkDetailActivity,
            viewModel.markArticle,
            8,
            "undefind",
            Intent.FLAG_ACTIVITY_SINGLE_TOP,
            viewModel.childType.toString(), viewModel.readList!!
        )
    }

    private fun initMoreWindow() {
        morePopWindow = PopupWindow()
        val binding = MarkDetailMorePopBinding.inflate(layoutInflater)
        // Applies night mode to the popup's content view, which is inflated apart from the
        // activity layout.
        NightModeViewHelper.applyNightMode(binding.root, 0)
        val isSupportAddNote = isSupportAddNote()
        NewsLog.debug(TAG, "initMoreWindow:isSupportAddNote=" + isSupportAddNote)
        // The add-note entry becomes visible only when adding notes is supported; otherwise it
        // keeps the visibility set in the popup layout.
        if (isSupportAddNote) {
            binding.markTvMorePopAddNote.visibility = View.VISIBLE
        }
        binding.markTvMorePopDelete.setOnClickListener {
            morePopWindow.dismiss()
            showDeleteDialog()
        }

        binding.markTvMorePopAddNote.setOnClickListener {
            morePopWindow.dismiss()
            NewsLog.debug(TAG, "initMoreWindow:markTvMorePopAddNote:Click")
            onAddNote()
        }

        // Tapping anywhere else on the popup content closes the popup.
        binding.root.setOnClickListener {
            morePopWindow.dismiss()
        }
        morePopWindow.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // A focusable popup that is also outside-touchable closes on a tap outside it or on
            // the back key.
            isFocusable = true
            isOutsideTouchable = true
            isClippingEnabled = true
            isTouchable = true
            contentView = binding.root
            // Looks up the style by name at runtime; if it is absent, getIdentifier returns 0,
            // which turns the popup animation off.
            animationStyle = resources.getIdentifier("vigour_list_popwindow_animation", "style", "vivo")
        }
    }

    private fun deleteMark() {
        // Deletes every mark of this article in one request, with one article number and one type
        // "mark". A missing articleNo is sent as an empty string, and the result comes back
        // through markDeleteResultLiveData.
        val openId = AccountManager.getOpenId()
        val articleNo = viewModel.markArticle?.articleNo
        val deleteParams =
            viewModel.buildDeleteParams(arrayOf(articleNo ?: ""), openId, arrayOf("mark"))
        viewModel.deleteMarkServer(deleteParams)
    }

    private fun toggleMoreWindow() {
        if (morePopWindow.isShowing) {
            morePopWindow.dismiss()
            return
        }

        // When isPad is true, the popup shifts 160dp left of its anchor; on every device it is
        // raised 30dp.
        val offsetX = if (isPad) dpToPx(-160) else 0
        val dropView = toolbar?.getPopupView()

        morePopWindow.showAsDropDown(dropView, offsetX, dpToPx(-30))
    }

    fun showDeleteDialog() {
        // Theme argument 0 makes the builder use the context's default alert dialog theme.
        deleteDialog = AlertDialog.Builder(this, 0)
            .setTitle(resources.getString(R.string.mark_delete_message))
            .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(R.string.delete) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the delete is sent; the screen closes only after
                // a true result comes back.
                deleteMark()
            }
            .create()
        deleteDialog?.apply {
            showSupportOs20Style(this)
        }
    }

    /**
     * Guarded so onDestroy can call it whether or not the window is showing.
     */
    private fun dismissMoreWindow() {
        if (morePopWindow.isShowing) {
            morePopWindow.dismiss()
        }
    }

    /**
     * Handles both a dialog that was never created and one that is already hidden.
     */
    private fun dismissDeleteDialog() {
        deleteDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Posts label_detail=true while the screen is resumed; onPause posts false, so the flag
        // tracks whether this screen is in the foreground.
        LiveDataBus.getLazyInstance().createApi(SettingsEvents::class.java).switches.postValue(
            mapOf("label_detail" to true)
        )
    }

    override fun onPause() {
        super.onPause()
        LiveDataBus.getLazyInstance().createApi(SettingsEvents::class.java).switches.postValue(
            mapOf("label_detail" to false)
        )

    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Dismisses the popup and dialog, then queries the convert status and unbinds. Both remote
     * calls are wrapped because the service may never have been bound, and unbindService throws in
     * that case.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissDeleteDialog()
        dismissMoreWindow()
        try {
            noteService?.queryConvertStatus("com.vivo.newsreader")
        } catch (e: Exception) {
            NewsLog.error(TAG, "queryConvertStatus:e=" + e)
        }
        try {
            unbindService(connection)
        } catch (e: Exception) {
        }
    }
    /**
     * The first tap only starts binding, and its note is sent from onServiceConnected. Later taps,
     * with serviceBound already true, build and send the note right away.
     */
    private fun onAddNote() {
        if (serviceBound) {
            val data = createNoteData()
            convertToNote(data)
        } else {
            bindNotesService()
        }
    }

    /**
     * Null or empty data is skipped here. Remote exceptions are logged and the note is dropped.
     */
    private fun convertToNote(data: String?) {
        NewsLog.debug(TAG, "convertToNote:noteData=" + data)
        if (!data.isNullOrEmpty()) {
            try {
                noteService?.convertNote("com.vivo.newsreader", "3", data)
            } catch (e: Exception) {
                NewsLog.error(TAG, "convertToNote:e=" + e)
            }
        }
    }

    /**
     * Starts from the raw markData JSON and adds the article, serialized by articleToJson and
     * Base64-encoded, plus source and publisher fields. Type and location come only from the first
     * mark. Any exception, such as markData not being valid JSON, is logged, and an empty string
     * is returned, which convertToNote skips.
     */
    private fun createNoteData(): String {
        var noteData = ""
        try {
            var contentType = ""
            var noteLocation = ""

            val markInfo = viewModel.markInfo
            if(markInfo != null) {
                if (!markInfo.content.isNullOrEmpty()) {
                    contentType = markInfo.content?.get(0)?.contentType ?: ""
                    val originalLoc = markInfo.content?.get(0)?.location
                    // keep only the part before the first comma
                    noteLocation = if (!originalLoc.isNullOrEmpty() && originalLoc.contains(",")) {
                        originalLoc.split(",")[0]
                    } else {
                        originalLoc ?: ""
                    }
                }
            }

            NewsLog.debug(TAG, "createNoteData:contentType=$contentType,noteLocation=$noteLocation")

            val jsonObject = JSONObject(viewModel.markData)
            val osArticleJson = articleToJson(viewModel.markArticle, contentType, noteLocation)
            // The URL-safe alphabet uses - and _ in place of + and /, and with no padding or
            // wrapping the value is a single line with no trailing = signs.
            val osArticleStr = Base64.encodeToString(
                osArticleJson.toByteArray(Charsets.UTF_8),
                Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE
            )
            jsonObject.put("osArticle", osArticleStr)
            // JSONObject.put removes the key when the value is null, so when the article or one of
            // its fields is missing, that key is left out.
            jsonObject.put("sourceId", viewModel.markArticle?.articleNo)
            jsonObject.put("sourceType", 1)
            jsonObject.put("sourceType_desc", "1")
            // If markData has no non-empty string "title", the article title is used.
            if ((jsonObject.opt("title") as? String).isNullOrEmpty()) {
                jsonObject.put("title", viewModel.markArticle?.title)
            }
            jsonObject.put("publishTime", viewModel.markArticle?.postTime)
            jsonObject.put("publisher", viewModel.markArticle?.from)
            jsonObject.put("sourceLink", viewModel.markArticle?.originalUrl)

            noteData = jsonObject.toString()
        } catch (e: Exception) {
            NewsLog.error(TAG, "createNoteData:e=" + e)
        }
        NewsLog.info(TAG, "createNoteData:data=" + noteData)
        return noteData
    }

    /**
     * Becomes true once bindService accepts the request and false again after a disconnect;
     * onAddNote uses it to choose between binding and sending.
     */
    private var serviceBound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            NewsLog.debug(TAG, "onServiceConnected:className=" + className)
            // The result callback is registered before the first note is sent, so the outcome of
            // that note can be reported.
            noteService = INotesConvertService.INotesConvertServiceStub.asInterface(service)
            try {
                noteService?.registerCallback("com.vivo.newsreader", convertCallback)
            } catch (e: Exception) {
                NewsLog.error(TAG, "registNotesConvertCallback:e=" + e)
            }
            serviceBound = true
            // Sends the note for the tap that started binding; this also runs again each time the
            // system reconnects the service.
            val noteData = createNoteData()
            convertToNote(noteData)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            NewsLog.debug(TAG, "onServiceDisconnected:className=" + className)
            noteService = null
            serviceBound = false
        }
    }

    private val convertCallback = object : INotesConvertCallback.INotesConvertCallbackStub() {
        // Runs on a binder thread, so the toasts are posted through runOnUiThread. Result code 0
        // shows the success string; any other code shows extraMsg, or nothing if it is null.
        override fun onConvertResult(sessionId: String?, resultCode: Int, extraMsg: String?) {
            NewsLog.debug(
                TAG,
                "notifyNotesConvertResult:sessionId=" + sessionId + ",resultCode=" + resultCode + ",extraMsg=" + extraMsg
            )
            if (resultCode == 0) {
                runOnUiThread {
                    showToast(getString(R.string.add_note_success))
                }
            } else {
                runOnUiThread {
                    if (extraMsg != null) {
                        showToast(extraMsg)
                    }
                }
            }
        }
    }

    private fun bindNotesService() {
        NewsLog.debug(TAG, "bindService")
        // The explicit package plus the action picks the notes app's convert service; Android
        // requires a package for bindService intents.
        val intent = Intent().apply {
            `package` = "com.android.notes"
            action = "com.android.notes.convert"
        }
        try {
            // BIND_AUTO_CREATE starts the notes service if it is not already running.
            // The flag is set when binding is requested and accepted, not when the connection
            // arrives. Until onServiceConnected runs, noteService stays null and convertToNote
            // sends nothing.
            serviceBound = bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            NewsLog.error(TAG, "bindService:e=" + e)
        }
    }
}
