/*
 * Nullable name and value pair read from JSON, used in ChartData's information list.
 */
package com.torraro.retail.models.performance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InformationModel : Serializable {
    @SerializedName("name")
    val name: String? = null

    @SerializedName("value")
    val value: String? = null

    companion object {}
}
