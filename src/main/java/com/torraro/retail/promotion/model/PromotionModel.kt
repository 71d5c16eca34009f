/*
 * Holds one promotion as Gson fills it from its JSON keys, plus an isChecked flag for the
 * selection screen. Its date strings are parsed on demand into a validity window, and isPercentage
 * reads the discount unit from the gift code.
 */
package com.torraro.retail.promotion.model

import com.torraro.retail.promotion.enums.DiscountType
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar

class PromotionModel {
    /**
     * Parses start_date as yyyy-MM-dd into local midnight. A null or unparseable string gives
     * null, and the parse error is only printed.
     */
    fun startDateCalendar():Calendar?{
        return startDate?.let {
            try {
                val stDate = SimpleDateFormat("yyyy-MM-dd").parse(it)
                Calendar.getInstance().apply {
                    time = stDate
                }
            }catch (e: Exception){
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Moves the end to 23:59:59 of the same day, so the whole end date counts as inside the
     * promotion.
     */
    fun endDateCalendar():Calendar?{
        return endDate?.let {
            try {
                val eDate = SimpleDateFormat("yyyy-MM-dd").parse(it)
                Calendar.getInstance().apply {
                    time = eDate
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                }
            }catch (e: Exception){
                e.printStackTrace()
                null
            }
        }
    }

    @SerializedName("start_date")
    private var startDate:String? = null
    @SerializedName("end_date")
    private var endDate:String? = null
    @SerializedName("scheme_id")
    var schemeId:String? = null
        private set
    @SerializedName("product_list")
    var productList:List<PromotionProduct>? = null
        private set
    @SerializedName("type")
    private var type:String? = null
    @SerializedName("ratio_type")
    var ratioType:String? = null
        private set
    @SerializedName("unit_gift")
    private var unitGift:String? = null
    @SerializedName("unit_name")
    private var unitName:String? = null
    @SerializedName("promotion_name")
    var promotionName:String? = null
        private set
    @SerializedName("min_number")
    var minNumber:String? = null
        private set
    @SerializedName("max_number")
    var maxNumber:String? = null
        private set

    /**
     * PromotionAdapter and PromotionDialog share this selection state, and the dialog resets it
     * each time its view is created.
     */
    var isChecked:Boolean = false

    /**
     * Only an exact "3" counts, so "2", null or any other code returns false.
     */
    fun isPercentage():Boolean{
        return unitGift == DiscountType.PERCENTAGE.type
    }

    companion object
}
