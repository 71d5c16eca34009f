/*
 * Cancelled, completed and quota values read from JSON as nullable strings; callers can read but
 * not set them.
 */
package com.torraro.retail.models.tasklist

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TargetSettingModel : Serializable {

    @SerializedName("cancelled")
    var cancelled: String? = null
        private set

    @SerializedName("completed")
    var completed: String? = null
        private set

    /**
     * Stored as text, so it must be parsed before numeric comparison.
     */
    @SerializedName("quota")
    var quota: String? = null
        private set

    companion object



}
