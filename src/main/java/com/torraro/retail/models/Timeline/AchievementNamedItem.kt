/*
 * Gson-mapped pair of a nullable id and name, both defaulting to null.
 */
package com.torraro.retail.models.Timeline

import com.google.gson.annotations.SerializedName

class AchievementNamedItem (
    @SerializedName("id")
    val id: String? = null,
    @SerializedName  ("name")
    val name: String ?= null
) {
    companion object
}
