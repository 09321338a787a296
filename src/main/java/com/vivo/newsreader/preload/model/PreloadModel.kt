/*
 * Gathers what the app should fetch ahead of time from lists of articles, and builds the records
 * used to save and restore reading break points. collectArticleUrls walks each article and its
 * selection articles. It sends HTML links to one caller list and image links to another, and hands
 * articles that have image templates to collectImageUrls, which picks URLs by layout type. The
 * break-point helpers read two preference switches, build a BreakPointData stamped with the
 * current time and the device model, and write an article as a small JSON object with zero
 * progress.
 */
package com.vivo.newsreader.preload.model

import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.ArticleImageBean
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.common.utils.findImageUrlByType
import com.vivo.newsreader.log.NewsLog
import org.json.JSONObject

/**
 * 预下载功能 Model
 */
object PreloadModel {

    private var mobileDataExceeded = false
    private var authorized = true

    private val channelNames = listOf("main","society","finance","technology","entertainment","life")

    /**
     * 移动流量是否超限
     */
    fun setMobileDataExceeded(value: Boolean) {
        mobileDataExceeded = value
    }

    /**
     * 记录是否获取权限
     */
    fun setAuthorized(value: Boolean) {
        authorized = value
    }

    /**
     * 预下载功能开关
     */
    fun isPreloadEnabled(): Boolean {
        return true
    }

    /**
     * 收集文章中的图片和链接
     *
     * @param list 要收集的文章列表
     * @param h5Urls 保存收集到的Html文章链接
     * @param imgUrls 保存收集到的图片链接
     */
    fun collectArticleUrls(list: List<ArticleData
    >, h5Urls: ArrayList<String>, imgUrls: ArrayList<String>) {
        // Results are appended to the caller's lists, which are neither cleared nor deduplicated,
        // so an image shared by two articles is added twice.
        list.forEach {
            it.osArticle?.originalUrl?.let { it1 ->
                h5Urls.add(it1)
            }
            // Articles without image templates fall back to their plain image list, each entry
            // added through toString. Articles with templates get only the URLs that their layout
            // type selects.
            if (it.osArticle?.imageModels.isNullOrEmpty()) {
                // 其他类型或多图-单图/多图
                it.osArticle?.images?.let { urls ->
                    urls.forEach { url ->
                        imgUrls.add(url.toString())
                    }
                }
            } else {
                // 自闭环
                collectImageUrls(it.osArticle?.classifyText, it.osArticle?.manualImage, it.osArticle?.imageModels, imgUrls)
            }
            // 精选文章合集
            it.osArticle?.selectionArticles?.forEach { itt ->
                itt?.originalUrl?.let { it2 ->
                    h5Urls.add(it2)
                }
                // A selection entry may be null. The safe calls skip it for links, and the empty
                // check sends a null entry to the plain-image branch, where it adds nothing.
                if (itt?.imageModels.isNullOrEmpty()) {
                    // 其他类型或多图-单图/多图
                    itt?.images?.let { urls ->
                        urls.forEach { url ->
                            imgUrls.add(url.toString())
                        }
                    }
                } else {
                    // 自闭环
                    collectImageUrls(itt?.classifyText, itt?.manualImage, itt?.imageModels, imgUrls)
                }
            }
        }
    }


