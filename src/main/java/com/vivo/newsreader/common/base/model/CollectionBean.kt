/*
 * Parcelable favourite entry whose classification picks which of article, video or mark is
 * meaningful, plus a selection flag for the UI. Only the classification goes through the primary
 * constructor; the Parcel constructor fills the rest in its body, in the order writeToParcel uses.
 * equals and hashCode use only the classification and the articleNo of the matching item, so beans
 * can be found in sets or lists by that pair.
 */
package com.vivo.newsreader.common.base.model

import android.os.Parcel
import android.os.Parcelable
import com.vivo.newsreader.common.base.IBaseData

class CollectionBean(
    var classification: String? = null
) : IBaseData, Parcelable {
    var article: OsArticle? = null
    var video: OsVideo? = null
    var mark:OsMark? = null
    var isSelect: Boolean = false

    /**
     * The primary constructor consumes the first string, then the body reads article, video, mark
     * and the flag byte in writeToParcel order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
        article = parcel.readParcelable(OsArticle::class.java.classLoader)
        video = parcel.readParcelable(OsVideo::class.java.classLoader)
        mark = parcel.readParcelable(OsMark::class.java.classLoader)
        isSelect = parcel.readByte() != 0.toByte()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        other as CollectionBean
        if (other.classification != classification) return false
        // For "video", equality depends only on both video articleNo values; two beans with null
        // articleNo count as equal. Any other classification, even when both sides share it, gives
        // false unless the two references are the same object.
        return when (classification) {
            "article" -> {
                other.article?.articleNo == article?.articleNo
            }
            "video" -> {

                other.video?.articleNo == video?.articleNo
            }
            "mark" -> {
                other.mark?.articleNo == mark?.articleNo
            }
            else -> false
        }
    }

    override fun hashCode(): Int {
        // A null classification hashes to 0 through Kotlin's nullable hashCode.
        var result = classification.hashCode()
        // Mixes in the same articleNo that equals compares, keeping equal beans on equal hashes;
        // for example "article" with a null articleNo gives 31 times the hash of "article" plus 0.
        result = 31 * result + when (classification) {
            "article" -> article?.articleNo.hashCode()
            "video" -> video?.articleNo.hashCode()
            "mark" -> mark?.articleNo.hashCode()
            else -> 0
        }
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(classification)
        parcel.writeParcelable(article, flags)
        parcel.writeParcelable(video, flags)
        parcel.writeParcelable(mark,flags)
        parcel.writeByte(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CollectionBean> {
        override fun createFromParcel(parcel: Parcel): CollectionBean {
            return CollectionBean(parcel)
        }

        override fun newArray(size: Int): Array<CollectionBean?> {
            return arrayOfNulls(size)
        }
    }
}
