/*
 * Gson-mapped push payload with a nullable message type and a nested Data holding a nullable
 * pushTime, usable as IBaseData.
 */
package com.vivo.newsreader.push.model

import com.google.gson.annotations.SerializedName
import com.vivo.newsreader.common.base.IBaseData

data class TransmissionData(@SerializedName("messageType") var messageType: Int?,
                            @SerializedName("data") var data: Data?): IBaseData{
    data class Data(
            @SerializedName("pushTime") var pushTime: Long?)
}
