/*
 * Summary response holding setting cells and per-store rows. Each list is null if its key is
 * missing, and callers cannot reassign either.
 */
package com.torraro.retail.calendar.model

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class SummaryResponse : BaseResponse() {
    @SerializedName("setting")
    var settings: ArrayList<SummaryCellModel>? = null
        private set

    @SerializedName("data")
    var summaryStoreModels: ArrayList<SummaryStoreModel>? = null
        private set

    companion object {

    }
}
