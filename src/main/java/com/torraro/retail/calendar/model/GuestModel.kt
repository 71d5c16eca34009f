package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A meeting guest. A guest is identified by id, type and linkToMemberId together. The guest
 * picker also uses header rows (isHeader, name only) between groups. isChecked is the picker's
 * state; noChange locks a guest (the meeting owner) so it cannot be unchecked.
 */
data class GuestModel(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("link_to_member_id")
    val linkToMemberId: String? = null,
) : Serializable {
    var isHeader: Boolean = false
    var isChecked: Boolean = false
    var noChange: Boolean = false

    val isNoChange: Boolean
        get() = noChange
}
