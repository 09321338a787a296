/*
 * Holds the state behind an article detail screen: it fills the current article and entry
 * parameters from a deep-link URI or from launch intent extras, then uses them to query the
 * repository for collection, subscription and annotation state, falling back to local Room tables
 * when the request fails. Results reach the UI only through LiveData fields posted from
 * coroutines, so observers read the latest posted value. mArticle is the shared state most methods
 * read, so parsing must run first; otherwise loading, parameter building, sharing and reporting
 * see null article fields. Reading-position data comes from a remote fetch or a local repository,
 * and the image methods decode a bitmap from a cache or Glide off the main thread before writing
 * it to MediaStore or handing it to VShare.
 */
package com.vivo.newsreader.article.viewmodel

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.Window
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dalranix.github.view.cache.CacheProvider
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.article.repository.ArticleRepository
import com.vivo.newsreader.article.view.ArticleReportActivity
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.BaseViewModel
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.base.model.CollectionBean
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.common.tracking.AppReporter
import com.vivo.newsreader.common.ui.launchInViewModelScope
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.sha256Hex
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.common.utils.showToast
import com.vivo.newsreader.database.AppRoomDatabase
import com.vivo.newsreader.imageloader.GlideImageLoader
import com.vivo.newsreader.preload.repo.ArticleLocalRepo
import com.vivo.newsreader.preload.repo.ArticleRemoteRepo
import com.vivo.newsreader.share.VShare
import com.vivo.newsreader.share.image.ShareReport
import com.vivo.webviewsdk.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.OutputStream

/**
 * ArticleRepository supplies the flows for detail state and for mark upload and deletion;
 * break-point data uses separately created repositories instead.
 */
class ArticleDetailViewModel(private val articleRepository: ArticleRepository) : BaseViewModel() {

    companion object {
        private val trustedPackages = listOf(
            "com.vivo.newsreader",
            "com.android.notes",
            "com.evmerel.launcher2",
            "com.vivo.newsreader.originwiget"
        )

        /**
         * Raw entry codes go through ArticleStyles.indexMap; any code outside 0..3, or one absent
         * from the map, becomes 0, e.g. 5 gives 0.
         */
        fun mapEnterPageCode(rawCode: Int): Int =
            if (rawCode in 0..3) ArticleStyles.indexMap[rawCode] ?: 0 else 0

        /**
         * Only article types listed in ArticleStyles.fourLayoutIds are reverse-mapped; any other
         * type, or a missing map entry, yields 0.
         */
        fun mapArticleType(articleType: Int): Int =
            if (ArticleStyles.fourLayoutIds.contains(articleType)) ArticleStyles.reverseIndexMap[articleType] ?: 0 else 0

        /**
         * Passes 0, 1 and 2 through unchanged and collapses any other value, such as -1 or 3, to
         * 0.
         */
        fun normalizeShowType(showType: Int): Int = when (showType) {
            0, 1, 2 -> showType
            else -> 0
        }
    }

    /**
     * Lazy, so the Room database instance is only fetched the first time the fallback lookup in
     * loadArticleDetailState needs it.
     */
    private val database by lazy {
        AppRoomDatabase.getInstance()
    }

    /**
     * Set by parseDeepLinkData or parseArticleIntent; it stays null when neither finds a usable
     * article, and the loaders below then return early or send null fields.
     */
    var mArticle: OsArticle? = null
        get() = field

    var mEnterSource: String? = ""
    var enterPage: Int = 0
    var enterPackage: String = ""
    var mEnterChannel: String? = ""
    var mLaunchSource = ""
    var readList: ArrayList<CollectionBean>? = null
    var mChildType: String? = ""

    var markData: String = ""
    var itemSource: String = ""

    /**
     * Read and written through PreferenceDelegate under the key shown; parseArticleIntent writes
     * it only with a non-empty channel.
     */
    var breakContinueChannel by PreferenceDelegate("break_continue_read_channel", "")

    // 字号和背景
    var fontSizeGrade by PreferenceDelegate<Int>("setting_show_font", 0)
    /**
     * Both settings go through PreferenceDelegate, with 0 passed as the default.
     */
    var showTexture by PreferenceDelegate<Int>("setting_show_bg", 0)

