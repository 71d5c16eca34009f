/*
 * Serializable id and name pair for a corporate entry. Being a data class, two instances are equal
 * when both fields match.
 */
package com.torraro.retail.models.login

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CorporateModel(
    @SerializedName("id") val id: String? = null, @SerializedName("name") val name: String? = null
) : Serializable {
    companion object {}
}
