/*
 * Groups the marks of one article with its title, source link and a mark count, so the whole set
 * can be passed in one Parcel. The MarkInfo list is nested through MarkInfo.CREATOR, and the
 * reading order in the constructor must match writeToParcel. count is stored as given and is not
 * computed from content.
 */
package com.vivo.newsreader.common.base.model

import android.os.Parcel
import android.os.Parcelable
import com.vivo.newsreader.common.base.IBaseData

/**
 * Description: 划线信息
 */
data class MarkInfoBean(
    var articleNo: String? = "",
    var count: Int? = 0, // 划线总数
    var title: String? = "", // 文章标题
    var sourceLink: String? = "", // 原文链接
    var content: MutableList<MarkInfo>? = null // 划线内容
) : IBaseData, Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(MarkInfo.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(articleNo)
        parcel.writeValue(count)
        parcel.writeString(title)
        parcel.writeString(sourceLink)
        // Each element goes through MarkInfo.writeToParcel. A null list is written as a marker, so
        // createTypedArrayList returns null rather than an empty list.
        parcel.writeTypedList(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "MarkInfoBean(articleNo=$articleNo, count=$count, title=$title, sourceLink=$sourceLink, content=$content)"
    }

    companion object CREATOR : Parcelable.Creator<MarkInfoBean> {
        override fun createFromParcel(parcel: Parcel): MarkInfoBean {
            return MarkInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<MarkInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
