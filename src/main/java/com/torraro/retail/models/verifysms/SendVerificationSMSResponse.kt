package com.torraro.retail.models.verifysms

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Reply of /retail/SendVerificationCode: the code request that was sent.
 */
class SendVerificationSMSResponse : BaseResponse() {
    @SerializedName("data")
    val verifySMSModel: VerifySMSModel? = null
}
