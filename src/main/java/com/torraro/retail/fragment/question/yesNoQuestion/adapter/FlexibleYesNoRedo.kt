/*
 * Carries an optional value and type, mapped by Gson from the JSON keys "value" and "type", and
 * passable as Parcelable or Serializable.
 */
package com.torraro.retail.fragment.question.yesNoQuestion.adapter

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
class FlexibleYesNoRedo(
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("type")
    val type: String? = null
) : Parcelable, Serializable
