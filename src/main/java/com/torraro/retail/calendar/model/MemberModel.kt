package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A team member offered by the calendar's member filter (/retail/getMyMembers). isSelected is the
 * filter's check state and is not part of equality.
 */
data class MemberModel(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
) : Serializable {
    var isSelected: Boolean = false
}
