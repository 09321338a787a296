/*
 * Holds the state reported for an article detail page's playback: whether the page belongs to an
 * article package, whether the button is shown, the player state, and the total and played
 * durations. It travels as a Parcelable: writeToParcel writes the five fields in declaration
 * order, and the Parcel constructor, called through CREATOR, reads them back in that same order.
 */
package com.vivo.newsreader.common.base.model

import android.os.Parcel
import android.os.Parcelable

import com.vivo.newsreader.common.base.IBaseData

data class OsVoiceData(
    /**
     * 当前详情页是否为文章包内的
     */
    var isBrowseInDetailPage: Int? = 0,
    /**
     * 按钮当前显示状态（true显示，false隐藏）
     */
    var displayState: Boolean? = false,
    /**
     * 当前播放器播放状态
     */
    var playState: Int? = 0,
    /**
     * 播放文章总时长
     */
    var duration: Long? = 0L,
    /**
     * 播放文章已播放的时长
     */
    var playedTime: Long? = 0L
) : Parcelable, IBaseData {
    /**
     * Reads must stay in writeToParcel's order. A value that is missing or of another type becomes
     * null through the safe cast instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long
    )

    /**
     * writeValue tags each value with its type, so null fields survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeValue(isBrowseInDetailPage)
            writeValue(displayState)
            writeValue(playState)
            writeValue(duration)
            writeValue(playedTime)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OsVoiceData> {
        override fun createFromParcel(parcel: Parcel): OsVoiceData {
            return OsVoiceData(parcel)
        }

        override fun newArray(size: Int): Array<OsVoiceData?> {
            return arrayOfNulls(size)
        }
    }
}
