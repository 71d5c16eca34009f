package com.torraro.retail.models.verifysms

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The SMS code request a reply carries when a phone answer must be verified
 * (verify_via_sms "1", or result 1009). id names the code request and is sent back with the code;
 * regId is used to ask for a new code. countDown is the wait, in seconds, before a resend.
 */
class VerifySMSModel(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("regId")
    val regId: String? = null,
    @SerializedName("count_down")
    val countDown: String? = null
) : Serializable
