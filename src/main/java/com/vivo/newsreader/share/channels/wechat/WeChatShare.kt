/*
 * Sends webpages and images to a WeChat chat (session scene) or to the timeline. Each send fills a
 * WXMediaMessage, wraps it in a SendMessageToWX.Req with a scene and a time-stamped transaction
 * id, and passes it to sendReq on an API object from createWxApi. The public methods only pick the
 * scene. Webpages go straight to sendWebpage, while images pass through routeImage, which saves
 * the bitmap to a file and chooses among an emoji message, a file-URI message and an inline
 * byte-array message. Thumbnails are always turned into bytes before sending, and the webpage path
 * recycles the thumbnail it is given.
 */
package com.vivo.newsreader.share.channels.wechat

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.vivo.newsreader.share.createWxApi
import com.vivo.newsreader.share.image.compressPngToLimit
import com.vivo.newsreader.share.image.compressToJpeg
import com.vivo.newsreader.share.image.getImageMimeType
import com.vivo.newsreader.share.image.getShareUriString
import com.vivo.newsreader.share.image.saveShareImage
import java.io.ByteArrayOutputStream
import java.io.File

// 微信的纯图片、纯链接、图文 分享
object WeChatShare {

/**
 * 分享网页链接到好友
 */
fun shareWebpageToSession(ctx: Context, webpageUrl: String, title: String?, description: String?, thumb: Bitmap?) {
    sendWebpage(ctx, webpageUrl, SendMessageToWX.Req.WXSceneSession, title, description, thumb)
}

/**
 * 分享网页链接到朋友圈
 */
fun shareWebpageToTimeline(ctx: Context, webpageUrl: String, title: String?, description: String?, thumb: Bitmap?) {
    sendWebpage(ctx, webpageUrl, SendMessageToWX.Req.WXSceneTimeline, title, description, thumb)
}

/**
 * 分享网页
 */
private fun sendWebpage(ctx: Context, webpageUrl: String, scene: Int, title: String?, description: String?, thumb: Bitmap?) {
    val webpage = WXWebpageObject()
    webpage.webpageUrl = webpageUrl
    val msg = WXMediaMessage(webpage)
    msg.title = title
    msg.description = description
    // createThumbnail recycles the caller's thumb bitmap, so it must not be used after this call;
    // a null thumb leaves thumbData null.
    msg.thumbData = createThumbnail(thumb)

    val req = SendMessageToWX.Req()
    req.message = msg
    req.transaction = createTransaction("webpage")
    req.scene = scene
    val wxApi = createWxApi(ctx)
    wxApi.sendReq(req)
}

/**
 * 生成微信缩略图
 */
private fun createThumbnail(thumb: Bitmap?): ByteArray? {
    if (thumb != null) {
        // Scales to a fixed 100x100 whatever the aspect ratio. createScaledBitmap can return the
        // same object when the size already matches, which is why the original is recycled only
        // when a new bitmap came back.
        val thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true)
        if (thumbBmp != thumb) {
            thumb.recycle()
        }
        // Passing true recycles the scaled copy once its PNG bytes are written.
        return bmpToByteArray(thumbBmp, true)
    }
    return null
}

/**
 * 将bitmap转为PNG格式数据
 */
fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    // When needRecycle is true the bitmap is unusable after return; the bytes are already in the
    // stream, so the result is unaffected.
    if (needRecycle) {
        bmp.recycle()
    }
    val result = output.toByteArray()
    try {
        output.close()
    } catch (e: Exception) {
        // 关闭失败时忽略
    }
    return result
}

/**
 * 分享图片到朋友圈
 */
fun shareImageToTimeline(ctx: Context, picUrl: String, bmp: Bitmap, title: String?, description: String?, thumb: Bitmap?) {
    routeImage(ctx, picUrl, bmp, SendMessageToWX.Req.WXSceneTimeline, title, description, thumb)
}

/**
 * 分享图片到朋友
 */
fun shareImageToSession(ctx: Context, picUrl: String, bmp: Bitmap, title: String?, description: String?, thumb: Bitmap?) {
    routeImage(ctx, picUrl, bmp, SendMessageToWX.Req.WXSceneSession, title, description, thumb)
}

/**
 * 走哪个通道发送图片
 */
