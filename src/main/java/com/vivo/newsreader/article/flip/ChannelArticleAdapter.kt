/*
 * Shows a scrolling list of ArticleData framed by a header item of view type 104 and a footer item
 * of type 105. Both are built once in init and reused on every list rebuild. onCreateViewHolder
 * wraps the refresh view and the load-more view as holders for those two types, attaching the
 * stored listeners at that moment. It builds every other type from the factory that getFactoryMap
 * returns, falling back to an invalid-style holder. A full bind passes the item and its position
 * to the holder, while the "texture" payload posted by setTexture only updates the texture.
 */
package com.vivo.newsreader.article.flip

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.log.NewsLog

/**
 * desc   : 渠道列表页适配器
 */
open class ChannelArticleAdapter(
    context: Context,
    protected val onClick: (ArticleData, Int) -> Unit
) : BaseScrollAdapter<ArticleData, ArticleViewHolder>(context, ArticleDiffCallbackProvider.getDiffCallback()) {
    companion object {
        private const val TAG: String = "article_ChannelArticleAdapter"
    }

    /**
     * The same two instances are added on each replaceData and on addData's first call, so the
     * header and footer are never recreated.
     */
    private val headerData: ArticleData
    private val footerData: ArticleData

    init {
        headerData =
            ArticleData()
        headerData.osArticle = OsArticle()
        headerData.osArticle!!.viewType = 104
        footerData =
            ArticleData()
        footerData.osArticle = OsArticle()
        footerData.osArticle!!.viewType = 105
    }

    override fun getHeaderItem(): ArticleData {
        return headerData
    }

    override fun getFooterItem(): ArticleData {
        return footerData
    }

    /**
     * 创建不同类型的ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        NewsLog.debug(TAG, "onCreateViewHolder, viewType: $viewType")
        when (viewType) {
            // 头部刷新视图
            104 -> {
                // The refresh view itself becomes the item view. It must have been created
                // beforehand, or the !! throws.
                getRefreshListener()?.let { getRefreshLoadView()?.setOnRefreshListener(it) }
                return PlainViewHolder(getRefreshLoadView()!!, onClick)
            }

            // 底部加载更多视图
            105 -> {
                // Each stored listener is attached when the footer holder is created. This covers
                // a load-more view made by updateHeaderOrFooterView after its listener was set.
                getLoadMoreListener()?.let { getLoadMoreView()?.setOnLoadMoreListener(it) }
                getFooterTipLoadListener()?.let { getLoadMoreView()?.setOnFooterTipLoadListener(it) }
                getNetTipClickListener()?.let { getLoadMoreView()?.setOnFooterNetTipClickListener(it) }
                return ClickableArticleViewHolder(getLoadMoreView()!!, onClick)
            }

            else -> {
                // 获取列表样式类型
                return getFactoryMap()[viewType]?.createViewHolder(parent, viewType, onClick)
                        ?: SimpleArticleViewHolder(
                            LayoutInflater.from(parent.context)
                                .inflate(ArticleResources.layout.article_invalid_style_item, parent, false),
                            onClick
                        )
            }
        }
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        NewsLog.debug(
            TAG, "onBindViewHolder, viewType: " +
                "$position"
        )
        if (position < 0 || position >= itemCount) {
            return
        }

        if (position >= getItems().size) {
            return
        }
        val articleData: ArticleData = getItems()[position]
        holder.bind(articleData, position)
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is inspected. Any other non-"texture" payload falls through
            // to a full bind.
            val payload: Any = payloads[0]
            if (payload is String && TextUtils.equals("texture", payload)) {
                val osArticle: OsArticle =
                    getItems()[position]?.osArticle
                        ?: return
                // Hands the new texture to the holder without a full rebind. It returns early if
                // the item has no osArticle.
                holder.onTextureChange(osArticle.texture, getItems()[position])
            } else {
                onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * Positions past the end report 106. Otherwise the item's osArticle.viewType is returned, and
     * the !! means every item, including the header and footer, must carry an osArticle with a
     * viewType.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= getItems().size) {
            return 106
        }
        val data: ArticleData = getItems()[position]
        return data.osArticle?.viewType!!
    }

    /**
     * Writes the texture into each item's osArticle, then posts the "texture" payload over the
     * full range. The three-argument onBindViewHolder picks that payload up.
     */
    fun setTexture(texture: Int) {
        for (data in getItems()) {
            if (data.osArticle != null) {
                data.osArticle!!.texture = texture
            }
        }
        notifyItemRangeChanged(0, getItems().size, "texture")
    }
}
