/*
 * Gson-mapped manager entry whose selection travels as a string flag, set from code and read as a
 * Boolean. @Expose on id and type matters only to Gson instances built to exclude unexposed
 * fields.
 */
package com.torraro.retail.ticket.model

import com.torraro.retail.models.UserAvatarName
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ManagerModel (
    @Expose(serialize = true)
    @SerializedName("id") val id: String?= null,
    @SerializedName("name") val name: String? = null,
    @Expose(serialize = true)
    @SerializedName("type") val type: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("user_avatar_name") val userAvatarName: UserAvatarName? = null,
    @SerializedName("selected") private var selected: String? = null
) :
    Serializable{

    fun setSelected(isSelected: String?) {
        this.selected = isSelected
    }

    val isSelected: Boolean
        get() {
            // True only for the exact string "1"; null or anything else is false.
            return selected == "1"
        }

    companion object {

    }
}
