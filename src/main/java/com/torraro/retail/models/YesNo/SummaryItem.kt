/*
 * Holds one summary row: a name, the answers given for it, and the total count used to turn those
 * answers into a percentage.
 */
package com.torraro.retail.models.YesNo

import com.torraro.retail.models.AnswerModel
import com.google.gson.annotations.SerializedName

import kotlin.math.roundToInt

class SummaryItem(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("total_answer")
    private val totalAnswer: Int = 0,

    @SerializedName("answer")
    val answers: List<AnswerModel> = ArrayList()
) {
    /**
     * Divides the answer count by totalAnswer and multiplies by 100. For example, 3 answers out of
     * 12 give 25.0.
     */
    fun getPercent(): Double {
        val result = (answers.size * 1.0 / totalAnswer) * 100.0
        return result
    }

    /**
     * Rounds to the nearest whole number and appends " %". For example, 2 of 3 gives 66.67, which
     * reads "67 %".
     */
    fun getPercentString(): String {
        return "${getPercent().roundToInt()} %"
    }

    // NG response count
    var NGCount = 0

    companion object
}
