/*
 * Base for JSON responses, whose result code Gson maps onto isSuccess for dataValid.
 */
package com.torraro.retail.database.bean

import androidx.room.Ignore
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseResponse(
    @SerializedName("result")
    @Ignore
    val isSuccess: Int? = 1,

    @SerializedName("msg")
    @Ignore
    val errMsg: String? = null,

    @SerializedName("error_code")
    @Ignore
    private val errorCode: Int? = null
    )  : Serializable {

    /**
     * True only for result 1, so 0 or null gives false, while a missing key keeps the default 1.
     */
    open val dataValid: Boolean
        get() = isSuccess == 1

    companion object
}
