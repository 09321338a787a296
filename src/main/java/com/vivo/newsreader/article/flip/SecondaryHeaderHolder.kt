/*
 * Binds the header cell of the secondary channel list, which has a fixed title, a description, a
 * date range built from showTime, and a background image from manualImage. Each field is written
 * only when its source is present, so missing values leave the previous text or image on the
 * recycled view. Texture changes are ignored.
 */
package com.vivo.newsreader.article.flip

import android.view.View
import com.vivo.newsreader.article.binding.ArticleSecondaryHeaderBinding
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.getLifecycleOwner
import com.vivo.newsreader.imageloader.loadDefault

/**
 * 二级频道列表的头部，展示本周精选。
 */
internal class SecondaryHeaderHolder(itemView: View, onClick: (data: ArticleData, adapterPosition: Int) -> Unit) :
    ArticleViewHolder(itemView, onClick) {
    private val viewBinding by LifecycleOwnerViewBindingProperty(
        HeaderViewBindingFactory()
    )

    /**
     * Updated on every bind, even when the data or its osArticle is null and nothing else is
     * drawn.
     */
    private var article: ArticleData? = null

    override fun onTextureChange(loopIndex: Int, originArticle: ArticleData?) {
    }

    override fun bindArticle(data: ArticleData?, adapterPosition: Int) {
        article = data
        val osArticle = data?.osArticle ?: return

        viewBinding.title.text = "本周精选"
        viewBinding.describe.text = osArticle.topicDesc
        osArticle.showTime?.let {
            // The text is split on both dots and dashes; it must give exactly five parts, of which
            // parts 1 to 4 are start month, start day, end month and end day. Part 0 is dropped,
            // and toInt drops leading zeros, so a part "03" shows as 3.
            val splitTime = it.split(".", "-")
            if (splitTime.size == 5) {
                val startMonth = splitTime[1].toInt()
                val startDay = splitTime[2].toInt()
                val endMonth = splitTime[3].toInt()
                val endDay = splitTime[4].toInt()
                viewBinding.time.text =
                    "${startMonth}月${startDay}日 - ${endMonth}月${endDay}日"
            }
        }
        // Without an image the background keeps what was loaded for an earlier bind.
        osArticle.manualImage?.let {
            viewBinding.bg.loadDefault(it)
        }
    }

    private class HeaderViewBindingFactory : (Any) -> ArticleSecondaryHeaderBinding {
        override fun invoke(component: Any): ArticleSecondaryHeaderBinding {
            return ArticleSecondaryHeaderBinding.bind(getLifecycleOwner(component))
        }
    }
}
