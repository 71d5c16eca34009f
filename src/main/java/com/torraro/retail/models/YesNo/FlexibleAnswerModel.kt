/*
 * Holds one answer option read from JSON, with an id plus local and English text that only Gson
 * fills, and an isSelected flag that callers may set freely.
 */
package com.torraro.retail.models.YesNo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FlexibleAnswerModel : Serializable {


    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("content")
    var content: String? = null
        private set

    @SerializedName("englishcontent")
    var englishContent: String? = null
        private set

    var isSelected: Boolean = false

    companion object

}
