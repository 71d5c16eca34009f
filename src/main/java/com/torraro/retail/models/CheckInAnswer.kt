/*
 * Holds one check-in answer, an id and value pair read by Gson and passable between Android
 * components as a Parcelable.
 */
package com.torraro.retail.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CheckInAnswer(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("value")
        val value: String? = null
) : Serializable, Parcelable {
    companion object
}
