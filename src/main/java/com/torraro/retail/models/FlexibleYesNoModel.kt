/*
 * Carries yes and no texts plus a list of YesNoOptionModel entries, filled by Gson or passed
 * between Android components as a Parcelable. writeToParcel writes both texts, then the list size,
 * then each entry, and the Parcel constructor reads them back in that same order, so the two must
 * change together. CREATOR rebuilds instances, and equals, hashCode and toString use all three
 * fields.
 */
package com.torraro.retail.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FlexibleYesNoModel(
    @SerializedName("text_yes") var textYes: String? = null,
    @SerializedName("text_no") var textNo: String? = null,
    @SerializedName(value = "yn_options") var yesNoOptions: ArrayList<YesNoOptionModel> = ArrayList()
) : Parcelable, Serializable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        ArrayList<YesNoOptionModel>().apply {
            // Reads the count written by writeToParcel, then exactly that many entries; a null
            // entry throws here because of the !! assertion.
            val size = parcel.readInt()
            repeat(size) {
                add(parcel.readParcelable(YesNoOptionModel::class.java.classLoader)!!)
            }
        }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(textYes)
        parcel.writeString(textNo)
        parcel.writeInt(yesNoOptions.size)
        yesNoOptions.forEach { parcel.writeParcelable(it, flags) }
    }

    companion object CREATOR : Parcelable.Creator<FlexibleYesNoModel> {
        override fun createFromParcel(parcel: Parcel) = FlexibleYesNoModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<FlexibleYesNoModel>(size)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlexibleYesNoModel) return false

        return this.textYes == other.textYes
                && this.textNo == other.textNo
                && this.yesNoOptions == other.yesNoOptions
    }

    override fun hashCode(): Int {
        // Example: with both texts null the result is 0 after two steps, so the final hash equals
        // the list's own hash.
        var result = textYes?.hashCode() ?: 0
        result = result * 31 + (textNo?.hashCode() ?: 0)
        result = result * 31 + yesNoOptions.hashCode()

        return result
    }

    override fun toString(): String =
        "FlexibleYesNoModel(textYes=$textYes, textNo=$textNo, yesNoOptions=$yesNoOptions)"
}
