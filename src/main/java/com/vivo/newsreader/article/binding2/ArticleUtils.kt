/*
 * Top-level helpers for the article list and for break-point records. insertClassifyItems and
 * createClassifyArticle place generated classify items into a list, and applyArticleStyle sets
 * view types and style fields on each entry in place. The texture helpers read a drawable or color
 * from a typed-array resource and fall back to a default resource on failure. The break-point
 * helpers build a BreakPointData through PreloadModel and save it via ArticleLocalRepo;
 * uploadBreakData may also send it through ArticleRemoteRepo, and getCurrentBreakData chooses
 * between a remote and a local record.
 */
package com.vivo.newsreader.article.binding2

import com.vivo.newsreader.common.base.BaseApplication
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.manage.ArticleDataManager
import com.vivo.newsreader.article.voice.ArticleVoiceManager
import com.vivo.newsreader.article.voice.ArticleDataManager as ArticleVoicePlayer
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.common.mvvm.result.getExceptionOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadModel
import com.vivo.newsreader.preload.repo.ArticleLocalRepo
import com.vivo.newsreader.preload.repo.ArticleRemoteRepo
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

private const val TAG = "ArticleUtils"

/**
 * Copies list into a new list and, when isArticleRead is true, follows each article whose
 * osArticle has a non-null classifyText with an item from createClassifyArticle. For [A with
 * classifyText "quote", B with no osArticle] the result is [A, item, B]; with isArticleRead false
 * it is [A, B].
 */
fun insertClassifyItems(
    list: List<ArticleData>,
    classifyCoOutside: Int,
    isArticleRead: Boolean
): List<ArticleData> {
    val dataList = ArrayList<ArticleData>()
    for (article in list) {
        dataList.add(article)
        if (isArticleRead) {
            // continue skips only the extra item; the article itself was already added above.
            val osArticle = article.osArticle?: continue
            val classifyText = osArticle.classifyText?: continue
            dataList.add(createClassifyArticle(classifyText, classifyCoOutside))
        }
    }
    return dataList
}

/**
 * Classify type 0 gives 101, and any type other than 0, 1 or 2 gives 106. For example,
 * classifyCoType 2 with "CoWeek" yields 103. classifyText only picks the view type and is not
 * stored on the item.
 */
fun createClassifyArticle(classifyText: String, classifyCoType: Int): ArticleData {
    val article = ArticleData()
    val osArticle = OsArticle()
    when(classifyCoType){
        0 -> osArticle.viewType = 101
        1, 2 -> {
            osArticle.viewType = when (classifyText) {
                "quote", "AuthorSuggestion", "common" -> 102
                else -> 103
            }
        }
        else -> osArticle.viewType = 106
    }
    article.osArticle = osArticle
    return article
}

/**
 * Mutates each template's osArticle in place and returns a new list holding the same objects. A
 * null templatesList yields an empty list, and templates without an osArticle are kept unchanged.
 */
fun applyArticleStyle(
    templatesList: List<ArticleData>?,
    textureIndex: Int,
    fontSize: Int,
    listModeType: Int,
    isNavBarShown: Boolean,
    isDarkMode: Boolean
): List<ArticleData> {
    val dataList = ArrayList<ArticleData>()
    if (templatesList != null) {
        for (template in templatesList) {
            val osArticle = template.osArticle
            if (osArticle != null) {
                val classifyText = osArticle.classifyText
                // A classifyText not named in the when below leaves viewType as it was. A null
                // classifyText skips the type step but still gets the style fields.
                if (classifyText != null) {
                    // 按样式和字号 (0/1/2) 确定条目类型, 其他字号为 106
                    when (classifyText) {
                        "quote" -> {
                            // For example, fontSize 1 gives 4 here.
                            osArticle.viewType = when (fontSize) {
                                0 -> 3
                                1 -> 4
                                2 -> 5
                                else -> 106
                            }
                        }
                        "common" -> {
                            osArticle.viewType = when (fontSize) {
                                0 -> 0
                                1 -> 1
                                2 -> 2
                                else -> 106
                            }
                        }
                        "bigGraphOne" -> osArticle.viewType = 6
                        "bigGraphTwo" -> osArticle.viewType = 7
                        "multiGraphOne", "multiGraphTwo", "multiGraphThree"
                        -> osArticle.viewType = 15
                        "CoWeek" -> osArticle.viewType = 13
                        "AuthorSuggestion" -> osArticle.viewType = 14
                        "CoTopic" -> osArticle.viewType = 12
                        "CoInsight" -> osArticle.viewType = 11
                        "CoLargeFont" -> osArticle.viewType = 10
                        "CoBigGraph" -> osArticle.viewType = 16
                    }
                }
                osArticle.texture = textureIndex
                osArticle.fontType = fontSize
                osArticle.listModeType = listModeType
                osArticle.setNavBarOn(isNavBarShown)
                osArticle.isFold = isDarkMode
            }
            dataList.add(template)
        }
    }
    return dataList
}

