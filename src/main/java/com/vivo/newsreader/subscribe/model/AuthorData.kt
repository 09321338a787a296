/*
 * Holds an author's profile, card styling colours and subscribe state, and implements Parcelable
 * so instances can be passed in a Parcel. writeToParcel writes twelve fields in a fixed order:
 * eleven strings and one int. The Parcel constructor reads them back in that same order, and
 * CREATOR uses that constructor to rebuild instances.
 */
package com.vivo.newsreader.subscribe.model

import android.os.Parcel
import android.os.Parcelable

class AuthorData() : Parcelable {

    var authorId: String? = null
    var authorAvatar: String? = null
    var authorNickName: String? = null
    var authorIntro: String? = null
    var authorSlogan: String? = null
    var source: String? = null
    var category: String? = null
    var subscribeState: Int = 0
    var authorCardStyleUrl: String? = null
    var sloganColor: String? = null
    var iconColor: String? = null
    var authorNameColor: String? = null

    /**
     * Reads must match writeToParcel's order and types exactly. If a field is added, removed or
     * reordered on only one side, every later read takes a neighbouring field's data.
     */
    constructor(parcel: Parcel) : this() {
        authorId = parcel.readString()
        authorAvatar = parcel.readString()
        authorNickName = parcel.readString()
        authorIntro = parcel.readString()
        authorSlogan = parcel.readString()
        source = parcel.readString()
        category = parcel.readString()
        subscribeState = parcel.readInt()
        authorCardStyleUrl = parcel.readString()
        sloganColor = parcel.readString()
        iconColor = parcel.readString()
        authorNameColor = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authorId)
        parcel.writeString(authorAvatar)
        parcel.writeString(authorNickName)
        parcel.writeString(authorIntro)
        parcel.writeString(authorSlogan)
        parcel.writeString(source)
        parcel.writeString(category)
        parcel.writeInt(subscribeState)
        parcel.writeString(authorCardStyleUrl)
        parcel.writeString(sloganColor)
        parcel.writeString(iconColor)
        parcel.writeString(authorNameColor)
    }

    /**
     * Zero declares that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the creator through a static field named CREATOR, which this named
     * companion object provides. newArray returns a null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<AuthorData> {
        override fun createFromParcel(parcel: Parcel): AuthorData {
            return AuthorData(parcel)
        }

        override fun newArray(size: Int): Array<AuthorData?> {
            return arrayOfNulls(size)
        }
    }
}
