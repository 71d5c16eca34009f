package com.torraro.retail.masan.questions.timelines.models

import java.io.Serializable

/**
 * Date choice of the team timeline's status filter. fromDate is the date filter to apply.
 */
data class DataDateModel(
    var fromDate: String? = null
) : Serializable
