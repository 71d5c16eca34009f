/*
 * One store's summary row parsed by Gson, with identifiers, a name, its cell list and an optional
 * extra header cell that stays reassignable.
 */
package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName

class SummaryStoreModel(
    @SerializedName("store_id") val storeId: String? = null,
    @SerializedName("name") val storeName: String? = null,
    @SerializedName("information") val schedulesInfo: ArrayList<SummaryCellModel>? = null,
    @SerializedName("additional_header") var additionalHeader: SummaryCellModel? = null,
    @SerializedName("corporate_id") val corporateId: String? = null,
) {
    companion object {

    }
}
