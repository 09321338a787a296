/*
 * Parcelable image entry holding a URL and an image type string. As a data class it gets equals,
 * hashCode and toString from both fields.
 */
package com.vivo.newsreader.common.base.model

import android.os.Parcel
import android.os.Parcelable
import com.vivo.newsreader.common.base.IBaseData

data class ArticleImageBean(
    var imageUrl: String? = "",
    var imageType: String? = ""
) : IBaseData, Parcelable {
    /**
     * Reads imageUrl then imageType, the same order writeToParcel uses.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeString(imageType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ArticleImageBean> {
        override fun createFromParcel(parcel: Parcel): ArticleImageBean {
            return ArticleImageBean(parcel)
        }

        override fun newArray(size: Int): Array<ArticleImageBean?> {
            return arrayOfNulls(size)
        }
    }
}
