/*
 * One performance chart read from JSON. It holds the axis labels, a list of ChartModel series, the
 * chart type and name, extra information rows, and a reverse flag kept as a string.
 */
package com.torraro.retail.models.performance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ChartData : Serializable {
    /**
     * Both lateinit lists throw on read if their key was missing from the JSON.
     */
    @SerializedName("labels")
    lateinit var lables: List<String>
        private set

    @SerializedName("data")
    lateinit var data: List<ChartModel>
        private set

    @SerializedName("type")
    val type: String? = null

    @SerializedName("name")
    val chartName: String? = null

    @SerializedName("max")
    private val max: String? = null

    @SerializedName("information")
    val information: List<InformationModel>? = null

    @SerializedName("reverse_chart")
    private val reverseChart: String? = "0"

    /**
     * Only the exact string "1" gives true. "0", null or any other value such as "true" gives
     * false.
     */
    fun isReverseChart(): Boolean {
        return reverseChart == "1"
    }

    companion object {}
}
