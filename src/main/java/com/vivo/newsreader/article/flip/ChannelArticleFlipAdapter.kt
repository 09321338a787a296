/*
 * Shows articles as flip pages, one ArticleFlipPageBean per page, using the base adapter's list.
 * Each page's pageType selects a holder factory from ViewHolderRegistry, and types that are not
 * registered get an invalid-style holder. A full bind hands the whole page bean to its holder.
 * setTexture stores a texture on every page and posts a "texture" payload. The partial bind
 * handles that payload by repainting the page background and rebinding only the page's article
 * list with the new texture.
 */
package com.vivo.newsreader.article.flip

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.binding2.getTextureDrawable
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.log.NewsLog

/**
 * desc   : 翻页列表适配器
 */
class ChannelArticleFlipAdapter(
    /**
     * 上下文
     */
    private val context: Context,
    // 点击事件
    private val onClick: (ArticleData, View) -> Unit
) : BaseChannelAdapter<ArticleFlipPageBean, ArticleFlipViewHolder>(FlipPageDiffCallbackProvider.getDiffCallback()) {

    companion object {
        private const val TAG: String = "article_ChannelArticleFlipAdapter"
    }

    /**
     * 设置纹理
     *
     * @param articleTexture 文章纹理类型
     */
    fun setTexture(articleTexture: Int) {
        for (articleFlipPageBean in getItems()) {
            articleFlipPageBean.texture = articleTexture
        }
        // itemCount equals the list size, so the change covers every page.
        notifyItemRangeChanged(0, itemCount, "texture")
    }

    /**
     * 获取条目的视图类型
     *
     * @param position 位置
     * @return 页面类型，超出范围时为-99
     */
    override fun getItemViewType(position: Int): Int {
        // Positions past the end return -99, which has no registry entry and so falls back to the
        // invalid-style holder. The !! requires every page bean to have a pageType.
        return if (position >= getItems().size) {
            -99
        } else getItems()[position].pageType!!
    }

    /**
     * 创建不同类型的ViewHolder
     *
     * @param parent   父布局
     * @param viewType ViewHolder类型
     * @return 不同类型的ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleFlipViewHolder {
        val flipViewHolderFactoryMap: Map<Int, FlipViewHolderFactory> =
            ViewHolderRegistry.getViewHolderFactories()
        val factory = flipViewHolderFactoryMap[viewType]
        // A null factory, meaning the type is not registered, yields a holder built on the
        // invalid-style flip layout.
        return factory?.createViewHolder(parent, viewType, onClick)
            ?: InvalidStyleFlipViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(ArticleResources.layout.article_invalid_style_item_flip, parent, false),
                onClick
            )
    }

    /**
     * 绑定ViewHolder
     * 全量刷新
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    override fun onBindViewHolder(holder: ArticleFlipViewHolder, position: Int) {
        if (position < 0 || position >= itemCount) {
            return
        }
        if (position >= getItems().size) {
            return
        }
        val articleList: List<ArticleFlipPageBean> = getItems()
        holder.bind(articleList[position])
    }

    /**
     * 绑定ViewHolder
     * 部分刷新
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    override fun onBindViewHolder(holder: ArticleFlipViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // The first payload is cast to String?, so any payload posted to this adapter must be
            // a String or null. Only the first payload is looked at.
            val payload: String? = payloads[0] as String?
            if (TextUtils.equals(payload, "texture")) {
                val flipView: View = holder.itemView
                val articleTexture: Int = getItems()[position].texture
                // Repaints the page background first, then passes the same texture and the page's
                // article list to the holder instead of doing a full bind.
                changeViewTexture(flipView, articleTexture)
                val articleFlipPageBean: ArticleFlipPageBean = getItems()[position]
                holder.bindArticles(articleTexture, articleFlipPageBean.articleDataList)
            } else {
                onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * 改变View的纹理
     *
     * @param view     View
     * @param texture  纹理
     */
    private fun changeViewTexture(view: View, texture: Int?) {
        NewsLog.debug(TAG, "changeViewTexture, texture=$texture")
        // A null texture leaves the current background unchanged.
        texture?.let {
            view.background = getTextureDrawable(view.context, it)
        }
    }
}
