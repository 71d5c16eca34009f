/*
 * Keeps days and unit entries as text and reports whether either parses to zero; areItemsTheSame
 * answers false for every newData.
 */
package com.torraro.retail.models.sellThroughModel

import com.torraro.retail.base.recycle.ItemChangeAble

import java.io.Serializable

open class SubCategoryChildKt : Serializable, ItemChangeAble {

    var days_text: String? = null

    var unit_text: String? = null



    fun isInputZero(): Boolean {

        return isInputZeroUnit() || isInputZeroDays()

    }



    fun isInputZeroUnit(): Boolean {

        val unit = unit_text



        // Both parses are tried, so "0", "00" and "0.0" all count as zero, while null or
        // non-numeric text gives false.
        return unit?.toIntOrNull() == 0 || unit?.toDoubleOrNull() == 0.0



    }



    fun isInputZeroDays(): Boolean {

        val unit = days_text



        return unit?.toIntOrNull() == 0 || unit?.toDoubleOrNull() == 0.0
    }



    override fun areItemsTheSame(newData: Any): Boolean {

        return false



    }



}