    /**
     * Posted from loadArticleDetailState; after a failed request it is set only when the local
     * history record has collectState 0, so it may stay without a value.
     */
    val beCollectedState: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Becomes true only when the subscription value equals 1, whether it comes from the server or
     * from the local author cache.
     */
    val hasSubscribeState: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Private mutable state is exposed as read-only LiveData so only this class posts results; the
     * value follows the upload outcome.
     */
    private val markAddedState: MutableLiveData<Boolean> = MutableLiveData()
    val markAddedLiveData: LiveData<Boolean> = markAddedState

    /**
     * Gets a value on each path once loadArticleDetailState runs: the server's mark data, or an
     * empty string on missing input, a missing mark or a failed request.
     */
    private val markDataState: MutableLiveData<String> = MutableLiveData()
    val markDataLiveData: LiveData<String> = markDataState

    private val deleteMarkState: MutableLiveData<Boolean> = MutableLiveData()
    val deleteMarkLiveData: LiveData<Boolean> = deleteMarkState

    /**
     * Carries an empty BreakPointData whenever the server result fails, is null or has a saveType
     * other than 1, so observers still get a value.
     */
    private val breakPointServerState: MutableLiveData<BreakPointData> = MutableLiveData()
    val breakPointServerLiveData: LiveData<BreakPointData> = breakPointServerState

    /**
     * An empty BreakPointData is posted when the local repository has nothing saved.
     */
    private val breakPointLocalState: MutableLiveData<BreakPointData> = MutableLiveData()
    val breakPointLocalLiveData: LiveData<BreakPointData> = breakPointLocalState

    val currentArticle: OsArticle?
        get() = mArticle

    fun getArticle(): OsArticle? = mArticle

    /**
     * Returns 1 only for an ACTION_VIEW intent whose URI path contains "detail"; any other action,
     * or a missing URI or path, yields 0, though query parameters may already have been applied by
     * then.
     */
    fun parseDeepLinkIntent(intent: Intent): Int {
        val action = intent.action
        val data = intent.data

        return if (Intent.ACTION_VIEW == action && data != null) {
            parseDeepLinkUri(data)
        } else {
            0
        }
    }

    /**
     * 解析深链接uri，获取文章数据和enterPage参数
     */
    private fun parseDeepLinkUri(uri: Uri?): Int {
        if (uri == null) {
            return 0
        }
        val host = uri.host
        val path = uri.path
        val scheme = uri.scheme
        Logger.d(
            "ArticleDetailViewModel",
            "parseDeepLinkIntent:uri=$uri,path=$path"
        )
        // A missing or non-numeric enterPage falls back to 7, e.g. "?enterPage=abc" gives 7 and
        // "?enterPage=10" gives 10.
        val enterPageValue = uri.getQueryParameter("enterPage")
        enterPage = enterPageValue?.toIntOrNull() ?: 7

        val enterPackageValue = uri.getQueryParameter("enterPackage")
        enterPackage = enterPackageValue ?: ""

        // The tab source is set before the path check, so even links that later return 0 change
        // AppReporter's source.
        if (enterPage == 10) {
            AppReporter.setTabSource(5)
        } else {
            AppReporter.setTabSource(2)
        }
        val parameter = uri.getQueryParameter("params")
        if (path == null) {
            return 0
        }
        // For example a path of "/article/detail" returns 1 even if the params payload fails to
        // decode, while "/home" returns 0 and leaves mArticle untouched.
        return when {
            path.contains("detail") -> {
                parseDeepLinkData(parameter)
                1
            }

            else -> 0
        }
    }

    /**
     * 解析深链接数据
     */
    private fun parseDeepLinkData(parameter: String?) {
        Logger.d(
            "ArticleDetailViewModel",
            "parseDeepLinkData: parameter=$parameter"
        )
        if (parameter != null) {
            try {
                // The params value is URL-safe Base64 without padding or line breaks, decoded to
                // bytes and read as JSON for OsArticle; String(bytes) uses the platform default
                // charset.
                val encoded = Base64.decode(parameter, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE)
                val decodeStr = String(encoded)
                // A Base64 or JSON failure is caught and logged, leaving the previous mArticle in
                // place.
                mArticle = Gson().fromJson(
                    decodeStr,
                    OsArticle::class.java
                )
                Logger.d("ArticleDetailViewModel", "parseDeepLinkData: enterPage=$enterPage")
            } catch (e: Exception) {
                Logger.e("ArticleDetailViewModel", "parseDeepLinkData:e=$e")
            }
        }
    }

