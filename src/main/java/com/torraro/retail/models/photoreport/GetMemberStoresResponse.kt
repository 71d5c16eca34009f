/*
 * Holds a list of StoreModel entries and a no_more_data string flag; it extends BaseResponse so
 * Gson fills these alongside the inherited fields.
 */
package com.torraro.retail.models.photoreport

import com.torraro.retail.database.bean.BaseResponse
import com.torraro.retail.models.StoreModel
import com.google.gson.annotations.SerializedName

class GetMemberStoresResponse : BaseResponse() {

    companion object

    @SerializedName("no_more_data")
    var noMoreData: String? = null
        private set

    @SerializedName("stores")
    val stores: ArrayList<StoreModel> = ArrayList()
}
