/*
 * Holds a score for the range from range_from to range_to, all kept as strings, so callers must
 * parse them before comparing numbers.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ScoreRangeModel : Serializable {
    @SerializedName("range_from")
    private var rangeFrom: String? = null

    @SerializedName("range_to")
    private var rangeTo: String? = null

    @SerializedName("score")
    private var score: String? = null

    fun getRangeFrom(): String? {
        return rangeFrom
    }

    fun getRangeTo(): String? {
        return rangeTo
    }

    fun getScore(): String? {
        return score
    }

    companion object
}