    /**
     * 解析文章 Intent，获取文章数据和相关参数
     */
    fun parseArticleIntent(intent: Intent?, config: Configuration) {
        // All extras are read inside one try, so an exception only logs and keeps whichever fields
        // were assigned before it.
        try {
            if (intent != null) {
                val osArticle = intent.getParcelableExtra<Parcelable>(
                    "extra_article_info"
                )
                // The safe cast leaves mArticle null when the extra is missing or is another
                // Parcelable type, rather than throwing.
                mArticle = osArticle as? OsArticle
                enterPage = intent.getIntExtra(
                    "extra_enter_article_page",
                    0
                )
                mEnterChannel =
                    intent.getStringExtra("extra_enter_channel")
                // An empty channel string is ignored so it does not overwrite the stored
                // preference.
                mEnterChannel?.let {
                    if (it.isNotEmpty()) {
                        breakContinueChannel = it
                    }
                }
                // Read list and child type are read only for enter pages 3 and 8; for other pages
                // they keep their earlier values.
                if (enterPage == 3 || enterPage == 8) {
                    readList =
                        intent.getParcelableArrayListExtra("extra_read_list")
                    mChildType =
                        intent.getStringExtra("extra_child_type")
                    Logger.d(
                        "ArticleDetailViewModel",
                        "readList=${readList?.size}, mChildType=$mChildType"
                    )
                }
                Logger.d("ArticleDetailViewModel", "parseArticleData: enterPage=$enterPage")
            }
        } catch (e: Exception) {
            Logger.e("ArticleDetailViewModel", "parse intent error $e")
        }
    }

    /**
     * 请求文章收藏和标注的数据
     * 先从服务端请求，如果获取成功，就返回服务端结果，服务端无数据返回，且本地有数据，就返回本地数据
     * 本地结果使用权限：如果用户账号和数据库里存的账号一致，并且本地收藏标识为收藏，则返回收藏状态；
     */
    fun loadArticleDetailState() {
        val openId = AccountManager.getOpenId()
        val articleNo = mArticle?.articleNo
        // The request needs all three identifiers; if any is null or blank the mark data is
        // cleared to "" and no collection or subscription value is posted.
        if (articleNo.isNullOrBlank() || openId.isNullOrBlank() || mArticle?.authorId.isNullOrBlank()) {
            Logger.d(
                "ArticleDetailViewModel",
                "article is null  or openId is null, return. articleNo:${mArticle?.articleNo}" +
                    "   authorId: ${mArticle?.authorId}"
            )
            markDataState.postValue("")
            return
        }

        // launchInViewModelScope ties the request to the ViewModel's lifetime; mArticle is read
        // again inside, and the non-null assertions rely on the check above.
        launchInViewModelScope {
            articleRepository.fetchArticleDetailState(
                openId, mArticle?.articleNo!!, mArticle?.authorId!!
            ).collect {
                // On success the collection state is posted as returned, while subscription
                // becomes a boolean by comparing hasSubscribe with 1, e.g. 2 gives false.
                if (it.isSuccess) {
                    val detailState = it.getDataOrNull()
                    Logger.d(
                        "ArticleDetailViewModel", "getState succeed," +
                            "beCollect: ${detailState?.beCollect}, hasSubscribe: ${detailState?.hasSubscribe}"
                    )
                    beCollectedState.postValue(detailState?.beCollect)
                    hasSubscribeState.postValue(detailState?.hasSubscribe == 1)
                    detailState?.mark?.let {
                        Logger.d(
                            "ArticleDetailViewModel",
                            "getArticleDetailState:mark=${it.markData}"
                        )
                        markDataState.postValue(it.markData ?: "")
                    } ?: run {
                        markDataState.postValue("")
                    }

                } else {
                    // On failure the mark data is cleared and state comes from local tables: a
                    // history record with collectState 0 posts true, otherwise nothing is posted
                    // for collection.
                    Logger.d("ArticleDetailViewModel", "getArticleDetailState:error")
                    markDataState.postValue("")

                    val dbRecord = database.getHistoryDao().getCollection(
                        mArticle?.articleNo!!, openId
                    )
                    if (dbRecord != null && dbRecord.collectState == 0) {
                        beCollectedState.postValue(true)
                    }

                    // A null authorId ends this emission through return@collect before any
                    // subscription state is posted; a missing author record posts false.
                    val subscribeRecord = database.getCacheDao().getAuthor(
                        mArticle?.authorId ?: return@collect
                    )
                    hasSubscribeState.postValue(subscribeRecord?.state == 1)
                }
            }
        }

    }

