/*
 * Holds a note's comment, image URLs, ManagerModel report-to list, deadline and deadline color,
 * each nullable and mapped from JSON keys; only dateDeadlineColor is read-only after construction.
 */
package com.torraro.retail.models

import com.torraro.retail.ticket.model.ManagerModel
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NoteModel(
    @SerializedName("comment")
    var comment: String? = null,
    @SerializedName("img_url")
    var imgURL: ArrayList<String>? = null,
    @SerializedName("report_to_list")
    var reportToList: List<ManagerModel>? = null,
    @SerializedName("date_deadline")
    var deadline: String? = null,
    @SerializedName("date_deadline_color")
    val dateDeadlineColor: String? = null
) : Serializable {
    companion object
}
