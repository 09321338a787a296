/*
 * Provides helpers that build the article detail page: picking image URLs by type, turning an
 * OsArticle into a JSON string, and building the detail URL. The detail URL carries the rendering
 * state: texture, font size, note support, device kind, fold state, the inner-screen override and
 * night mode. Note support is read from the notes app's metadata only once and kept in a
 * file-level cache, which setSupportAddNote can replace or reset. Location parameters are appended
 * separately by addLocationParam, and only for two enter-page values.
 */
package com.vivo.newsreader.common.utils

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.google.gson.Gson
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleImageBean
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.base.model.OsArticleDetail
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.log.NewsLog
import java.net.URLEncoder

/**
 * Cached note-support result; null means it has not been computed yet, so the next
 * isSupportAddNote call queries the package manager again.
 */
private var supportAddNote: Boolean? = null

fun setSupportAddNote(value: Boolean?) {
    supportAddNote = value
}

/**
 * 获取指定类型的第一张图片地址
 *
 * @param list 图片列表
 * @param imageType 图片类型
 * @return 图片地址，没有时返回空字符串
 */
fun findImageUrlByType(list: List<ArticleImageBean?>?, imageType: String): String {
    // A null list, or no bean with the exact type, yields an empty string.
    if (list != null) {
        for (bean in list) {
            if (bean == null || bean.imageType != imageType) {
                continue
            }
            // The first non-null bean whose type matches wins, even if its URL is null, in which
            // case the result is an empty string and later beans are not checked.
            return bean.imageUrl ?: ""
        }
    }
    return ""
}

@JvmName("imageUrlByType")
fun List<ArticleImageBean?>?.findImageUrlByType(imageType: String) = findImageUrlByType(this, imageType)

fun articleToJson(article: OsArticle?, contentState: String?, position: String?) = article.toJson(contentState, position)

/**
 * 是否支持添加到记事本
 *
 * @return true为支持
 */
fun isSupportAddNote(): Boolean {
        // A cached value, including one set from outside through setSupportAddNote, is returned
        // without touching the package manager.
        if (supportAddNote != null) {
            return supportAddNote!!
        }
        // 通过记事本app的meta-data判断是否支持，结果只判断一次并缓存
        var support = false
        try {
            // If the notes package is not installed, the exception is logged and false is cached,
            // so later calls do not retry unless the cache is reset to null.
            val appInfo: ApplicationInfo = BaseApplication.INSTANCE.packageManager
                .getApplicationInfo("com.android.notes", PackageManager.GET_META_DATA)
            if (appInfo.metaData != null) {
                support =
                    appInfo.metaData.getBoolean("support_share_to_note", false)
            }
        } catch (e: Exception) {
            NewsLog.error("isSupportAddNote", "e=$e")
        }
        supportAddNote = support
        return support
}

/**
 * 通过文章组装json
 *
 * @receiver 文章，为空时返回空字符串
 * @return json string
 */
fun OsArticle?.toJson(contentState: String?, position: String?): String {
    // Copies the listed article fields into a new OsArticleDetail; contentState is stored as
    // contentType and position as location, so the article's own values for those two are not
    // used.
    if (this == null) {
        return ""
    }
    val articleDetailENtity = OsArticleDetail()
    articleDetailENtity.articleNo = articleNo
    articleDetailENtity.audioUrl = audioUrl
    articleDetailENtity.authorId = authorId
    articleDetailENtity.channel = channel
    articleDetailENtity.classifyText = classifyText
    articleDetailENtity.collectionTime = collectionTime
    articleDetailENtity.detailShowType = detailShowType
    articleDetailENtity.from = from
    articleDetailENtity.fromIcon = fromIcon
    articleDetailENtity.originalUrl = originalUrl
    articleDetailENtity.postTime = postTime
    articleDetailENtity.source = source
    articleDetailENtity.title = title
    articleDetailENtity.token = token
    articleDetailENtity.pcUrl = pcUrl
    articleDetailENtity.contentType = contentState
    articleDetailENtity.location = position
    val gson = Gson()
    try {
        return gson.toJson(articleDetailENtity)
    } catch (ignored: Exception) {
    }
    // Reached only when Gson serialization throws; callers then get an empty string, the same as
    // for a null article.
    return ""
}

/**
 * 在url后面拼接字段
 *
 * @param url String
 * @param fontSizeGrade 字号
 * @param article OsArticle
 * @return String
 */
fun buildArticleUrl(url: String, texture: Int, fontSizeGrade: Int, article: OsArticle): String {
    var url = url
    // 获取vivoBusiness的值，并在其后追加220310
    try {
        // Appends the fixed suffix to the existing value in place, for example vivoBusiness=abc
        // becomes vivoBusiness=abc220310; when the parameter is absent the search text is
        // vivoBusiness=null, so the URL normally stays unchanged.
        val vivoBusiness: String? = Uri.parse(url)?.getQueryParameter("vivoBusiness")
        val newVivoBusiness = vivoBusiness + "220310"
        url = url.replace(
            "vivoBusiness=$vivoBusiness",
            "vivoBusiness=$newVivoBusiness"
        )
    } catch (e: Exception) {
        NewsLog.error("ArticleUtil", "getUrlSuffix: e = $e")
    }
    var linkUrl = url
    linkUrl += if (url.contains("?")) {
        "&clientVer=1" +
                "&texture=$texture" +
                "&fontSizeGrade=$fontSizeGrade" +
                "&showAddNote=${isSupportAddNote()}" +
                "&postTime=" + article.postTime +
                "&source=" + URLEncoder.encode(
            article.from ?: "unknown",
            "UTF-8"
        )
    } else {
        "?clientVer=1" +
                "&texture=$texture" +
                "&fontSizeGrade=$fontSizeGrade" +
                "&showAddNote=${isSupportAddNote()}" +
                "&postTime=" + article.postTime +
                "&source=" + URLEncoder.encode(
            article.from ?: "unknown",
            "UTF-8"
        )
    }
    // These parameters always use "&", which is valid because the block above has already started
    // a query string.
    linkUrl += "&device=" + if (FoldableUtils.isFoldableDevice()) {
        "nex"
    } else {
        "phone"
    }
    linkUrl += "&foldState=" + FoldableUtils.getFoldState(BaseApplication.INSTANCE)
    linkUrl += "&multiState=" + FoldableUtils.isInnerScreenOverride()
    linkUrl += "&nightModeState=" + NightModeManager.nightModeState
    return linkUrl
}

fun addLocationParam(url: String, article: OsArticle, enterPage: Int? = 8): String {
    NewsLog.debug("ArticleUtil", "addLocationParam: enterPage = $enterPage")
    var articleUrl = url
    // Returns the URL unchanged when it is empty or when enterPage is anything other than 7 or 8,
    // including null; the default of 8 lets the parameters through.
    if (articleUrl.isEmpty() || enterPage != 8 && enterPage != 7) {
        return articleUrl
    }
    // Both values must be non-empty; the "&" prefix assumes the URL already has a query string, as
    // buildArticleUrl output does.
    if (!article.contentType.isNullOrEmpty() && !article.location.isNullOrEmpty()) {
        articleUrl += "&contentType=${article.contentType}&contentLocation=${article.location}"
    }
    return articleUrl
}

fun isEnterPageValid(enterPage: String): Boolean {
    return true
}
