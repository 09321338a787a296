/*
 * Opens the article detail screen through an explicit component name. It packs the article,
 * enter-page type, channel, child type and an optional read list into the extras, and logs any
 * launch failure instead of throwing.
 */
package com.vivo.newsreader.common.utils

import android.content.Context
import android.content.Intent
import com.vivo.newsreader.common.base.model.CollectionBean
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.log.NewsLog
import java.util.ArrayList

object IntentUtils {

    /**
     * 启动文章详情页面
     *
     * @param context 上下文
     * @param article 文章
     */
    fun goArticleDetailActivity(
        context: Context?,
        article: OsArticle?,
        fromType: Int?,
        channel: String? = "undefind",
        flag: Int = Intent.FLAG_ACTIVITY_SINGLE_TOP,
        mChildType: String = "",
        readList: ArrayList<CollectionBean>? = null
    ) {
        try {
            val intent = Intent()
            // The target is named by package and class strings, so renaming the activity breaks
            // this launch without any compile-time error.
            intent.setClassName(
                "com.vivo.newsreader",
                "com.vivo.newsreader.article.view.ArticleDetailActivity"
            )
            intent.putExtra("extra_article_info", article)
            intent.putExtra("extra_enter_article_page", fromType)
            intent.putExtra("extra_enter_channel", channel)
            intent.putExtra("extra_child_type", mChildType)
            intent.putParcelableArrayListExtra("extra_read_list", readList)
            // Replaces every intent flag with the given value, which defaults to
            // FLAG_ACTIVITY_SINGLE_TOP.
            intent.flags = flag
            // With a null context nothing is started and nothing is logged.
            context?.startActivity(intent)
        } catch (e: Exception) {
            NewsLog.error("IntentUtils", "goArticleDetailActivity:fromType=${fromType}, error:$e")
        }
    }


}
