/*
 * Describes one scheduled price: a gross price string valid between a start date and an end date.
 * Each read of the two Calendar properties parses the stored date string again through
 * KotlinHelper.dateStringToCalendar and returns null when that date is absent.
 */
package com.torraro.retail.models

import com.torraro.retail.utils.KotlinHelper
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Calendar

class SchedulePricing : Serializable {
    @SerializedName("start_date")
    private var startDate: String? = null

    @SerializedName("end_date")
    private var endDate: String? = null

    @SerializedName("price_gross")
    private var priceGross: String? = null

    fun getPriceGross(): String? {
        return priceGross
    }

    val startDateCalendar: Calendar?
        get() {
            if (startDate != null) {
                return KotlinHelper.Companion.dateStringToCalendar(startDate!!)
            } else return null
        }

    val endDateCalendar: Calendar?
        get() {
            if (endDate != null) {
                return KotlinHelper.Companion.dateStringToCalendar(endDate!!)
            } else return null
        }

    companion object
}
