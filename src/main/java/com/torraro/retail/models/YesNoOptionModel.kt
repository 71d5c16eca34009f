/*
 * Holds one option of a yes/no style form, filled from JSON by Gson field names and passable by
 * Parcel or Java serialization. Equality, hashing and the text form are written out by hand over
 * the twelve constructor properties. The three selection lists kept in the body never affect them.
 */
package com.torraro.retail.models

import android.os.Parcelable

import com.torraro.retail.models.YesNo.FlexibleAnswerModel
import com.torraro.retail.models.YesNo.YesNoFlexibleCondition
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class YesNoOptionModel(
    @SerializedName("name") var name: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("mandatory") var mandatory: String? = null,
    @SerializedName("value") var value: String? = null,
    @SerializedName("enable_condition") var enableCondition: YesNoFlexibleCondition? = null,
    @SerializedName("place_holder") private val placeHolder: String? = null,
    @SerializedName("click_to_open") var clickToOpen: String? = null,
    @SerializedName("choice_answers") var listAnswers: List<FlexibleAnswerModel>? = null,
    @SerializedName("message_condition") var messageCondition: MessageCondition? = null,
    @SerializedName("value_max") var maxValue: String? = null,
    @SerializedName("value_min") var minValue: String? = null
) : Parcelable, Serializable {

    /**
     * These are body properties rather than constructor ones, so Parcelize does not write them and
     * they start empty.
     */
    val photos: ArrayList<String> = ArrayList()

    val selectedProducts: ArrayList<VMProduct> = ArrayList()

    val selectedAnswers: ArrayList<FlexibleAnswerModel> = ArrayList()

    fun isMandatory(): Boolean {
        // Only the exact string "1" counts, so null, "0", "true" and " 1" all give false.
        return mandatory == "1"
    }

    /**
     * Fields are compared in declaration order, stopping at the first mismatch, and listAnswers
     * uses element-by-element List equality. The photo, product and answer selections are ignored,
     * so two options that differ only in those are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is YesNoOptionModel) return false

        if (name != other.name) return false
        if (type != other.type) return false
        if (description != other.description) return false
        if (mandatory != other.mandatory) return false
        if (value != other.value) return false
        if (enableCondition != other.enableCondition) return false
        if (placeHolder != other.placeHolder) return false
        if (clickToOpen != other.clickToOpen) return false
        if (listAnswers != other.listAnswers) return false
        if (messageCondition != other.messageCondition) return false
        if (maxValue != other.maxValue) return false
        if (minValue != other.minValue) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each field as result = 31 * result + hash, with 0 for null, over the same fields
        // as equals, so equal options hash alike. With every field null the result is 0, and large
        // values wrap on Int overflow.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (mandatory?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (enableCondition?.hashCode() ?: 0)
        result = 31 * result + (placeHolder?.hashCode() ?: 0)
        result = 31 * result + (clickToOpen?.hashCode() ?: 0)
        result = 31 * result + (listAnswers?.hashCode() ?: 0)
        result = 31 * result + (messageCondition?.hashCode() ?: 0)
        result = 31 * result + (maxValue?.hashCode() ?: 0)
        result = 31 * result + (minValue?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Includes the private placeHolder but leaves out the selection lists.
        return "YesNoOptionModel(name=$name, type=$type, description=$description, mandatory=$mandatory, value=$value, enableCondition=$enableCondition, placeHolder=$placeHolder, clickToOpen=$clickToOpen, listAnswers=$listAnswers, messageCondition=$messageCondition, maxValue=$maxValue, minValue=$minValue)"
    }

    companion object

}
