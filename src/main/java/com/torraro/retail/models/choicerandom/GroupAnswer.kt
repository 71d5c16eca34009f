/*
 * Groups AnswerModel children under a name and English name, which Gson fills from name,
 * english_name and childs. Unlike most neighbouring models, this class is not Serializable.
 */
package com.torraro.retail.models.choicerandom

import com.torraro.retail.models.AnswerModel
import com.google.gson.annotations.SerializedName

class GroupAnswer {
    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("english_name")
    var englishName: String? = null
        private set

    @SerializedName("childs")
    var childs: List<AnswerModel>? = null
        private set

    companion object
}
