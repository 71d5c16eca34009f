/*
 * Holds the nullable encrypt_key setting string read by Gson.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

class AppSetting(
    @SerializedName("encrypt_key")
    val encryptKey: String? = null
) {
    companion object
}
