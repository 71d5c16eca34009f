/*
 * A voucher as the server sends it: ids, names, images, formatted price and points, description,
 * terms, code, link, date and status details. Every parameter has a default, so Kotlin generates a
 * no-arg constructor. Gson therefore leaves absent keys at null or 0.
 */
package com.torraro.retail.models.reward

import com.google.gson.annotations.SerializedName

class VoucherItem(
    @SerializedName("voucher_id")
    val voucherId: String? = null,
    @SerializedName("price_id")
    val priceId: String? = null,
    @SerializedName("price_value")
    private val priceValue: String? = null,
    @SerializedName("voucher_type")
    private val voucherType: String? = null,
    @SerializedName("voucher_name")
    val voucherName: String? = null,
    @SerializedName("voucher_image")
    val voucherImage: String? = null,
    @SerializedName("brand_id")
    private val brandId: String? = null,
    @SerializedName("brand_name")
    val brandName: String? = null,
    @SerializedName("brand_image")
    val brandImage: String? = null,
    @SerializedName("category_id")
    private val categoryId: String? = null,
    @SerializedName("category_name")
    private val categoryName: String? = null,
    @SerializedName("price_value_format")
    private val priceValueFormat: String? = null,
    @SerializedName("point_format")
    val pointFormat: String? = null,
    @SerializedName("voucher_desc")
    val voucherDescription: String? = null,
    @SerializedName("voucher_terms")
    val voucherTerms: String? = null,
    @SerializedName("code")
    private val code: String? = null,
    @SerializedName("link")
    private val link: String? = null,
    @SerializedName("date")
    private var date: String? = null,
    @SerializedName("sub_title")
    private var subTitle: String? = null,
    @SerializedName("type")
    private var type: Int = 0,
    @SerializedName("status")
    private var status: Int = 0,
    @SerializedName("status_name")
    private var statusName: String? = null
) {

    companion object

    // Has no SerializedName, so Gson matches it by its field name. It stays false unless code sets
    // it or a payload carries an isSelected key.
    var isSelected: Boolean = false
}
