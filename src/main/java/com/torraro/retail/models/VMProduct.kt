package com.torraro.retail.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A product a flexible yes/no "product selection" row can pick from (question product_list).
 * isSelected is the picker's check state.
 */
class VMProduct(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("code")
    val code: String? = null
) : Serializable {
    var isSelected: Boolean = false
}
