/*
 * A voucher list response with a trans_id. vouchers defaults to an empty list, and its private
 * setter leaves the constructor or Gson as the only ways to replace it.
 */
package com.torraro.retail.models.reward

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class GetVoucherResponse(
    vouchers: List<VoucherItem> = ArrayList(),
    @SerializedName("trans_id")
    private val transId: String? = null
) : BaseResponse() {

    companion object

    @SerializedName("vouchers")
    var vouchers: List<VoucherItem> = vouchers
        private set
}
