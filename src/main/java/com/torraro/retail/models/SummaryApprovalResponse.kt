/*
 * Holds a result string and an optional end_msg message, each null when omitted.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SummaryApprovalResponse(
    @SerializedName("result") val result: String? = null,
    @SerializedName("end_msg") val endMessage: String? = null,
) : Serializable {
    companion object
}
