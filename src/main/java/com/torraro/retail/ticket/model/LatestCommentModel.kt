/*
 * Gson fills every field by reflection; outside code can read only the two deadline fields and can
 * set none of them.
 */
package com.torraro.retail.ticket.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LatestCommentModel : Serializable {
    @SerializedName(value = "content")
    private var content: String? = null

    @SerializedName(value = "name")
    private var name: String? = null

    @SerializedName(value = "commented_at")
    private var commentedAt: String? = null

    @SerializedName("date_deadline")
    var dateDeadline: String? = null
        private set

    @SerializedName("date_deadline_color")
    var dateDeadlineColor: String? = null
        private set

    companion object {

    }
}
