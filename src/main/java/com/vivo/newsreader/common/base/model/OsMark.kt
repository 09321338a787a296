/*
 * Holds one marked article whose mark details arrive as a JSON string in markData, and makes it
 * Parcelable so it can be passed between Android components. The details are turned into a
 * MarkInfoBean only when markInfoBean is read. The parcel constructor reads fields in the same
 * order that writeToParcel writes them.
 */
package com.vivo.newsreader.common.base.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.vivo.newsreader.common.base.IBaseData
import com.vivo.newsreader.log.NewsLog

data class OsMark(
    var articleNo: String? = "",
    /**
     * json 数据
     */
    var markData: String? = "",

    var originalUrl: String? = "",
    var markCount: Int? = 0,
    var collectionTime: Long? = 0) : Parcelable, IBaseData {
    var markInfoBean: MarkInfoBean? = null
        get() {
            // Each read parses markData again, so later changes to markData show up on the next
            // read. If Gson throws, the error is logged and the previous parsed value is returned
            // instead, which is null if no parse has succeeded yet.
            try {
                NewsLog.debugChunked("OsMark", "markData=$markData")
                field = Gson().fromJson(markData, MarkInfoBean::class.java)
            } catch (e: Exception) {
                NewsLog.error("OsMark", "markData:fromJson e=$e")
            }
            return field
        }

    /**
     * Reads three strings and then two boxed values, matching writeToParcel's order. readValue
     * gives back null when writeValue stored null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Long::class.java.classLoader) as? Long
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(articleNo)
        parcel.writeString(markData)
        parcel.writeString(originalUrl)
        parcel.writeValue(markCount)
        parcel.writeValue(collectionTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OsMark> {
        override fun createFromParcel(parcel: Parcel): OsMark {
            return OsMark(parcel)
        }

        override fun newArray(size: Int): Array<OsMark?> {
            return arrayOfNulls(size)
        }
    }
}
