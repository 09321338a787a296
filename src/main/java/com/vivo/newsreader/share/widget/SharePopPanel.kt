/*
 * Builds a bottom share panel inside an AlphaPopWindow. Its window size, margins and paddings come
 * from FoldableUtils.getFoldState, FoldableUtils.isInnerScreenOverride and whether the navigation
 * bar is on. The constructor inflates share_poppanel_layout and sets the initial layout;
 * setShareAdapter must then supply the channel list before show, which otherwise throws. show
 * toggles the panel, so a call while it is showing dismisses it. updateSize only changes the
 * stored window size, while update recomputes margins, paddings and item spacing and resizes a
 * panel that is already showing.
 */
package com.vivo.newsreader.share.widget

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.ui.getDimenPixelSize
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.share.R

/**
 * @Description : 默认的分享渠道列表弹窗
 */
public class SharePopPanel {
    /** 弹窗整体 */
    private val popWindow = AlphaPopWindow()
    /** 弹窗布局 */
    private val contentView: View
    /** 布局根节点 */
    private val rootLayout: ConstraintLayout
    /*** 分享渠道列表 */
    private val recyclerView: RecyclerView
    /*** 关闭按钮 */
    private val closeButton: ImageView
    /*** 标题 */
    private val titleView: TextView
    /*** 分享渠道列表的适配器 */
    private var shareAdapter: ShareItemAdapter? = null

    companion object {
        private const val TAG = "SharePopPanel"
    }

     /**
      * Initial size: getFoldState false with the inner-screen override gives full width by 195dp,
      * false without it gives 372dp by 195dp, and true gives full width by 205dp. The navigation
      * bar is not considered here, unlike in updateSize and update.
      */
     constructor(ctx: Context, defaultShareItemList: Int? = 1) {
        if (!FoldableUtils.getFoldState(ctx)) {
            if (FoldableUtils.isInnerScreenOverride()) {
                popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
                popWindow.height = dpToPx(ctx, 195)
            } else {
                popWindow.width = dpToPx(ctx, 372)
                popWindow.height = dpToPx(ctx, 195)
            }
        } else {
            popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            popWindow.height = dpToPx(ctx, 205)
        }

        contentView =
            LayoutInflater.from(ctx).inflate(R.layout.share_poppanel_layout, null)
        // The close button goes through AlphaPopWindow.dismiss, so the background dim fades out
        // too.
        contentView.findViewById<View>(R.id.iv_share_poppanel_top_close)!!.setOnClickListener {
            NewsLog.debug(TAG, "click share close btn")
            popWindow.dismiss()
        }
        rootLayout = contentView.findViewById<ConstraintLayout>(R.id.share_root)!!
        recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_share_poppanel_container)!!
        // Exactly one ItemSpaceDecoration is added here; update relies on it sitting at index 0.
        recyclerView.addItemDecoration(
            ItemSpaceDecoration(
                if (!FoldableUtils.getFoldState(ctx)){
                    ctx.getDimenPixelSize(R.dimen.share_panel_item_space_landscape)
                }else{
                    ctx.getDimenPixelSize(R.dimen.share_panel_item_space)
                }
            )
        )
        recyclerView.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        closeButton = contentView.findViewById<ImageView>(R.id.iv_share_poppanel_top_close)!!
        // Margins are edited on the existing params and assigned back so the button is laid out
        // again. The top margin is 12dp in either state, and the end margin is 15dp or 10dp.
        var layoutParams: ConstraintLayout.LayoutParams =
            closeButton.layoutParams as ConstraintLayout.LayoutParams
        if (!FoldableUtils.getFoldState(ctx)) {
            layoutParams.topMargin = dpToPx(ctx, 12)
        } else {
            layoutParams.topMargin = dpToPx(ctx, 12)
        }
        if (!FoldableUtils.getFoldState(ctx)) {
            layoutParams.marginEnd = dpToPx(ctx, 15)
        } else {
            layoutParams.marginEnd = dpToPx(ctx, 10)
        }
        closeButton.layoutParams = layoutParams

