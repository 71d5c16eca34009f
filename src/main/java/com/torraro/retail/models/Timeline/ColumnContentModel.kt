/*
 * Serializable Gson model that pairs a private column number with a mutable list of untyped data
 * entries.
 */
package com.torraro.retail.models.Timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ColumnContentModel (
    @SerializedName("column")
    private val column: Int ?= null,

    @SerializedName("data")
    val data: MutableList<Any> = mutableListOf()
    ):Serializable {
    companion object
}
