/*
 * A BaseResponse that carries the app settings object, or null when it is missing.
 */
package com.torraro.retail.models

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class AppSettingResponse(
    @SerializedName("setting")
    val setting: AppSetting? = null
) : BaseResponse() {
    companion object
}
