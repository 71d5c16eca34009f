/*
 * Holds a type string with from/to bounds, all as strings; @Parcelize parcels these three
 * constructor properties, and Serializable allows Java serialization as well.
 */
package com.torraro.retail.models.YesNo

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
class Ratio(
    @SerializedName("type")
    val type : String? = null,
    @SerializedName("from")
    val from : String? = null,
    @SerializedName("to")
    val to : String? = null
) : Parcelable, Serializable {

    companion object
}
