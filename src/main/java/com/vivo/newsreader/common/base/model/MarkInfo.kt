/*
 * Holds one marked passage or image of an article, with its position and time, and carries it
 * between Android components through a Parcel. The Parcel constructor must read the fields in the
 * same order that writeToParcel writes them, or later fields get the wrong values. CREATOR is the
 * entry point that the framework and MarkInfoBean use to rebuild instances.
 */
package com.vivo.newsreader.common.base.model

import android.os.Parcel
import android.os.Parcelable
import com.vivo.newsreader.common.base.IBaseData

/**
 * Description: 划线数据类信息
 */
data class MarkInfo(
    var articleNo: String? = "",
    var contentType: String? = "",
    var index: Int? = 0, // 选取的文案的起始位置
    var contentText: String? = "", // 精选文本
    var markTime: Long? = 0L, // 添加划线文案的时间
    var imageUrl: String? = "", // 选取的图片地址
    var location: String? = "", // 图片位置
) : IBaseData, Parcelable {

    /**
     * readValue with a cast lets a null index or markTime written by writeValue come back as null
     * instead of 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(articleNo)
        parcel.writeString(contentType)
        parcel.writeValue(index)
        parcel.writeString(contentText)
        parcel.writeValue(markTime)
        parcel.writeString(imageUrl)
        parcel.writeString(location)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * index, markTime and imageUrl are left out of this text.
     */
    override fun toString(): String {
        return "(articleNo=$articleNo, contentType=$contentType, contentText=$contentText, location=$location)"
    }

    companion object CREATOR : Parcelable.Creator<MarkInfo> {
        override fun createFromParcel(parcel: Parcel): MarkInfo {
            return MarkInfo(parcel)
        }

        override fun newArray(size: Int): Array<MarkInfo?> {
            return arrayOfNulls(size)
        }
    }
}
