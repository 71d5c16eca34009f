/*
 * Gson-read response whose MarkerModel list stays null when the data key is absent and has no
 * public setter.
 */
package com.torraro.retail.timelinemaps.model

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class ListPhotoMapResponse : BaseResponse() {
    @SerializedName("data")
    var data: List<MarkerModel>? = null
        private set

    companion object
}
