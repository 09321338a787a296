/*
 * Parcelable bundle of a classification label, an OsArticle and an ArticleAuthor, carrying a
 * parsed article between components. Nested objects are written as Parcelables, so reading back
 * needs their class loaders and the same field order.
 */
package com.vivo.newsreader.common.base.model

import android.os.Parcel
import android.os.Parcelable
import com.vivo.newsreader.common.base.IBaseData

/**
 * @Description 文章解析传递文章数据类
 */
class ArticleData(
    var classifyText: String? = "",
    var osArticle: OsArticle? = null,
    var osAuthor: ArticleAuthor? = null
) : IBaseData, Parcelable {

    /**
     * Reads the label first, then the two nested objects with their own class loaders, mirroring
     * writeToParcel; either object may come back null if null was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(OsArticle::class.java.classLoader),
        parcel.readParcelable(ArticleAuthor::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(classifyText)
        parcel.writeParcelable(osArticle, flags)
        parcel.writeParcelable(osAuthor, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "{classifyText:$classifyText, osArticle:$osArticle, osAuthor:$osAuthor}"
    }

    companion object CREATOR : Parcelable.Creator<ArticleData> {
        override fun createFromParcel(parcel: Parcel): ArticleData {
            return ArticleData(parcel)
        }

        override fun newArray(size: Int): Array<ArticleData?> {
            return arrayOfNulls(size)
        }
    }
}