/**
 * In night mode a plain black drawable is returned and index is ignored.
 */
fun getTextureDrawable(ctx: Context, index: Int): Drawable? {
    return if (NightModeManager.isNightMode(ctx)) {
        ColorDrawable(Color.BLACK)
    } else {
        loadTextureDrawable(
            ctx,
            index,
            ArticleResources.Array.texture_array,
            ArticleResources.ArticleDrawableResources.texture00
        )
    }
}

/**
 * The typed array is recycled in finally, so it is released both after a read and when getDrawable
 * throws. Any exception is logged and the default drawable is returned. A null from getDrawable is
 * returned as is, without the fallback.
 */
fun loadTextureDrawable(ctx: Context, index: Int, resArrayId: Int, defaultId: Int): Drawable? {
    try {
        val textureArray = ctx.resources.obtainTypedArray(resArrayId)
        try {
            return textureArray.getDrawable(index)
        } finally {
            textureArray.recycle()
        }
    } catch (e: Exception) {
        NewsLog.e(TAG, "getTexture drawable error: ${e.message}")
    }
    return AppCompatResources.getDrawable(ctx, defaultId)
}

fun getTextureColor(ctx: Context, index: Int, resArrayId: Int, defaultId: Int): Int {
    try {
        val textureArray = ctx.resources.obtainTypedArray(resArrayId)
        try {
            // The default color is also passed here, so an entry with no value yields it without
            // reaching the catch.
            return textureArray.getColor(index, ctx.getColor(defaultId))
        } finally {
            textureArray.recycle()
        }
    } catch (e: Exception) {
        NewsLog.e(TAG, "get texture color error: ${e.message}")
    }
    return ctx.getColor(defaultId)
}

/**
 * 上传断点数据
 * @param article 被断点的文章
 * @param detailMsg 断点的文章信息
 * @param currentPageFrom 当前的页面来源
 */
fun uploadBreakData(article: OsArticle?, detailMsg: String?, currentPageFrom: Int?) {
    NewsLog.d(TAG, "uploadBreakData:from=$currentPageFrom")
    // A null article stops here after the log line. Everything after this runs in a new
    // IO-dispatcher coroutine, so the call returns before the save or upload is done.
    article ?: return
    CoroutineScope(Dispatchers.IO).launch {
        val articleData = ArticleData()
        articleData.osArticle = article
        val breakData = PreloadModel.buildBreakPointData(
            articleData,
            1,
            detailMsg,
            ArticleDataManager.channelTag,
            ArticleVoiceManager.buildBreakVoiceData(article)
        )
        // The record is saved locally before the upload checks, so it is kept even when offline,
        // logged out or when upload is not allowed.
        ArticleLocalRepo.saveBreakData(breakData, 1)
        if (PreloadModel.shouldUploadBreakData() && AccountManager.isLoggedIn() &&
            NetworkManager.isNetworkConnected(BaseApplication.INSTANCE)) {
            ArticleRemoteRepo().uploadBreakPointData(breakData).collect {
                NewsLog.d(TAG, "uploadBreakPointData:succeeded = ${it?.isSuccess}," +
                        "data=${it?.getDataOrNull()?.toString()}")
                // A null emission also counts as failure, since its isSuccess is not true. Each
                // failure is reported with error subtype 8.
                if (it?.isSuccess != true) {
                    ErrorReporter.report(
                        errorSubType = 8,
                        context = ReportContext.ReportSourceDefault(),
                        category = ReportCategory.NetworkErrorCategory(),
                        extraMsg = "src: article detail \n" +
                                "articleNo : ${article?.articleNo} \n" +
                                "title : ${article?.title} \n" +
                                "url : ${article?.originalUrl}" +
                                "detailMsg : $detailMsg",
                        throwable = it.getExceptionOrNull()
                    )
                }
            }
        }
    }
}

