package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A planned store visit (plan_info): visitId is blank for a day without a saved plan; the times
 * are HH:mm texts.
 */
data class PlanModel(
    @SerializedName("visit_id")
    val visitId: String? = null,
    @SerializedName("start_time")
    val startTime: String? = null,
    @SerializedName("finish_time")
    val finishTime: String? = null,
) : Serializable
