package com.torraro.retail.models.verifysms

import com.google.gson.annotations.SerializedName

/**
 * The saved answer of a reward question when it is opened again: the phone number the reward
 * was sent to.
 */
class RewardRedoData(
    @SerializedName("phone_number")
    val phoneNumber: String? = null
)
