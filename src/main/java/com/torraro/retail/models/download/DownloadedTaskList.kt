/*
 * Holds a survey id and updated date from surveyid and updated_date. Both are private vals, so
 * they are readable only inside this class.
 */
package com.torraro.retail.models.download

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DownloadedTaskList(
    @field:SerializedName("surveyid")
    private val surveyId: String?,

    @field:SerializedName("updated_date")
    private val updatedDate: String?
) : Serializable {
    companion object
}
