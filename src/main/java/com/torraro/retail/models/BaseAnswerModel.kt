/*
 * A serializable base for answer items, holding group names in two languages read by Gson and a
 * flag that marks a group header.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseAnswerModel : Serializable {

    @SerializedName("group_english_name")
    var groupEnglishName: String? = null

    @SerializedName("group_name")
    var groupName: String? = null

    var isGroupHeader: Boolean = false

    companion object {
    }
}
