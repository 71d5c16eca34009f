/*
 * A category entry read from JSON. Id, name and image are public, while status and enabled_date
 * are private and not read in this class.
 */
package com.torraro.retail.models.reward

import com.google.gson.annotations.SerializedName

class CategoryItem(
    @field:SerializedName("category_id")
    val categoryId: String? = null,
    @field:SerializedName("category_name")
    val categoryName: String? = null,
    @field:SerializedName("category_image")
    val categoryImage: String? = null,
    @field:SerializedName("status")
    private val status: String? = null,
    @field:SerializedName("enabled_date")
    private val enabledDate: String? = null
) {
    companion object
}
