/*
 * One cell of a SummaryTable body row: its text, a color string, and hid and vid values.
 */
package com.torraro.retail.models.tasksummary

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SummaryItem (
    @SerializedName("text") val text: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("hid") val hId: String? = null,
    @SerializedName("vid") val vID: String? = null

) : Serializable {

    companion object

}
