/*
 * Turns bitmaps into what share channels consume: JPEG bytes, size-capped PNG or JPEG bytes, a
 * JPEG file in the external cache, and a FileProvider content URI whose read access is granted to
 * a given package. saveShareImage and getShareUriString work as a pair: the first writes the file
 * and returns it, and the second needs that file to exist, returning an empty string otherwise.
 */
package com.vivo.newsreader.share.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.vivo.newsreader.common.utils.sha256Hex
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

// 分享图片工具

/**
 * 将bitmap压缩为JPEG格式数据
 */
fun compressToJpeg(bitmap: Bitmap?): ByteArray? {
    if (bitmap == null) return null
    val output = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
        output)
    val jpegData = output.toByteArray()
    output.close()
    return jpegData
}

/**
 * 获取图片mime类型
 */
fun getImageMimeType(imagePath: String): String {
    if (TextUtils.isEmpty(imagePath)) return ""
    val options = BitmapFactory.Options()
    // Only the header is parsed, so no pixel memory is allocated; the type is read from options
    // afterwards rather than from the decode result.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(imagePath, options)
    // A file that can't be decoded leaves outMimeType null, which is reported as an empty string.
    return options.outMimeType ?: ""
}

/**
 * 保存图片到sd中，并返回图片路径
 */
fun saveShareImage(ctx: Context, picUrl: String, bmp: Bitmap): File {
    val dataFile = File(ctx.externalCacheDir, "sharedata")
    if (!dataFile.exists()) {
        dataFile.mkdirs()
    }
    // The name comes from hashing picUrl, so there is one file per URL and sharing the same URL
    // again overwrites the earlier file; the content is always JPEG, matching the extension.
    val filePath = File(dataFile, sha256Hex(picUrl) + ".jpeg")
    FileOutputStream(filePath).use { fos ->
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
    }
    return filePath
}

fun getShareUriString(ctx: Context, file: File?, grantPkg: String): String {
    if (file == null || !file.exists()) {
        return ""
    }
    // The authority must match a provider declared for the app, and the file must lie under a path
    // that provider exposes, or getUriForFile throws.
    val uri: Uri = FileProvider.getUriForFile(ctx, "com.vivo.newsreader.fileprovider", file)
    // 直接授权 grantPkg 对当前uri的读权限
    ctx.grantUriPermission(grantPkg, uri,
        Intent.FLAG_GRANT_READ_URI_PERMISSION)
    return uri.toString()
}

/**
 * 压缩为PNG格式
 * Over the limit it falls back to JPEG, whose size follows the quality (PNG ignores it).
 */
fun compressPngToLimit(bitmap: Bitmap?, limit: Long, needRecycle: Boolean): ByteArray {
    if (bitmap == null || limit <= 0L) return ByteArray(0)
    val stream = ByteArrayOutputStream()
    val quality = 100
    bitmap.compress(Bitmap.CompressFormat.PNG, quality, stream)
    // If lossless PNG already fits, those bytes are returned and no JPEG is tried.
    if (stream.size() <= limit) {
        //直接返回byte
        val data = stream.toByteArray()
        if (needRecycle && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        return data
    }
    // 质量调到最低
    stream.reset()
    // Quality 0 gives the smallest JPEG, so the search runs only if even that is below the limit.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 0, stream)
    if (stream.size() < limit) {
        var max = quality
        var min = 0
        var mid = 0
        // This is a binary search on quality. With a limit of 30,000 the first probe is 50; if
        // that gives 35,000 bytes, max becomes 49 and the next probe is 24. If that gives 20,000
        // bytes, min becomes 25, and so on until max and min meet or a size equals the limit
        // exactly.
        while (max > min) {
            mid = (max + min) / 2
            stream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, mid, stream)

            val size = stream.size().toLong()
            if (size == limit) {
                //命中
                break
            }
            if (size > limit) {
                max = mid - 1
            } else {
                min = mid + 1
            }
        }
        // The last probe was too large, so the stream is refilled at the highest quality found
        // under the limit (quality 0 was checked above).
        if (max == mid - 1) {
            stream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, maxOf(min - 1, 0), stream)
        }
    }
    val res = stream.toByteArray()
    if (needRecycle && !bitmap.isRecycled) {
        bitmap.recycle()
    }
    return res
}
