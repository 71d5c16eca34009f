/*
 * Holds a scoring report that Gson parses from snake_case JSON keys, and it is Serializable.
 * Setters are private, so values come only from deserialization. Any key absent from the JSON
 * leaves its field null.
 */
package com.torraro.retail.audit.model

import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.audit.TotalScore
import com.torraro.retail.signature.model.SignatureModel
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ScoringReportModel : Serializable {

    @SerializedName("avatar_images")
    var avatarImages: List<String>? = null
        private set

    @SerializedName("images")
    var images: List<String>? = null
        private set

    @SerializedName("sections")
    var sections: List<DataModel>? = null
        private set

    @SerializedName("signature_list")
    var signatureList: List<SignatureModel>? = null
        private set

    @SerializedName("store_name")
    var storeName: String? = null
        private set

    @SerializedName("task_time")
    var taskTime: String? = null
        private set

    @SerializedName("total_score")
    var totalScore: TotalScore? = null
        private set

    companion object

}
