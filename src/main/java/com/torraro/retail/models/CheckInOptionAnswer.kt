/*
 * Holds one selectable answer for a check-in option, read by Gson under the serialized names,
 * along with its corporates and a store location id.
 */
package com.torraro.retail.models

import com.torraro.retail.models.login.CorporateModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CheckInOptionAnswer(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("retail_id")
    private val retailId: String? = null,
    @SerializedName("answerid")
    val answerId: String? = null,
    @SerializedName("corporates")
    var corporates: List<CorporateModel>? = null,
    @SerializedName("storelocationid")
    val storeLocationId: String? = null
) : Serializable {
    companion object
}
