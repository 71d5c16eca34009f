/*
 * Filter option whose type and name come from JSON. It also keeps a selection flag that starts as
 * false and changes only through setSelected.
 */
package com.torraro.retail.models.performance

import com.google.gson.annotations.SerializedName

class FilterType {
    @SerializedName("type")
    val type: String? = null

    @SerializedName("name")
    val name: String? = null

    private var isSelected = false

    fun setSelected(isSelected: Boolean){
        this.isSelected = isSelected
    }

    companion object {}
}
