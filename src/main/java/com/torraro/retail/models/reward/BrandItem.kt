/*
 * A brand entry read from JSON with id, name, image and a list of category ids. The name and
 * category ids have no accessors here.
 */
package com.torraro.retail.models.reward

import com.google.gson.annotations.SerializedName

class BrandItem(
    @field:SerializedName("brand_id")
    val brandId: String? = null,
    @field:SerializedName("brand_name")
    private val brandName: String? = null,
    @field:SerializedName("brand_image")
    val brandImage: String? = null,
    @field:SerializedName("category_id")
    private val categoryIds: List<String> = ArrayList()
) {
    companion object
}
