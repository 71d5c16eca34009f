/*
 * Pairs check-in options from "checkin_option" with one StoreModel from "data"; Kotlin callers get
 * an empty options list by default.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

data class GetRetailStoreResponse(
    @SerializedName("checkin_option")
    val checkInOptionModel: List<CheckInOptionModel>? = arrayListOf(),
    @SerializedName("data")
    val storeModel: StoreModel? = null
    ) {
    companion object
}
