/*
 * Adapter for a paged flip list of channel articles, where each item is one full-height page. The
 * header and footer beans carry page types 101 and 102 and get refresh and load-more holders built
 * on views supplied by the base adapter. Any other type is looked up in ViewHolderRegistry and
 * falls back to an invalid-style card. updateTexture rewrites every bean's texture and notifies
 * with the "texture" payload. bindWithPayloads then repaints the background and calls bindArticles
 * instead of doing a full bind.
 */
package com.vivo.newsreader.article.flip

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.getTextureDrawable
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.log.NewsLog

/**
 * 频道文章flip卡片适配器
 */
class ChannelArticleGridAdapter(ctx: Context, private val onClick: (ArticleData, View) -> Unit) : BaseScrollAdapter<ArticleFlipPageBean, ArticleFlipViewHolder>(ctx, getDelegate()) {

    /**
     * Page types checked in createFlipViewHolder before any registry lookup, so a view type of 101
     * or 102 always takes the refresh or load-more branch.
     */
    companion object {
        // 刷新pagetype
        const val PAGE_TYPE_REFRESH = 101
        // 上拉加载pagetype
        const val PAGE_TYPE_LOADMORE = 102
    }

    //下拉刷新
    protected val refreshPageBean: ArticleFlipPageBean = ArticleFlipPageBean().also{
        // Wherever this bean appears in getItems(), getItemViewType reports 101 for it and the
        // refresh branch builds its holder.
        it.pageType = PAGE_TYPE_REFRESH
    }

    //上拉加载
    protected val loadMorePageBean: ArticleFlipPageBean = ArticleFlipPageBean().also{
        it.pageType = PAGE_TYPE_LOADMORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleFlipViewHolder =
        createFlipViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: ArticleFlipViewHolder, position: Int) {
        bindFlipViewHolder(holder, position)
    }

    override fun onBindViewHolder(
        holder: ArticleFlipViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindWithPayloads(holder, position, payloads)
    }

    /**
     * Returns the same bean instance on every call, so header identity stays stable across list
     * updates.
     */
    override fun getHeaderItem(): ArticleFlipPageBean {
        return refreshPageBean
    }


    override fun getFooterItem(): ArticleFlipPageBean {
        return loadMorePageBean
    }

    /**
     * Positions past the item list report -99. Every other item must have a non-null pageType, or
     * !! throws.
     */
    override fun getItemViewType(position: Int): Int {
        // Positions at or beyond the item list fall back to -99. For example, with 5 items,
        // position 5 gives -99, which has no branch of its own and reaches the registry lookup,
        // and so the invalid-style card unless a factory is registered for it.
        if (position >= getItems().size) {
            return -99
        } else {
            return getItems()[position].pageType!!
        }
    }

    fun createFlipViewHolder(parent: ViewGroup, viewType: Int): ArticleFlipViewHolder {
        var flipVh: ArticleFlipViewHolder?
        when (viewType) {
            PAGE_TYPE_REFRESH -> {
                // Listeners are attached only when the base adapter provides them; the view itself
                // must be non-null or the !! below throws.
                getRefreshListener()?.let {
                    getRefreshLoadView()?.setOnRefreshListener(it)
                }
                return DefaultFlipViewHolder(getRefreshLoadView()!!, onClick)
            }
            PAGE_TYPE_LOADMORE -> {
                // Each footer listener is wired separately, so a missing listener leaves only that
                // callback unset.
                getLoadMoreListener()?.let { getLoadMoreView()?.setOnLoadMoreListener(it) }
                getFooterTipLoadListener()?.let { getLoadMoreView()?.setOnFooterTipLoadListener(it) }
                getNetTipClickListener()?.let { getLoadMoreView()?.setOnFooterNetTipClickListener(it) }
                return LoadMoreFlipViewHolder(getLoadMoreView()!!, onClick)
            }
            // 按样式创建卡片，未知样式使用无效样式卡片
            else -> {
                flipVh = when {
                    // A view type with no registered factory, or a factory that returns null, ends
                    // with flipVh null and takes the fallback below.
                    ViewHolderRegistry.getViewHolderFactories().get(viewType) == null -> null
                    else -> ViewHolderRegistry.getViewHolderFactories().get(viewType)?.createViewHolder(parent, viewType, onClick)
                }
                if (flipVh == null) {
                    flipVh = InvalidStyleFlipViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.article_invalid_style_item_flip,
                            parent,
                            false
                        ), onClick
                    )
                }
                // Forces the card to the parent's height as read at creation time, so one card
                // fills one page; the holder's itemView must already have layout params or the !!
                // throws.
                flipVh.itemView.apply {
                    val layoutParams = flipVh.itemView.layoutParams
                    layoutParams!!.height = parent.height
                    flipVh.itemView.layoutParams = layoutParams
                }
                return flipVh
            }
        }
    }

    /**
     * Only the first payload is read, and the as-cast throws if it is not a String; an empty
     * payload list means a full bind.
     */
    fun bindWithPayloads(holder: ArticleFlipViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNullOrEmpty()) {
            bindFlipViewHolder(holder, position)
        } else {
            val payload = payloads.get(0) as String
            if (TextUtils.equals(payload, "texture")) {
                // Header and footer holders have no texture to repaint, so a texture refresh skips
                // them entirely.
                if (holder is DefaultFlipViewHolder || holder is LoadMoreFlipViewHolder) return
                // The background is repainted first, and then the holder re-themes its own views
                // from the same bean's texture and articles. Unlike bindFlipViewHolder, this
                // branch does no bounds check on position.
                changeViewTexture(
                    holder.itemView,
                    getItems()[position].texture
                )
                holder.bindArticles(
                    getItems()[position].texture,
                    getItems()[position].articleDataList
                )
            } else {
                // other payloads, rebind
                bindFlipViewHolder(holder, position)
            }
        }
    }

    fun bindFlipViewHolder(holder: ArticleFlipViewHolder, position: Int) {
        // A position must fall inside both itemCount and the item list; otherwise the holder is
        // left unbound. For example, itemCount 6 with 5 items skips position 5.
        if (position >= 0 && position < itemCount && position < getItems().size) {
            holder.bind(getItems()[position])
        }
    }

    fun updateTexture(texture: Int) {
        // Beans are changed in place, so later full binds also see the new texture.
        getItems().forEach {
           it.texture = texture
        }
        //将具体的刷新数据固定为"texture"
        notifyItemRangeChanged(0, itemCount, "texture")
    }

    private fun changeViewTexture(view: View, texture: Int?) {
        NewsLog.debug("article_ChannelArticleFlipAdapter", "changeViewTexture, texture=$texture")
        // A null texture leaves the current background untouched.
        if (texture != null) {
            view.setBackground(getTextureDrawable(view.context, texture))
        }
    }
}
