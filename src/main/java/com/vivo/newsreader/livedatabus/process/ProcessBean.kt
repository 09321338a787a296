/*
 * Carries one event string and its channel name as a Parcelable, so the pair can travel inside a
 * Message Bundle between processes. Equality and hashing compare both nullable fields by value.
 */
package com.vivo.newsreader.livedatabus.process

import android.os.Parcel
import android.os.Parcelable

/**
 * 跨进程发送封装类bean，需要序列化
 */
class ProcessBean(var eventStr: String?, val  channel: String?) : Parcelable {
    /**
     * Reads the two strings back in the order writeToParcel wrote them, eventStr first and then
     * channel. Changing the order on either side would swap the two fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eventStr)
        parcel.writeString(channel)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProcessBean) return false

        if (eventStr != other.eventStr) return false
        if (channel != other.channel) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, so two beans whose fields are both null are equal and both
        // hash to 0, which keeps hashCode consistent with equals.
        var result = eventStr?.hashCode() ?: 0
        result = 31 * result + (channel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProcessBean(eventStr=$eventStr, channal=$channel)"
    }

    companion object CREATOR : Parcelable.Creator<ProcessBean> {
        override fun createFromParcel(parcel: Parcel): ProcessBean {
            return ProcessBean(parcel)
        }

        override fun newArray(size: Int): Array<ProcessBean?> {
            return arrayOfNulls(size)
        }
    }
}
