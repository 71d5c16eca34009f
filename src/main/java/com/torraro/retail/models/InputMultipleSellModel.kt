/*
 * Gson fills id, label, value and unit; all are lateinit, so reading one the JSON lacked throws
 * UninitializedPropertyAccessException.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InputMultipleSellModel : Serializable {

    companion object

    @SerializedName("id")
    lateinit var id: String
        private set

    @SerializedName("label")
    lateinit var label: String
        private set

    @SerializedName("value")
    private lateinit var value: String

    @SerializedName("unit")
    lateinit var unit: String
        private set
}
