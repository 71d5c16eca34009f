/*
 * Guest group mapped by Gson: an optional name shown as a header row, and its guests.
 */
package com.torraro.retail.calendar.dialog

import com.torraro.retail.calendar.model.GuestModel
import com.google.gson.annotations.SerializedName

data class GuestGroupModel(
    @SerializedName("list")
    var list: MutableList<GuestModel>? = null,

    @SerializedName("name")
    val name: String? = null,
)
