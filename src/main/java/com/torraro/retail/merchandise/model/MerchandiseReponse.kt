/*
 * Wraps the response's "list" array of merchandise entries; only deserialization sets it.
 */
package com.torraro.retail.merchandise.model

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class MerchandiseReponse : BaseResponse() {
    @SerializedName("list")
    lateinit var data: List<MerchandiseModel>
        private set

    companion object {
    }
}
