/*
 * Pairs a condition id with its list of string values; both are nullable and stay null when the
 * JSON omits them.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StoreSettingCondition : Serializable {
    @SerializedName("id")
    private var id: String? = null

    @SerializedName("values")
    private var values: List<String>? = null

    fun getId(): String? {
        return id
    }

    fun getValues(): List<String>? {
        return values
    }

    companion object
}
