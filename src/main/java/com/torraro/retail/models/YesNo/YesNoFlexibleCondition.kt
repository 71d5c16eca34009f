/*
 * Holds one condition string plus a list of entries, where each entry has a type, input type,
 * condition and value, all as strings.
 */
package com.torraro.retail.models.YesNo

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
class YesNoFlexibleCondition(
    @SerializedName("condition")
    val condition : String? = null,
    @SerializedName("data")
    val data      : List<YesNoFlexibleConditionData> = ArrayList()
) : Parcelable, Serializable {

    @Parcelize
    class YesNoFlexibleConditionData(
        @SerializedName("type")
        val type      : String? = null,
        @SerializedName("input_type")
        val inputType : String? = null,
        @SerializedName("condition")
        val condition : String? = null,
        @SerializedName("value")
        val value     : String? = null
    ) : Parcelable, Serializable

    companion object

}
