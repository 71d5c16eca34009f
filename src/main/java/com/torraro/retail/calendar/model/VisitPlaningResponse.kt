/*
 * Adds one Gson-filled plan-info model to the base response fields, which callers can read but not
 * set.
 */
package com.torraro.retail.calendar.model

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class VisitPlaningResponse : BaseResponse() {

    @SerializedName("plan_info")
    var planModel: PlanModel? = null
        private set

    companion object {

    }
}