/**
 * Runs on the caller's thread and never uploads. It records the voice player's current article
 * when article reading is open, otherwise an empty OsArticle. The detail message is that article's
 * JSON, and the save passes 2 where uploadBreakData passes 1.
 */
fun updateBreakCache(){
    NewsLog.d(TAG, "updateBreakCache:")
    val articleData = ArticleData()
    val osArticle : OsArticle = if (ArticleVoiceManager.isOpenArticleRead()){
        ArticleVoicePlayer.getCurrentArticle() ?: OsArticle()
    } else {
        OsArticle()
    }
    articleData.osArticle = osArticle
    val breakData = PreloadModel.buildBreakPointData(
        articleData,
        1,
        PreloadModel.toArticleJson(osArticle),
        ArticleDataManager.channelTag,
        ArticleVoiceManager.buildBreakVoiceData(osArticle)
    )
    ArticleLocalRepo.saveBreakData(breakData,2)
}

/**
 * 获取当前应该显示的断点数据
 * @param remoteBreakData 服务端断点的记录
 * @param localBreakData 本地断点的记录
 */
fun getCurrentBreakData(
    remoteBreakData: BreakPointData?,
    localBreakData: BreakPointData?,
    currentPageFrom: Int
): BreakPointData? {
    NewsLog.d(TAG, "getCurrentBreakData:type=$currentPageFrom")
    // Stays null for any currentPageFrom other than 0, 1 or 2.
    var breakData: BreakPointData? = null
    //两端都有时取较新的, 否则取文章号不为空的一端
    if (currentPageFrom == 0) {
        // When both records have saveType 1, a tie goes to local and a missing saveTime counts as
        // 0. For example, remote 200 and local 150 give remote, while 150 and 150 give local.
        if (remoteBreakData?.saveType == 1
            && localBreakData?.saveType == 1){
            val remoteSavedTime = remoteBreakData.saveTime ?: 0L
            val localSavedTime = localBreakData.saveTime ?: 0L
            NewsLog.d(TAG, "getCurrentBreakData:remoteSavedTime=$remoteSavedTime,localSavedTime=$localSavedTime")
            breakData = if (remoteSavedTime > localSavedTime) {
                remoteBreakData
            } else {
                localBreakData
            }
        }
        else if (remoteBreakData?.saveType == 1
            && !remoteBreakData.article?.osArticle?.articleNo.isNullOrEmpty()) {
            // Only one side can have saveType 1 here. It is chosen only if its article number is
            // non-empty; otherwise the result stays null.
            NewsLog.d(TAG, "getCurrentBreakData:remoteBreakData")
            breakData = remoteBreakData
        }
        else if (localBreakData?.saveType == 1
                && !localBreakData.article?.osArticle?.articleNo.isNullOrEmpty()) {
            NewsLog.d(TAG, "getCurrentBreakData:localBreakData")
            breakData = localBreakData
        }
    }
    else if (currentPageFrom == 1 || currentPageFrom == 2) {
        // When local lacks saveType 1, the remote record is returned unchecked, even if it is null
        // or has another saveType.
        if (localBreakData?.saveType != 1) {
            NewsLog.d(TAG, "getCurrentBreakData:remoteBreakData")
            //本地没有缓存数据时，直接返回远端数据
            breakData = remoteBreakData
        } else  {
            //远端和本地都有数据时，仅在远端较新时返回远端数据
            if (remoteBreakData?.saveType == 1
                && localBreakData.saveType == 1
            ) {
                val remoteSavedTime = remoteBreakData.saveTime ?: 0L
                val localSavedTime = localBreakData.saveTime ?: 0L
                NewsLog.d(TAG, "getCurrentBreakData:remoteSavedTime=$remoteSavedTime,localSavedTime=$localSavedTime")
                // With remote 150 and local 200, or with equal times, breakData stays null. The
                // local record is never returned for these page sources.
                if (remoteSavedTime > localSavedTime) {
                    breakData = remoteBreakData
                }
            }
        }
    }
    return breakData
}

/**
 * The JVM name keeps this extension from clashing with the top-level getTextureColor, since both
 * would compile to a static method taking (Context, Int, Int, Int).
 */
@JvmName("getTextureColorOf")
fun Context.getTextureColor(index: Int, resArrayId: Int, defaultId: Int): Int = getTextureColor(this, index, resArrayId, defaultId)
