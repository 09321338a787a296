/*
 * Carries a smaller, parcelable set of article fields, declared entirely as constructor properties
 * with defaults. The Parcel constructor reads the fields positionally in the primary constructor's
 * order, and writeToParcel writes them in that same order. The CREATOR companion calls the Parcel
 * constructor when unmarshalling.
 */
package com.vivo.newsreader.common.base.model

import android.os.Parcel
import android.os.Parcelable
import com.vivo.newsreader.common.base.IBaseData

/**
 * <p>可序列化的文章详情数据类
 */
class OsArticleDetail(
        var articleNo: String? = "",
        var source: String? = "",
        var from: String? = "",
        var title: String? = "",
        var detailShowType: String? = null,
        var originalUrl: String? = "",
        var postTime: Long? = null,
        var collectionTime: Long? = null,
        var classifyText: String? = null,
        var channel: String? = null,
        var audioUrl: String? = null,
        var authorId: String? = "",
        var fromIcon: String? = null,
        var token: String? = "",
        var pcUrl: String? = "",
        var contentType: String? = "",
        var location: String? = ""
):
        Parcelable,
        IBaseData {
    /**
     * Arguments are positional, so each read must line up with its primary constructor parameter
     * and with the matching write in writeToParcel. Here detailShowType is fifth, before
     * originalUrl, unlike its position in the article class's parcel layout.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    /**
     * Writes the fields in primary constructor order, and any change here must be mirrored in the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(articleNo)
        parcel.writeString(source)
        parcel.writeString(from)
        parcel.writeString(title)
        parcel.writeString(detailShowType)
        parcel.writeString(originalUrl)
        // writeValue is used for the two Long fields so a missing time reads back as null rather
        // than 0.
        parcel.writeValue(postTime)
        parcel.writeValue(collectionTime)
        parcel.writeString(classifyText)
        parcel.writeString(channel)
        parcel.writeString(audioUrl)
        parcel.writeString(authorId)
        parcel.writeString(fromIcon)
        parcel.writeString(token)
        parcel.writeString(pcUrl)
        parcel.writeString(contentType)
        parcel.writeString(location)
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the platform finds the static CREATOR field when
     * rebuilding this object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<OsArticleDetail> {
        override fun createFromParcel(parcel: Parcel): OsArticleDetail {
            return OsArticleDetail(parcel)
        }

        /**
         * Returns an all-null array of the requested size for typed array unmarshalling.
         */
        override fun newArray(size: Int): Array<OsArticleDetail?> {
            return arrayOfNulls(size)
        }
    }


}
