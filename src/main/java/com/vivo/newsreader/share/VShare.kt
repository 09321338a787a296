/*
 * Builds and shows a share panel for a news web page or an image, and turns a tapped item into a
 * WeChat share, a clipboard copy or a system share, recording each choice through ShareReport.
 * Both entry points store a new SharePopPanel in shareDialog, fill it with the items from
 * buildShareItems, and attach an adapter whose callback switches on the item's channel number. The
 * WeChat branches first check the network and that a launchable WeChat activity exists, then move
 * the share work to a coroutine on the IO dispatcher. showDialog only restyles whatever panel the
 * last share call stored.
 */
package com.vivo.newsreader.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.share.channels.system.SystemShare
import com.vivo.newsreader.share.channels.wechat.WeChatShare
import com.vivo.newsreader.share.image.ShareReport
import com.vivo.newsreader.share.widget.ShareItemAdapter
import com.vivo.newsreader.share.widget.ShareItemBean
import com.vivo.newsreader.share.widget.SharePopPanel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VShare{

    private val shareTag = "VShare"

    /**
     * Holds the panel from the most recent shareWebPage or shareImage call, and each call replaces
     * it. Click callbacks read this field at tap time, so they dismiss whichever panel it holds at
     * that moment.
     */
    private var shareDialog: SharePopPanel? = null
    /**
     * 分享网页类型
     */
    fun shareWebPage(
        parentView: View, webpageUrl: String, title: String?,
        desc: String?, thumbView: View?, source: String?,
        newsId: String?, style: Int
    ) {
        NewsLog.debug(shareTag, "share webpage")
        val ctx = parentView.context
        shareDialog = SharePopPanel(ctx, style)
        shareDialog?.let {
            val list = this.buildShareItems(ctx)
            // This is an anonymous function rather than a lambda, so each bare return leaves only
            // this callback. The early-exit branches therefore dismiss the panel themselves,
            // because their return skips the dismiss at the end.
            val clickCallBack = fun (clickItemBean: ShareItemBean) {
                when(clickItemBean.itemChannel) {
                    // 微信好友、朋友圈
                    0, 1 -> {
                        // The network and WeChat checks run on the main thread before any work is
                        // launched. On failure a toast is shown and the panel is closed, with no
                        // report sent.
                        if(!NetworkManager.isNetworkConnected(ctx)){
                            Toast.makeText(ctx, ctx.getString(R.string.net_error), Toast.LENGTH_SHORT).show()
                            shareDialog?.dismiss()
                            return
                        }
                        if (!DeviceDisplayUtils.hasLaunchableActivity(ctx, "com.tencent.mm")) {
                            Toast.makeText(ctx, ctx.getString(R.string.uninstall_app), Toast.LENGTH_SHORT).show()
                            shareDialog?.dismiss()
                            return
                        }

                        if (thumbView == null) {
                            // With no thumbnail view, the share goes out with a null thumbnail.
                            // The report follows the share call inside the same coroutine, with
                            // code 1 for item 0 (session) and code 2 for item 1 (timeline).
                            CoroutineScope(Dispatchers.IO).launch {
                                if (clickItemBean.itemChannel == 0) {
                                    WeChatShare.shareWebpageToSession(
                                        ctx,
                                        webpageUrl,
                                        title,
                                        desc,
                                        null
                                    )
                                    ShareReport.reportNewsShare(
                                        newsId,
                                        source,
                                        "2",
                                        "1"
                                    )
                                } else {
                                    WeChatShare.shareWebpageToTimeline(
                                        ctx,
                                        webpageUrl,
                                        title,
                                        desc,
                                        null
                                    )
                                    ShareReport.reportNewsShare(
                                        newsId,
                                        source,
                                        "2",
                                        "2"
                                    )
                                }
                            }
                        } else {
                            // 分享图片设置
                            thumbView.isDrawingCacheEnabled = true
                            // The cache is copied here on the calling thread and then released,
                            // before the coroutine starts.
                            thumbView.buildDrawingCache()
                            // This is null when the view produces no cache or its cache is already
                            // recycled, and a null here sends the coroutine to the default icon.
                            val bitmap = thumbView.drawingCache?.takeIf { !it.isRecycled }
                                ?.copy(Bitmap.Config.ARGB_8888, false)
                            thumbView.destroyDrawingCache()
                            thumbView.isDrawingCacheEnabled = false
                            // The coroutine captures the copied bitmap, so decoding or flattening
                            // happens on an IO thread rather than the main thread.
                            CoroutineScope(Dispatchers.IO).launch {
                                // Falls back to the bundled default_icon when no usable copy
                                // exists. Otherwise it flattens the copy onto white, so
                                // transparent areas come out white in the thumbnail.
                                val realThumb = if (bitmap == null || bitmap.isRecycled)
                                    BitmapFactory.decodeResource(
                                        thumbView.resources,
                                        R.drawable.default_icon
                                    ) else copyWithWhiteBackground(bitmap)
                                if (clickItemBean.itemChannel == 0) {

                                    WeChatShare.shareWebpageToSession(
                                        ctx,
                                        webpageUrl,
                                        title,
                                        desc,
                                        realThumb
                                    )
                                    ShareReport.reportNewsShare(
                                        newsId,
                                        source,
                                        "2",
                                        "1"
                                    )
                                } else {
                                    WeChatShare.shareWebpageToTimeline(
                                        ctx,
                                        webpageUrl,
                                        title,
                                        desc,
                                        realThumb
                                    )
                                    ShareReport.reportNewsShare(
                                        newsId,
                                        source,
                                        "2",
                                        "2"
                                    )
                                }
                            }
                        }
                    }
                    // 复制链接
                    2 -> {
                        // Only the URL is copied, not the title, and the report uses code 3.
                        SystemShare.copyToClipboard(ctx, webpageUrl)
                        ShareReport.reportNewsShare(
                            newsId,
                            source,
                            "2",
                            "3"
                        )
                        Toast.makeText(ctx, ctx.getString(R.string.copy_link_success), Toast.LENGTH_SHORT).show()
                    }
                    // 更多
                    3 -> {
                        // Sends the title and URL on two lines, so title "T" and URL "U" give
                        // "T\nU". A null or empty title sends the URL alone. The report uses code
                        // 4.
                        SystemShare.shareText(parentView.context, if (TextUtils.isEmpty(title)) webpageUrl else "$title\n$webpageUrl")
                        ShareReport.reportNewsShare(
                            newsId,
                            source,
                            "2",
                            "4"
                        )
                    }
                }
                // Reached for channels 2 and 3 and after a WeChat share is launched. A channel
                // number outside 0 to 3 still closes the panel.
                shareDialog?.dismiss()
            }
            // The adapter passes the tapped bean to clickCallBack, and the bean's itemChannel
            // picks the branch.
            val adapter = ShareItemAdapter(list ,clickCallBack)
            it.setShareAdapter(adapter)
        }
        // Only for source "1", the panel may extend past the window bounds and is resized. Both
        // must happen before show below.
        if(source=="1"){
            shareDialog?.setClippingEnabled(false)
            shareDialog?.updateSize(ctx)
        }
        shareDialog?.show(parentView)
    }

    /**
     * Restyles the panel stored by the last share call. It does nothing if no share has started
     * yet, because the field is still null.
     */
    fun showDialog(parentView: View, style: Int){
        shareDialog?.update(parentView.context, style)
    }

    /**
     * 在白色背景上绘制图片副本
     */
    fun copyWithWhiteBackground(bitmap: Bitmap): Bitmap {
        // createBitmap(bitmap) yields an immutable bitmap with the same pixels. A white ARGB_8888
        // bitmap of equal size then receives it through default source-over blending.
        val overlay = Bitmap.createBitmap(bitmap)
        val background =
            Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(background)
        canvas.drawColor(Color.WHITE)
        // A fully transparent pixel ends pure white. Black at alpha 128 blends to 255 × (1 −
        // 128/255) = 127 per channel, which is mid grey.
        canvas.drawBitmap(overlay, 0f, 0f, Paint())
        return background
    }


    /**
     * 分享图片类型
     */
    fun shareImage(parentView: View, picUrl: String, picBmp: Bitmap,picTitle: String? = "",picDesc: String? = "",thumb: Bitmap? = null, source: String? = "") {
        NewsLog.debug(shareTag, "share image")
        val ctx = parentView.context
        // Uses the constructor without a style, unlike shareWebPage, and skips the source "1"
        // sizing step.
        shareDialog = SharePopPanel(ctx)
        val list = this.buildShareItems(ctx)
        val clickCallBack = fun (clickItemBean: ShareItemBean) {
            when (clickItemBean.itemChannel) {
                // 微信好友
                0 -> {
                    if (!NetworkManager.isNetworkConnected(ctx)) {
                        Toast.makeText(
                            ctx,
                            ctx.getString(R.string.net_error),
                            Toast.LENGTH_SHORT
                        ).show()
                        shareDialog?.dismiss()
                        return
                    }
                    if (!DeviceDisplayUtils.hasLaunchableActivity(ctx, "com.tencent.mm")
                    ) {
                        Toast.makeText(
                            ctx,
                            ctx.getString(R.string.uninstall_app),
                            Toast.LENGTH_SHORT
                        ).show()
                        shareDialog?.dismiss()
                        return
                    }
                    // Here the report is sent on the main thread before the share is launched. The
                    // codes are 3 (session), 4 (timeline), 5 (copy) and 6 (more).
                    ShareReport.reportPicShare(
                        source,
                        picUrl,
                        "3"
                    )
                    // Passes both the full bitmap and the optional thumb. No thumbnail is taken
                    // from a view, unlike shareWebPage.
                    CoroutineScope(Dispatchers.IO).launch {
                        WeChatShare.shareImageToSession(
                            ctx,
                            picUrl,
                            picBmp,
                            picTitle,
                            picDesc,
                            thumb
                        )
                    }
                }

                // 微信朋友圈
                1 -> {
                    if (!NetworkManager.isNetworkConnected(ctx)) {
                        Toast.makeText(
                            ctx,
                            ctx.getString(R.string.net_error),
                            Toast.LENGTH_SHORT
                        ).show()
                        shareDialog?.dismiss()
                        return
                    }

                    if (!DeviceDisplayUtils.hasLaunchableActivity(ctx, "com.tencent.mm")
                    ) {
                        Toast.makeText(
                            ctx,
                            ctx.getString(R.string.uninstall_app),
                            Toast.LENGTH_SHORT
                        ).show()
                        shareDialog?.dismiss()
                        return
                    }
                    ShareReport.reportPicShare(
                        source,
                        picUrl,
                        "4"
                    )
                    CoroutineScope(Dispatchers.IO).launch {
                        WeChatShare.shareImageToTimeline(
                            ctx,
                            picUrl,
                            picBmp,
                            picTitle,
                            picDesc,
                            thumb
                        )
                    }
                }
                // 复制链接
                2 -> {
                    ShareReport.reportPicShare(
                        source,
                        picUrl,
                        "5"
                    )
                    // The picture URL is copied, not the bitmap.
                    SystemShare.copyToClipboard(ctx, picUrl)
                    Toast.makeText(
                        ctx,
                        ctx.getString(R.string.copy_link_success),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // 更多
                3 -> {
                    ShareReport.reportPicShare(
                        source,
                        picUrl,
                        "6"
                    )
                    // Hands both the URL and the bitmap to the system share path.
                    SystemShare.shareImage(ctx, picUrl, picBmp)
                }
            }
            shareDialog?.dismiss()
        }
        val adapter = ShareItemAdapter(list,clickCallBack)
        shareDialog?.setShareAdapter(adapter)

        shareDialog?.show(parentView)
    }


    /**
     * Returns up to four items in fixed order, with channel numbers 0 to 3 matching the when
     * branches of both callbacks. An item whose icon drawable fails to resolve is left out, so the
     * list can be shorter but is never reordered.
     */
    private fun buildShareItems(context: Context): MutableList<ShareItemBean> {
        val list = mutableListOf<ShareItemBean>()
        AppCompatResources.getDrawable(
            context,
            R.drawable.share_wechat_icon
        )?.let {
            val title = context.getString(R.string.wechat_friends)
            val sessionItem = ShareItemBean(
                0, it, title
            )
            list.add(sessionItem)
        }

        AppCompatResources.getDrawable(
            context,
            R.drawable.share_wechat_moments_icon
        )?.let {
            val title = context.getString(R.string.wechat_moments)
            val sessionItem = ShareItemBean(
                1, it, title
            )
            list.add(sessionItem)
        }

        AppCompatResources.getDrawable(
            context,
            R.drawable.share_copy_link_icon
        )?.let {
            val title = context.getString(R.string.copy_link)
            val sessionItem = ShareItemBean(
                2, it, title
            )
            list.add(sessionItem)
        }

        AppCompatResources.getDrawable(
            context,
            R.drawable.share_more_icon
        )?.let {
            val title = context.getString(R.string.share_more)
            val sessionItem = ShareItemBean(
                3, it, title
            )
            list.add(sessionItem)
        }

        return list
    }

}