        titleView = contentView.findViewById<TextView>(R.id.tv_share_poppanel_title)!!
        val titleParams: ConstraintLayout.LayoutParams =
            titleView.layoutParams as ConstraintLayout.LayoutParams
        if (!FoldableUtils.getFoldState(ctx)) {
            titleParams.topMargin = dpToPx(ctx, 42)
        } else {
            titleParams.topMargin = dpToPx(ctx, 52)
        }
        titleView.layoutParams = titleParams

        // The whole panel gets a left padding of 42dp or 28dp, while the list below gets a right
        // padding of 42dp or 0.
        rootLayout.setPadding(
            if(!FoldableUtils.getFoldState(ctx)) {
                dpToPx(ctx, 42)
            } else {
                dpToPx(ctx, 28)
            },
            0, 0, 0)
        recyclerView.setPadding(
            0, 0,
            if(!FoldableUtils.getFoldState(ctx)) {
                dpToPx(ctx, 42)
            } else {
                dpToPx(ctx, 0)
            },
            0
        )

        // The panel is fully built before the first show; share_popwindow_anim supplies the
        // window's enter and exit animation.
        popWindow.contentView = contentView
        popWindow.animationStyle = R.style.share_popwindow_anim
        popWindow.isTouchable = true
        popWindow.isOutsideTouchable = true
    }

    /**
     * 添加分享渠道列表的适配器
     */
    public fun setShareAdapter(adapter: ShareItemAdapter) {
        // The field is kept only so that show can check that an adapter was supplied.
        this.shareAdapter = adapter
        recyclerView.adapter = adapter
    }

    /**
     * 展示弹框（默认从Activity底部展示）
     */
    public fun show(anchor: View) {
        // A call while the panel is showing closes it instead, so one trigger can both open and
        // close the panel.
        if (popWindow.isShowing) {
            NewsLog.debug(TAG, "panel is showing, dismiss")
            popWindow.dismiss()
            return
        }

        // A missing adapter is a caller error; it is thrown here and not caught below.
        if (shareAdapter == null) {
            NewsLog.error(TAG, "you must set shareAdapter first")
            throw  IllegalArgumentException("you must set shareAdapter first")
        }

        // Placed at the bottom of the anchor's window with no offset. A failure is only logged,
        // and AlphaPopWindow has already removed the dim before the exception reaches here.
        try {
            popWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        } catch (e: Exception) {
            NewsLog.error(TAG, "show default share panel error: ${e.message}")
        }
    }

    /**
     * 设置是否裁剪屏幕外的内容
     */
    public fun setClippingEnabled(enabled: Boolean) {
        popWindow.setClippingEnabled(enabled)
    }


    /**
     * Changes only the window's width and height, which PopupWindow applies on the next show; a
     * showing panel keeps its size until update. With the navigation bar on, the height grows: for
     * example, with getFoldState false and no override the size is 372dp by 230dp instead of
     * 195dp.
     */
    public fun updateSize(ctx: Context) {
        if (!FoldableUtils.getFoldState(ctx)) {
            if (FoldableUtils.isInnerScreenOverride()) {
                popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
                popWindow.height = dpToPx(ctx, 195)
            } else {
                popWindow.width = dpToPx(ctx, 372)
                if (NavBarManager.getInstance(ctx).isNavBarOn) {
                    popWindow.height = dpToPx(ctx, 230)
                } else {
                    popWindow.height = dpToPx(ctx, 195)
                }
            }
        } else {
            popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (NavBarManager.getInstance(ctx).isNavBarOn) {
                popWindow.height = dpToPx(ctx, 240)
            } else {
                popWindow.height = dpToPx(ctx, 205)
            }
        }
    }

    /**
     * Does nothing unless the panel is showing. Width is the first value from
     * DeviceDisplayUtils.getDisplaySize when getFoldState is true or the inner-screen override is
     * set, and 372dp otherwise. Height depends only on getFoldState and the navigation bar: for
     * example, true with the bar on gives 240dp.
     */
    public fun update(ctx: Context, defaultShareItemList: Int? = 1) {
        if (!popWindow.isShowing) {
            return
        }

        val width =  if (!FoldableUtils.getFoldState(ctx)) {
            if (FoldableUtils.isInnerScreenOverride()) {
                DeviceDisplayUtils.getDisplaySize(ctx).get(0)
            } else {
                dpToPx(ctx, 372)
            }
        } else {
            DeviceDisplayUtils.getDisplaySize(ctx).get(0)
        }

        val height = if (!FoldableUtils.getFoldState(ctx)) {
            if (NavBarManager.getInstance(ctx).isNavBarOn) {
                dpToPx(ctx, 230)
            } else {
                dpToPx(ctx, 195)
            }
        } else {
            if (NavBarManager.getInstance(ctx).isNavBarOn) {
                dpToPx(ctx, 240)
            } else {
                dpToPx(ctx, 205)
            }
        }

        NewsLog.error(TAG, "update:  width=$width")
        val layoutParams =  closeButton.layoutParams as ConstraintLayout.LayoutParams
        // These margins differ from the constructor's, with a top of 20dp or 18dp and an end of
        // 28dp or 18dp, so the layout after update is not the initial one.
        if (!FoldableUtils.getFoldState(ctx)) {
            layoutParams.topMargin = dpToPx(ctx, 20)
        } else {
            layoutParams.topMargin = dpToPx(ctx, 18)
        }
        if (!FoldableUtils.getFoldState(ctx)) {
            layoutParams.marginEnd = dpToPx(ctx, 28)
        } else {
            layoutParams.marginEnd = dpToPx(ctx, 18)
        }
        closeButton.layoutParams = layoutParams

        val titleParams: ConstraintLayout.LayoutParams =
            titleView.layoutParams as ConstraintLayout.LayoutParams
        if (!FoldableUtils.getFoldState(ctx)) {
            titleParams.topMargin = dpToPx(ctx, 42)
        } else {
            titleParams.topMargin = dpToPx(ctx, 52)
        }
        titleView.layoutParams = titleParams

        rootLayout.setPadding(
            if(!FoldableUtils.getFoldState(ctx)) {
                dpToPx(ctx, 42)
            } else {
                dpToPx(ctx, 28)
            },
            0, 0, 0)

        // RecyclerView adds up the offsets of all decorations, so the old spacing is removed
        // before the new one is added; otherwise the gap would grow with each update.
        if (recyclerView.itemDecorationCount > 0){
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(
            ItemSpaceDecoration(
                if (!FoldableUtils.getFoldState(ctx)){
                    ctx.getDimenPixelSize(R.dimen.share_panel_item_space_landscape)
                }else{
                    ctx.getDimenPixelSize(R.dimen.share_panel_item_space)
                }
            )
        )

        // Right padding here is 28dp when getFoldState is true, where the constructor used 0.
        recyclerView.setPadding(
            0, 0,
            if(!FoldableUtils.getFoldState(ctx)) {
                dpToPx(ctx, 42)
            } else {
                dpToPx(ctx, 28)
            },
            0
        )
        // A finishing Activity's window is not resized, though the view changes above have already
        // been applied.
        if (ctx is Activity && ctx.isFinishing) {
            return
        }

        // Moves the window to offset 0,0 and applies the new size in one step.
        popWindow.update(0, 0, width, height)
    }

    public fun dismiss() {
        NewsLog.debug(TAG, "share panel dismiss")
        // Guarded so that the fade-out in AlphaPopWindow runs only for a panel that is showing.
        if (popWindow.isShowing) {
            popWindow.dismiss()
        }
    }

}
