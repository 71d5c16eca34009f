/*
 * Response holding point figures read from JSON keys, plus the result and message fields inherited
 * from BaseResponse.
 */
package com.torraro.retail.database.bean

import com.google.gson.annotations.SerializedName

/**
 * Any key absent from the JSON leaves its default, 0.0 or null.
 */
class BlueInfoResponse (
    @SerializedName("point_conversion")
    val pointConversion: Double = 0.0,

    @SerializedName("member_point")
    val memberPoint: Double = 0.0,

    @SerializedName("earn_point")
    val earnPoint: Double = 0.0,

    @SerializedName("max_redeem_point")
    val maxRedeemPoint: Double = 0.0,

    @SerializedName("is_show_point")
    val isShowPoint: String? = null
) : BaseResponse() {
    companion object
}
