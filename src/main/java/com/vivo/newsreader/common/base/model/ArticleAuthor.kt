/*
 * Parcelable author profile (id, avatar, nickname, slogan, intro and subscription flag) that can
 * travel between Android components inside a Parcel. The Parcel constructor and writeToParcel must
 * keep the same field order, and the CREATOR companion rebuilds instances through that
 * constructor.
 */
package com.vivo.newsreader.common.base.model

import android.os.Parcel
import android.os.Parcelable
import com.vivo.newsreader.common.base.IBaseData

class ArticleAuthor(
    var authorId: String? = "",
    var authorAvatar: String? = "",
    var authorNickName: String? = "",
    var authorSlogan: String? = "",
    var authorIntro: String? = "",
    var isSubscribed: Boolean = false
) : IBaseData, Parcelable {

    /**
     * Reads the five strings in the exact order writeToParcel writes them, so any field added to
     * one side must be added at the same position on the other.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authorId)
        parcel.writeString(authorAvatar)
        parcel.writeString(authorNickName)
        parcel.writeString(authorSlogan)
        parcel.writeString(authorIntro)
        // A Parcel has no plain boolean slot here, so the flag travels as one byte, 1 or 0, which
        // the constructor maps back to true for any non-zero byte.
        parcel.writeByte(if (isSubscribed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "{authorId:$authorId, authorAvatar:$authorAvatar, authorNickName:$authorNickName, " +
                "authorSlogan:$authorSlogan, authorIntro:$authorIntro, " +
                "isSubscribed:$isSubscribed}"
    }

    companion object CREATOR : Parcelable.Creator<ArticleAuthor> {
        override fun createFromParcel(parcel: Parcel): ArticleAuthor {
            return ArticleAuthor(parcel)
        }

        override fun newArray(size: Int): Array<ArticleAuthor?> {
            return arrayOfNulls(size)
        }
    }
}
