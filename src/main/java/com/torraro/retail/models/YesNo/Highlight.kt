/*
 * Holds a text string and a color string read from JSON; @Parcelize generates parceling from both
 * constructor properties, so instances can also be placed in a Bundle.
 */
package com.torraro.retail.models.YesNo

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
class Highlight(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("color")
    val color: String? = null
) : Parcelable, Serializable {

    companion object
}
