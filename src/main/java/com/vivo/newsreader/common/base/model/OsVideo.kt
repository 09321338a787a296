/*
 * Describes a video article, including its author, images, collect and subscribe state and
 * playback position, and makes it Parcelable for passing between Android components. Two
 * properties are worked out from other fields: photo takes the first image, and newsType comes
 * from videoType. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them, so any new field has to be added at the same position in both. The nullable
 * collectionTime and postTime go through writeValue and readValue so that null survives the trip.
 */
package com.vivo.newsreader.common.base.model

import android.os.Parcel
import android.os.Parcelable
import com.vivo.newsreader.common.base.IBaseData

data class OsVideo(var articleNo: String = "",
                   var from: String = "",
                   var title: String = "",
                   var images: List<String>? = null,
                   var fromIcon: String? = null,
                   var videoDuration: Long = 0,
                   var beCollect: Boolean = false,
                   var collectionTime: Long? = null,
                   var authorId: String = "",
                   var hasSubscribe: Int = 0,
                   var token: String = "",
                   /**
                    *   横屏 视频  videoType ="horizontal"
                    *   竖屏视频   videoType = "vertical"
                    */
                   var videoType: String = "",
                   var postTime: Long? = null,

                   /**
                    * 当前播放进度
                    */
                   var currentPlayPosition: Long = 0) : Parcelable, IBaseData {

    var photo: String? = null
        get() {
            // An empty list returns "" and leaves the stored field unchanged. A null list stores
            // and returns null. Otherwise the first element is stored and returned, so images
            // ["a","b"] gives "a".
            return if (images != null && images!!.isEmpty()) {
                ""
            } else {
                field = images?.get(0)
                field
            }
        }

    var newsType: Int = 13
        get() {
            // "horizontal" maps to 12 and "vertical" to 13. Any other videoType returns the last
            // stored value, which starts at 13, so an empty videoType reads as 13.
            if (videoType == "horizontal") {
                field = 12
            } else if (videoType == "vertical") {
                field = 13
            }
            return field
        }

    /**
     * String.valueOf turns every readString result into a non-null String for the non-null
     * parameters. A null read becomes the text "null".
     */
    constructor(parcel: Parcel) : this(
        java.lang.String.valueOf(parcel.readString()),// 变成not-null类型
        java.lang.String.valueOf(parcel.readString()),
        java.lang.String.valueOf(parcel.readString()),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        java.lang.String.valueOf(parcel.readString()),
        parcel.readInt(),
        java.lang.String.valueOf(parcel.readString()),
        java.lang.String.valueOf(parcel.readString()),
        // postTime is written with writeValue, so it is read back the same way
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(articleNo)
        parcel.writeString(from)
        parcel.writeString(title)
        parcel.writeStringList(images)
        parcel.writeString(fromIcon)
        parcel.writeLong(videoDuration)
        // The Boolean is stored as one byte, 1 or 0. The parcel constructor treats any nonzero
        // byte as true.
        parcel.writeByte(if (beCollect) 1 else 0)
        parcel.writeValue(collectionTime)
        parcel.writeString(authorId)
        parcel.writeInt(hasSubscribe)
        parcel.writeString(token)
        parcel.writeString(videoType)
        parcel.writeValue(postTime)
        parcel.writeLong(currentPlayPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OsVideo> {
        override fun createFromParcel(parcel: Parcel): OsVideo {
            return OsVideo(parcel)
        }

        override fun newArray(size: Int): Array<OsVideo?> {
            return arrayOfNulls(size)
        }
    }
}
