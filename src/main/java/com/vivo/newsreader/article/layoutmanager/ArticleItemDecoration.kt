/*
 * Adds bottom spacing and draws horizontal divider lines between grid rows of article pages.
 * getItemOffsets and onDraw each check the adapter and layout-manager types first, then gate on
 * mFontType: spacing for 0 or 2, lines for 1 or 2. Both read the nav-bar state through
 * isSplitLineEnabled. That state decides whether spacing is added at all and how far below a child
 * the line sits. A line is drawn under an item only when isSameCategory approves that item and the
 * item one row further down.
 */
package com.vivo.newsreader.article.layoutmanager

import com.vivo.newsreader.common.base.BaseApplication
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.flip.ChannelArticleGridAdapter
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate

/**
 * Acts only for ChannelArticleGridAdapter in a GridLayoutManager. The font setting picks the
 * effect: 0 adds spacing only, 1 draws divider lines only, 2 does both.
 */
class ArticleItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Both settings come through PreferenceDelegate with a default of 0; mTexture only selects the
     * divider colour.
     */
    private val mFontType: Int by PreferenceDelegate("setting_show_font", 0)
    private val mTexture: Int by PreferenceDelegate("setting_show_bg", 0)

    /**
     * One Paint is reused for every divider, and its colour is set again before each draw.
     */
    private val paint : Paint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Spacing is added only while this is true, and the line offsets in onDraw switch on it too.
     */
    private fun isSplitLineEnabled(): Boolean {
        return NavBarManager.getInstance(BaseApplication.INSTANCE).isNavBarOn
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.adapter !is ChannelArticleGridAdapter) {
            return
        }

        if (parent.layoutManager !is GridLayoutManager) {
            return
        }

        if (mFontType != 0 && mFontType != 2) {
            return
        }

        if (!isSplitLineEnabled()) {
            return
        }

        val context = view.context
        val childPosition = parent.getChildAdapterPosition(view)
        // Position 0 gets no spacing. A negative position, as returned for a view no longer tied
        // to the adapter, also stops here.
        if (childPosition <= 0 ) {
            return
        }
        // Only the bottom gets 22dp, so each item after the first is pushed 22dp away from
        // whatever follows it.
        outRect.set(0, 0, 0, dpToPx(context, 22))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val articleAdapter = parent.adapter as? ChannelArticleGridAdapter
        if (articleAdapter == null) {
            return
        }

        val layoutManager = parent.layoutManager as? GridLayoutManager
        if (layoutManager == null) {
            return
        }
        if (mFontType != 1 && mFontType != 2) {
            return
        }

        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index) ?: break
            val childPosition = parent.getChildAdapterPosition(child)
            if (childPosition <= 0) {
                continue
            }
            // The row below must exist. With 10 pages and spanCount 2, position 8 would need index
            // 10, so the loop stops there.
            if (childPosition >= articleAdapter.getData().size - layoutManager.spanCount) {
                break
            }

            // Compares an item with the one directly below it in the same column, which is
            // spanCount positions ahead.
            if (isSameCategory(
                    articleAdapter.getData()[childPosition],
                    articleAdapter.getData()[childPosition + layoutManager.spanCount]
                )
            ) {
                val context = parent.context

                paint.color = getTextureColor(
                    context,
                    mTexture,
                    ArticleResources.Array.split_line_color_array,
                    ArticleResources.color.split_line_color_texture00
                )

                val left = child.left + dpToPx(context, 24)

                val right = child.right - dpToPx(context, 24)

                // The line's centre sits half a gap below the child. Mode 1 with the nav bar on
                // gives 7dp, mode 2 with it on gives 18dp, and either mode with it off gives 12dp.
                val bottom = child.bottom + if (mFontType == 1) {
                    if (isSplitLineEnabled()) dpToPx(context, 14) / 2 else dpToPx(context, 24) / 2
                } else {
                    // 连接线模式下更大一些
                    if (isSplitLineEnabled()) dpToPx(context, 36) / 2 else dpToPx(context, 24) / 2
                }
                // The rectangle spans half of 1dp in pixels above and below that centre, with both
                // halves integer-divided, and is inset 24dp from each side of the child.
                c.drawRect(
                    left.toFloat(),
                    bottom.toFloat() - dpToPx(context, 1) / 2,
                    right.toFloat(),
                    bottom.toFloat() + dpToPx(context, 1) / 2,
                    paint
                )
            }
        }
    }

    /**
     * Returns false when either page is null. Otherwise the first article of the top page and the
     * last article of the bottom page must both carry the classify text "common"; a null list or
     * article also gives false.
     */
    private fun isSameCategory(top : ArticleFlipPageBean?, bottom : ArticleFlipPageBean?) : Boolean {
        if (top == null || bottom == null) {
            return false
        }
        val topArticle = top.articleDataList?.first()
        val bottomArticle = bottom.articleDataList?.last()
        return ("common" == topArticle?.osArticle?.classifyText
                && "common" == bottomArticle?.osArticle?.classifyText)
    }
}
