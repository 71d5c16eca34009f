/*
 * Extends BaseResponse with settings rows, store filters and TaskModel surveys. The property names
 * differ from the JSON keys, so settings maps to setting and storeFilter maps to stores.
 */
package com.torraro.retail.models.consolidate

import com.torraro.retail.database.bean.BaseResponse
import com.torraro.retail.models.TaskModel
import com.google.gson.annotations.SerializedName

class ConsolidateResult : BaseResponse() {

    @SerializedName("setting")
    var settings: List<ConsolidateInfo>? = null
        private set

    @SerializedName("stores")
    var storeFilter: List<ConsolidateStoreFilter>? = null
        private set

    @SerializedName("survey")
    var survey: List<TaskModel>? = null
        private set

    companion object
}
