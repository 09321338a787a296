/*
 * Parcelable track description for the music widget, which MusicWidgetManager also turns into
 * JSON. Fields travel in the fixed order title, author, coverUrl, duration.
 */
package com.vivo.newsreader.article.musicwidget

import android.os.Parcel
import android.os.Parcelable

/**
 * @param title 歌名
 * @param author 歌手
 * @param coverUrl 封面地址
 * @param duration 音频时长
 */
class MusicWidgetData() : Parcelable {
    /**
     * A no-arg instance (null strings, zero duration) is what the manager sends to blank the
     * widget when voice closes.
     */
    var title: String? = null
    var author: String? = null
    var coverUrl: String? = null
    var duration: Long = 0;

    constructor(title: String, author: String) : this() {
        this.title = title
        this.author = author
    }

    /**
     * Reads must match writeToParcel's order exactly; moving one field shifts every later one.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        author = parcel.readString()
        coverUrl = parcel.readString()
        duration = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeString(title)
        dest.writeString(author)
        dest.writeString(coverUrl)
        dest.writeLong(duration)
    }

    override fun describeContents() = 0

    override fun toString(): String {
        return "title:$title,author:$author,coverUrl:$coverUrl,duration:$duration"
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<MusicWidgetData> {
        override fun createFromParcel(parcel: Parcel): MusicWidgetData {
            return MusicWidgetData(parcel)
        }

        override fun newArray(size: Int): Array<MusicWidgetData?> {
            return arrayOfNulls(size)
        }
    }
}