    /**
     * 增加文章标注
     */
    fun uploadMark(map: HashMap<String, Any?>) {
        launchInViewModelScope {
            // The map is cast to non-null values for the repository, and markAddedState gets true
            // or false for each emitted result.
            articleRepository.postArticleData(map as HashMap<String, Any>).collect {
                if (it.isSuccess) {
                    markAddedState.postValue(true)
                    Logger.d("ArticleDetailViewModel", "addMarkServer：succeeded")
                } else {
                    Logger.d("ArticleDetailViewModel", "addMarkServer：error")
                    markAddedState.postValue(false)
                }
            }
        }
    }

    /**
     * 删除文章标注
     */
    fun deleteMark(map: HashMap<String, Any?>) {
        launchInViewModelScope {
            // Deletion goes through postArticleStats and reports its outcome on deleteMarkState.
            articleRepository.postArticleStats(map as HashMap<String, Any>).collect {
                if (it.isSuccess) {
                    Logger.d(
                        "ArticleDetailViewModel",
                        "deleteMarkServer succeeded"
                    )
                    deleteMarkState.postValue(true)
                } else {
                    Logger.d(
                        "ArticleDetailViewModel",
                        "deleteMarkServer  error"
                    )
                    deleteMarkState.postValue(false)
                }
            }
        }
    }

    /**
     * 从服务器获取断点续读数据
     */
    fun loadBreakPointFromServer(from: Int?) {
        Logger.d("ArticleDetailViewModel", "getBreakPointDataFromServer:from=$from")
        // A new ArticleRemoteRepo is created on each call; the from argument is only logged.
        viewModelScope.launch {
            ArticleRemoteRepo().fetchBreakPointData().collect {
                val isSuccess = it?.isSuccess
                val data = it?.getDataOrNull()
                Logger.d(
                    "ArticleDetailViewModel",
                    "getBreakPointDataFromServer:succeeded = $isSuccess,data=${data?.toString()}"
                )
                // Only a successful, non-null result with saveType 1 is kept, and it is also
                // stored in ArticleLocalRepo.lastBreakData.
                if (isSuccess == true && data != null && data.saveType == 1) {
                    ArticleLocalRepo.lastBreakData = data
                    breakPointServerState.postValue(data)
                } else {
                    breakPointServerState.postValue(BreakPointData())
                }
            }
        }
    }

