/*
 * A serializable pair of voucher id and price id; neither private field has an accessor in this
 * class.
 */
package com.torraro.retail.models.reward

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BaseVoucher(
    @field:SerializedName("voucher_id")
    private val voucherId: String? = null,
    @field:SerializedName("price_id")
    private val priceId: String? = null
) : Serializable
