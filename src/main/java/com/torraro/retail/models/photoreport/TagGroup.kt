/*
 * A serializable group of AnswerModel tags with a display color, name and text color. Gson writes
 * the fields by reflection, so the private setters only stop other Kotlin code from changing them.
 */
package com.torraro.retail.models.photoreport

import com.torraro.retail.models.AnswerModel
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TagGroup : Serializable {

    companion object

    @SerializedName("color")
    var color: String? = null
        private set
    @SerializedName("name")
    var name: String? = null
        private set
    @SerializedName("text_color")
    var textColor: String? = null
        private set
    /**
     * Has no accessor in this class, so only Gson reflection writes it.
     */
    @SerializedName("type")
    private var type: String? = null
    @SerializedName("data")
    val tags: List<AnswerModel> = ArrayList()
}