    // 从本地获取断点信息
    fun loadBreakPointFromLocal(from: Int?) {
        Logger.d("ArticleDetailViewModel", "getBreakPointDataFromLocal:from=$from")
        // The load runs on the IO dispatcher, so postValue hands the result to the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val data = ArticleLocalRepo.loadBreakData()
            breakPointLocalState.postValue(data ?: BreakPointData())
        }
    }

    fun setBreakPointData(breakData: BreakPointData) {
        Logger.d("article_ArticleViewModel", "setBreakPointData:")
        viewModelScope.launch(Dispatchers.IO) {
            // The write runs on IO and nothing waits for it; the 6 is passed to saveBreakData
            // unchanged.
            ArticleLocalRepo.saveBreakData(breakData, 6)
        }
    }

    /**
     * A collection without annotation delegates with an empty mark string.
     */
    fun buildFavorParams(favorType: String): HashMap<String, Any?> {
        return buildFavorParamsWithMark(favorType, "")
    }

    /**
     * 准备收藏或者标注要发送的数据
     */
    fun buildFavorParamsWithMark(favorType: String, markData: String?): HashMap<String, Any?> {
        // One timestamp goes into the request and, for "article" favors, onto mArticle itself
        // before serialization, so favorData carries the same value.
        val collectionTime = System.currentTimeMillis()
        if (favorType == "article") {
            mArticle?.collectionTime = collectionTime
        }
        val params = HashMap<String, Any?>()

        params["openId"] = AccountManager.getOpenId() ?: ""
        params["collectionTime"] = collectionTime
        // Gson serializes the whole current article; a null mArticle yields the JSON text "null".
        params["favorData"] = Gson().toJson(mArticle).toString()
        params["favorTypes"] = arrayOf(favorType)
        params["articleNo"] = mArticle?.articleNo
        params["markData"] = markData
        // requestFrom is "nex" when FoldableUtils reports a foldable device and "phone" otherwise.
        params["requestFrom"] = if (FoldableUtils.isFoldableDevice()) "nex" else "phone"
        params["vaid"] = DeviceInfoUtils.getVaid()

        return params
    }

    /**
     * Article number and type are each sent as one-element arrays; a null mArticle puts null into
     * delArticleNos.
     */
    fun buildDeleteParams(type: String): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()

        params["openId"] = AccountManager.getOpenId() ?: ""
        params["delArticleNos"] = arrayOf(mArticle?.articleNo)
        params["delTypes"] = arrayOf(type)

        return params
    }

    /**
     * -------------------------------- 文章分享 ------------------------------------
     */

    /**
     *  分享文章链接
     */
    fun shareArticle(vShare: VShare, parentView: View, webview: View, displayArea: Int) {
        // Nothing is shared or reported when the article or its originalUrl is null.
        mArticle?.originalUrl?.let {
            vShare.shareWebPage(
                parentView, it, mEnterSource, mArticle?.intro, webview,
                "1", mArticle?.articleNo, displayArea
            )
            ShareReport.reportNewsShare(
                mArticle?.articleNo,
                "1", "1", "1"
            )
        }
    }

    /**
     * 保存图片到相册
     */
    fun savePic(ctx: Context, startIndex: Int, picUrls: Array<String>) {
        // An index outside picUrls is only logged, e.g. startIndex 3 with three URLs saves
        // nothing.
        if (startIndex in picUrls.indices) {
            val urlChosen = picUrls[startIndex]
            Logger.d("ArticleDetailViewModel", "save pic url $urlChosen")
            viewModelScope.launch(Dispatchers.IO) {
                // Cached bytes are tried first; Glide is used only when there is no cache entry or
                // decoding returned null.
                var bitmapPrepared = CacheProvider.readCache(ctx, urlChosen)?.let {
                    Logger.d("ArticleDetailViewModel", "get image from cache")
                    BitmapFactory.decodeByteArray(it, 0, it.size)
                }
                if (bitmapPrepared == null) {
                    Logger.d("ArticleDetailViewModel", "get image from glide")
                    val glideLoader = GlideImageLoader(ctx)
                    bitmapPrepared = glideLoader.loadBitmap(urlChosen).getBitmap()
                }
                bitmapPrepared?.let {
                    // A save failure is logged and ends the coroutine, so no success toast
                    // appears; a null bitmap skips both save and toast.
                    try {
                        saveBitmapToAlbum(ctx, urlChosen, it)
                    } catch (e: Exception) {
                        Logger.e("ArticleDetailViewModel", "save pic error: ${e.message}")
                        return@launch
                    }
                    // 弹出 toast
                    withContext(Dispatchers.Main) {
                        ctx.showToast(
                            ctx.getString(R.string.article_save_pic_success)
                        )
                    }
                }
            }
        } else {
            Logger.e("ArticleDetailViewModel", "start index out of bound")
        }
    }

    /**
     * 分享图片
     */
    fun shareImg(
        ctx: Context,
        vShare: VShare,
        parentView: View,
        startIndex: Int,
        picUrls: Array<String>
    ) {
        if (startIndex in picUrls.indices) {
            val urlChosen = picUrls[startIndex]
            viewModelScope.launch(Dispatchers.IO) {
                var bitmapPrepared =
                    CacheProvider.readCache(ctx, urlChosen)?.let {
                        Logger.d("ArticleDetailViewModel", "get image from cache")
                        BitmapFactory.decodeByteArray(it, 0, it.size)
                    }
                if (bitmapPrepared == null) {
                    Logger.d("ArticleDetailViewModel", "get image from glide")
                    val glideLoader =
                        GlideImageLoader(ctx)
                    bitmapPrepared = glideLoader.loadBitmap(urlChosen).getBitmap()
                }

                bitmapPrepared?.let {
                    // Sharing touches views, so it switches back to Main; a null bitmap shares
                    // nothing.
                    withContext(Dispatchers.Main) {
                        vShare.shareImage(
                            parentView, urlChosen, it,
                            mEnterSource, source = mArticle?.articleNo
                        )
                    }
                }
            }
        } else {
            Logger.e("ArticleDetailViewModel", "start index out of bound")
        }
    }

    private fun saveBitmapToAlbum(context: Context, urlChosen: String, bmp: Bitmap) {
        Logger.d("ArticleDetailViewModel", "save bitmap to album")
        // Hashing the URL together with the current time gives each save its own name, so saving
        // the same image twice yields separate entries.
        val displayName =
            sha256Hex("$urlChosen${System.currentTimeMillis()}")
        // 保存图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // 适配Android 10
            // On Android 10 and later the image is inserted through MediaStore under Pictures,
            // then written through the returned URI as JPEG at quality 100.
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/")
            val imageUri = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
            )
            try {
                if (imageUri != null) {
                    val fos: OutputStream? =
                        context.contentResolver.openOutputStream(imageUri)
                    fos?.use { outputStream ->
                        bmp.compress(
                            Bitmap.CompressFormat.JPEG,
                            100,
                            outputStream
                        )
                        Logger.d(
                            "ArticleDetailViewModel", "save bitmap to album success, imageUri: $imageUri"
                        )
                    }
                }
            } catch (e: Exception) {
                Logger.e("ArticleDetailViewModel", "saveBmp tp album error: ${e.message}")
                // On a write failure the partly created entry is deleted and the exception
                // rethrown, so savePic catches it and skips the toast.
                imageUri?.let { context.contentResolver.delete(it, null, null) }
                throw e
            }
        } else { // 老的适配方案
            // Before Android 10 the older insertImage call is used; a null result throws, and the
            // scanner broadcast asks the system to index the new image.
            val uri = Uri.parse(
                MediaStore.Images.Media.insertImage(
                    context.contentResolver, bmp, displayName, ""
                ) ?: throw IllegalStateException("insert image returned null")
            )
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri
                )
            )
            Logger.d(
                "ArticleDetailViewModel", "save bitmap to album success under 29, imageUri: $uri"
            )
        }
    }

    /**
     * 进入举报页面
     */
    fun reportArticle(ctx: Context) {
        Logger.d("ArticleDetailViewModel", "go to report ac")
        // Requires a non-empty article number; the activity start and the level report share one
        // try, so a failing start also skips the report.
        if (!TextUtils.isEmpty(mArticle?.articleNo)) {
            try {
                ArticleReportActivity.start(ctx, mArticle?.articleNo!!, "1")
                ArticleDataReport.reportArticleLevel(mArticle?.articleNo, "1", "1", "1")
            } catch (e: Exception) {
                Logger.e("ArticleDetailViewModel", "go to report ac error: ${e.message}")
            }
        } else {
            Logger.d(
                "ArticleDetailViewModel", "not meet report param: articleNo=${mArticle?.articleNo}, " +
                    "articleType=${mArticle?.detailShowType}"
            )
        }
    }

    /**
     *   获取截屏
     */
    fun captureScreen(activity: Activity): Bitmap {
        // 获取当前window对象
        val window: Window = activity.window
        // 获取顶层ViewGroup
        val topView = window.decorView
        // 构建绘制缓存
        topView.buildDrawingCache()
        // 设置可以获取画布内容
        topView.isDrawingCacheEnabled = true
        // Both axes are scaled by 0.88, e.g. a 1080x2400 display gives roughly a 950x2112 bitmap.
        val matrix = Matrix()
        matrix.postScale(0.88f, 0.88f)

        // The first path crops the drawing cache at the display size; if that throws, the fallback
        // draws the decor view into an unscaled RGB_565 bitmap of the same size.
        return try {
            val cachedBitmap: Bitmap?
            // 获取屏幕尺寸
            val size: IntArray = DeviceDisplayUtils.getDisplaySize(activity)
            val w: Int = size[0]
            val h: Int = size[1]
            // 获取当前屏幕的截图
            cachedBitmap = Bitmap.createBitmap(
                topView.drawingCache,
                0,
                0,
                w,
                h,
                matrix,
                false
            )
            Logger.d("ArticleDetailViewModel", "get cachedBitmap,${cachedBitmap.byteCount}")
            cachedBitmap
        } catch (e: Exception) {
            Logger.e("ArticleDetailViewModel", "get bitmap error:$e")
            val bmp: Bitmap?
            val size: IntArray = DeviceDisplayUtils.getDisplaySize(activity)
            val w: Int = size[0]
            val h: Int = size[1]
            // 获取当前屏幕的截图
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
            val canvas = Canvas(bmp)
            topView.draw(canvas)
            bmp
        } finally {
            // The drawing cache is released on both paths, after either bitmap has been built.
            topView.destroyDrawingCache()
        }
    }
}