private fun routeImage(ctx: Context, picUrl: String, bmp: Bitmap, scene: Int, title: String?, description: String?, thumb: Bitmap?) {
    // This instance is used only for the version check; each send helper creates its own.
    val wxApi = createWxApi(ctx);
    // 图片留存到本地转化传递
    val file: File = saveShareImage(ctx, picUrl, bmp)
    val filePath: String = file.absolutePath
    // The type is read from the saved file's header, not from picUrl, so it reflects how
    // saveShareImage encoded the bitmap.
    val mimeType: String = getImageMimeType(filePath)
    // Falls back to the full image as the emoji thumbnail. The file and bitmap branches get the
    // original thumb instead, and a null one there yields an empty thumbData array.
    val tbBmp: Bitmap =  thumb ?: bmp
    // Only chat shares go the emoji way; a GIF aimed at the timeline falls through to the file or
    // bitmap branch.
    if (TextUtils.equals("image/gif", mimeType) && scene == SendMessageToWX.Req.WXSceneSession) {
        // 走微信emoji表情发送逻辑分享到聊天
        sendEmoji(ctx, bmp, title, description, tbBmp);
    } else if (supportsFileShare(wxApi) && isAndroidNougatOrLater()) {
        // android 7.0以上微信支持
        sendImageFile(ctx, file, scene, title, description, thumb);
    } else {
        // Used on Android older than 7.0 or when the installed WeChat fails the version check: the
        // image travels inline as bytes.
        sendImageBitmap(ctx, bmp, scene, title, description, thumb);
    }
}

/**
 * 使用文件的方式发送到微信
 */
private fun sendImageFile(ctx: Context, file: File?, scene: Int, title: String?, description: String?, thumb: Bitmap?) {
    // 处理图片
    val grantPkg: String = "com.tencent.mm"
    // Grants the WeChat package read access to the content URI so it can open the file; the URI
    // string, not a file path, is then set as the image path.
    val imageUrl: String = getShareUriString(ctx, file, grantPkg)
    val imgObj: WXImageObject = WXImageObject()
    imgObj.setImagePath(imageUrl)
    // 创建消息内容
    val msg: WXMediaMessage = WXMediaMessage()
    msg.mediaObject = (imgObj)
    msg.title = (title)
    msg.description = (description)
    // The thumbnail is capped at 30,000 bytes: PNG if it fits, otherwise the highest-quality JPEG
    // found under the cap.
    msg.thumbData = compressPngToLimit(thumb, 30 * 1000L, false)
    val req: SendMessageToWX.Req = SendMessageToWX.Req()
    req.message = (msg)
    req.scene = (scene)
    req.transaction = createTransaction("shareImgByFile")
    val wxApi: IWXAPI = createWxApi(ctx)
    wxApi.sendReq(req)
}

/**
 * 使用bitmap发送到微信
 */
private fun sendImageBitmap(ctx: Context, bmp: Bitmap, scene: Int, title: String?, description: String?, thumb: Bitmap?) {
    // 处理图片
    val imgData: ByteArray? = compressPngToLimit(bmp, 500 * 1000L, false)
    // The full image is capped at 500,000 bytes by the same PNG-then-JPEG search before it is
    // embedded.
    val imgObj = WXImageObject(imgData)
    // 创建消息内容
    val msg = WXMediaMessage()
    msg.mediaObject = imgObj
    msg.title = title
    msg.description = description
    msg.thumbData = compressPngToLimit(thumb, 30 * 1000L, false)
    val req = SendMessageToWX.Req()
    req.scene = scene
    req.message = msg
    req.transaction = createTransaction("imgBmp")
    val wxApi = createWxApi(ctx)
    wxApi.sendReq(req)
}

/**
 * 发送emoji
 */
private fun sendEmoji(ctx: Context, bmp: Bitmap, title: String?, description: String?, thumb: Bitmap?) {
    // The emoji payload is a quality-100 JPEG of the whole bitmap with no size cap.
    val data = compressToJpeg(bmp)
    val emojiObj = WXEmojiObject(data)
    // 创建消息内容
    val msg = WXMediaMessage()
    msg.mediaObject = emojiObj
    msg.title = title
    msg.description = description
    msg.thumbData = compressPngToLimit(thumb, 30 * 1000L, false)
    val req = SendMessageToWX.Req()
    req.message = msg
    req.transaction = createTransaction("imgEmoji")
    // The scene is fixed to session because routeImage sends emoji only for chat shares.
    req.scene = SendMessageToWX.Req.WXSceneSession
    val wxApi = createWxApi(ctx)
    wxApi.sendReq(req)
}

private fun createTransaction(prefix: String): String {
    // The prefix plus the current epoch milliseconds, so two requests with the same prefix in the
    // same millisecond get the same id.
    return prefix + System.currentTimeMillis()
}


private fun supportsFileShare(wxApi: IWXAPI): Boolean {
    // Asks the installed WeChat which API level it supports and compares that with a fixed
    // minimum.
    val wxSdkVersion: Int = wxApi.getWXAppSupportAPI()
    return wxSdkVersion >= 0x27000D00
}

private fun isAndroidNougatOrLater(): Boolean {
    // File-URI sharing is used only from Android 7.0 (API 24) on.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}
}
