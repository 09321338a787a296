/*
 * Hands sharing off to the platform: a URL is copied to the clipboard, or text or an image is sent
 * through an ACTION_SEND chooser. The image path first writes the bitmap to a cached JPEG with
 * saveShareImage and turns that file into a content URI with getShareUriString, so the file exists
 * before the chooser opens.
 */
package com.vivo.newsreader.share.channels.system

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.share.image.getShareUriString
import com.vivo.newsreader.share.image.saveShareImage

// 处理其他分享
object SystemShare {

/**
 * 剪切板分享
 */
fun copyToClipboard(ctx: Context, shareUrl: String?) {
    val cmb = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The URL is used both as the clip's label and as its plain-text content.
    val clipData = ClipData.newPlainText(shareUrl, shareUrl)
    cmb.setPrimaryClip(clipData)
}

/**
 * 系统文字分享
 */
fun shareText(ctx: Context, shareUrl: String) {
    val shareIntent = Intent()
    shareIntent.action = Intent.ACTION_SEND
    shareIntent.type = "text/plain"
    shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
    val intent = Intent.createChooser(shareIntent, null)
    try {
        // Starting the chooser can throw, for example when no activity can handle it, so the
        // failure is only logged and the call returns normally.
        ctx.startActivity(intent)
    } catch (e: Exception) {
        NewsLog.error("OtherShare", "shareTextBySystem:e=$e")
    }
}

/**
 * 系统图片分享
 */
fun shareImage(ctx: Context, picUrl: String, bmp: Bitmap){
    val sendIntent = Intent()
    sendIntent.action = Intent.ACTION_SEND
    val file = saveShareImage(ctx, picUrl, bmp)
    val grantPkg = ctx.packageName
    val imageUri = getShareUriString(ctx, file, grantPkg)
    sendIntent.type = "image/*"
    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri))
    // Lets whichever app is picked in the chooser read the content URI placed in EXTRA_STREAM.
    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    val shareIntent = Intent.createChooser(sendIntent, picUrl)
    try {
        ctx.startActivity(shareIntent)
    } catch (e: Exception) {
        NewsLog.error("OtherShare", "shareImgBySystem:e=$e")
    }
}
}