    /**
     * 从 【图片列表】中解析出 【需要加载的图片url】
     *
     * @param classifyText 排版类型,决定显示的图片尺寸
     * @param manualImage 手动裁剪的图片(可能为空)
     * @param imageModels 排版对应的图片模版
     * @param imgUrls 解析的图片需要添加到的列表
     */
    fun collectImageUrls(classifyText: String?, manualImage: String?, imageModels: List<ArticleImageBean>?, imgUrls: ArrayList<String>) {
        // A null template list adds nothing, even for operation-card types whose hand-cropped
        // image does not otherwise depend on the templates.
        if (imageModels == null) {
            return
        }
        // The layout type decides which template styles are looked up. Each URL found is added
        // only if it is non-empty, in the fixed order of its branch. For example, a
        // "multiGraphOne" article whose templates lack the right-2 style adds two URLs: left-1,
        // then right-1. Unknown or null types add nothing.
        when (classifyText) {
            "common" -> {
                // 单图
                val smallStyleUrl = imageModels.findImageUrlByType(ArticleStyles.getSmallStyle())
                if (!smallStyleUrl.isNullOrEmpty()) {
                    imgUrls.add(smallStyleUrl)
                }
                val middleStyleUrl = imageModels.findImageUrlByType(ArticleStyles.getMiddleStyle())
                if (!middleStyleUrl.isNullOrEmpty()) {
                    imgUrls.add(middleStyleUrl)
                }
                val bigStyleUrl = imageModels.findImageUrlByType(ArticleStyles.getBigStyle())
                if (!bigStyleUrl.isNullOrEmpty()) {
                    imgUrls.add(bigStyleUrl)
                }
            }
            "bigGraphOne" -> {
                // 大图1
                val bigGraph1StyleUrl = imageModels.findImageUrlByType(ArticleStyles.getBigGraph1Style())
                if (!bigGraph1StyleUrl.isNullOrEmpty()) {
                    imgUrls.add(bigGraph1StyleUrl)
                }
            }
            "bigGraphTwo" -> {
                // 大图2
                val bigGraph2StyleUrl = imageModels.findImageUrlByType(ArticleStyles.getBigGraph2Style())
                if (!bigGraph2StyleUrl.isNullOrEmpty()) {
                    imgUrls.add(bigGraph2StyleUrl)
                }
            }
            "multiGraphOne" -> {
                // 多图1 左1右1右2
                val multiGraph1Left1StyleUrl = imageModels.findImageUrlByType(ArticleStyles.getMultiGraph1Left1Style())
                if (!multiGraph1Left1StyleUrl.isNullOrEmpty()) {
                    imgUrls.add(multiGraph1Left1StyleUrl)
                }
                val multiGraph1Right1StyleUrl = imageModels.findImageUrlByType(ArticleStyles.getMultiGraph1Right1Style())
                if (!multiGraph1Right1StyleUrl.isNullOrEmpty()) {
                    imgUrls.add(multiGraph1Right1StyleUrl)
                }
                val multiGraph1Right2StyleUrl = imageModels.findImageUrlByType(ArticleStyles.getMultiGraph1Right2Style())
                if (!multiGraph1Right2StyleUrl.isNullOrEmpty()) {
                    imgUrls.add(multiGraph1Right2StyleUrl)
                }
            }
            "multiGraphTwo" -> {
                // 多图2 左1左2右1
                val multiGraph2Left1StyleUrl = imageModels.findImageUrlByType(ArticleStyles.getMultiGraph2Left1Style())
                if (!multiGraph2Left1StyleUrl.isNullOrEmpty()) {
                    imgUrls.add(multiGraph2Left1StyleUrl)
                }
                val multiGraph2Left2StyleUrl = imageModels.findImageUrlByType(ArticleStyles.getMultiGraph2Left2Style())
                if (!multiGraph2Left2StyleUrl.isNullOrEmpty()) {
                    imgUrls.add(multiGraph2Left2StyleUrl)
                }
                val multiGraph2Right1StyleUrl = imageModels.findImageUrlByType(ArticleStyles.getMultiGraph2Right1Style())
                if (!multiGraph2Right1StyleUrl.isNullOrEmpty()) {
                    imgUrls.add(multiGraph2Right1StyleUrl)
                }
            }
            "multiGraphThree" -> {
                // 多图3
                val multiGraph3UpLeft1Style = imageModels.findImageUrlByType(ArticleStyles.getMultiGraph3UpLeft1Style())
                if (!multiGraph3UpLeft1Style.isNullOrEmpty()) {
                    imgUrls.add(multiGraph3UpLeft1Style)
                }
                val multiGraph3UpRight1StyleUrl = imageModels.findImageUrlByType(ArticleStyles.getMultiGraph3UpRight1Style())
                if (!multiGraph3UpRight1StyleUrl.isNullOrEmpty()) {
                    imgUrls.add(multiGraph3UpRight1StyleUrl)
                }
                val multiGraph3Down1StyleUrl = imageModels.findImageUrlByType(ArticleStyles.getMultiGraph3Down1Style())
                if (!multiGraph3Down1StyleUrl.isNullOrEmpty()) {
                    imgUrls.add(multiGraph3Down1StyleUrl)
                }
            }
            "CoLargeFont", "CoTopic", "CoInsight",
            "AuthorSuggestion", "CoBigGraph", "CoWeek" -> {
                // 自闭环 运营卡片
                manualImage ?.let {
                    // Operation cards use only the hand-cropped image, and the templates are not
                    // consulted for them.
                    if (manualImage.isNotEmpty()) {
                        imgUrls.add(manualImage)
                    }
                }
            }
            else -> {
                // 自闭环
            }
        }
    }

    /**
     * 获取是否需要继续浏览
     */
    fun shouldRestoreBreakData() : Boolean {
        // A fresh delegate is created on each call, and every access to a delegated local goes
        // through it, so the log line and the return each read the stored value.
        val breakContinueState by PreferenceDelegate("more_setting_break_continue", true)
        NewsLog.debug("PreloadModel", "shouldRestoreBreakData,breakContinueState:" + breakContinueState)
        return breakContinueState
    }

    /**
     * 是否保存点读文断点数据
     */
    fun shouldUploadBreakData() : Boolean {
        // Follows the same pattern as shouldRestoreBreakData but uses a separate preference key,
        // so restoring and saving break points are switched independently.
        val breakContinueState by PreferenceDelegate("more_setting_auto_break_continue", true)
        NewsLog.debug("PreloadModel", "shouldUploadBreakData,breakContinueState:" + breakContinueState)
        return breakContinueState
    }

    /**
     * Builds a break-point snapshot from the arguments. Each argument may be null and is stored as
     * given, with no checks.
     */
    fun buildBreakPointData(
        article: ArticleData?,
        saveType: Int?,
        detailMsg: String?,
        channel: String?,
        voiceData: String?
    ): BreakPointData = BreakPointData().apply {
        this.article = article
        this.saveType = saveType
        this.detailMsg = detailMsg
        this.channel = channel
        // The save time is the moment of building, in epoch milliseconds, not the moment the
        // record is later stored or uploaded.
        saveTime = System.currentTimeMillis()
        this.voiceData = voiceData
        // The token is null when the article or its osArticle is null.
        reqToken = article?.osArticle?.token
        // The product model falls back to an empty string when it is unavailable, while the market
        // model is stored exactly as returned.
        model = DeviceInfoUtils.getProductModel()?: ""
        innerModel = DeviceInfoUtils.getMarketModel()
    }

    //文章json
    fun toArticleJson(article: OsArticle?): String {
        // With a null article or a null articleNo, org.json's put with a null value stores no key,
        // so the result holds only the progress field. If building the object throws, a string
        // template writes the same two fields instead, with articleNo inserted as its text form.
        return try {
            val jsonObject = JSONObject()
            jsonObject.put("articleNo",article?.articleNo);
            jsonObject.put("progress",0);
            jsonObject.toString()
        } catch (e: Exception) {
            """
                 {"articleNo": ${article?.articleNo},"progress": 0}
              """.trimIndent()
        }
    }
}
