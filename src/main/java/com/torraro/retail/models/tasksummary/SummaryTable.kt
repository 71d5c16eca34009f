/*
 * Header strings plus a body of rows, each row a list of SummaryItem cells.
 */
package com.torraro.retail.models.tasksummary

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SummaryTable(
    @SerializedName("header") val headers: ArrayList<String> = arrayListOf(),
    @SerializedName("body") val body: ArrayList<ArrayList<SummaryItem>> = arrayListOf(arrayListOf())
) : Serializable {

    companion object

}
