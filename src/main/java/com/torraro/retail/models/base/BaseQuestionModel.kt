/*
 * Open base giving subclasses a publicly settable clickMapText, read from the click_map_text key.
 */
package com.torraro.retail.models.base

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseQuestionModel : Serializable {
    @SerializedName("click_map_text")
    var clickMapText: String? = null

    companion object
}
