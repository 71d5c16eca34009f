/*
 * One summary grid cell parsed by Gson, holding a date key, a display value and color, plan and
 * actual counts, and their detail models.
 */
package com.torraro.retail.calendar.model

import com.torraro.retail.dialog.AddNoteDialog
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar

class SummaryCellModel(
  @SerializedName("key")
  val key: String? = null,
  @SerializedName("value")
  var value: String? = null,
  @SerializedName("color")
  val color: String? = null,
  @SerializedName("plan_info")
  var planModel: PlanModel? = null,
  @SerializedName("act_number")
  val actNumber: Int? = null,
  @SerializedName("plan_number")
  var planNumber: Int? = null,
  @SerializedName("act_info")
  val actualModel: ActualModel? = null,
  private var storeId: String? = null,
  val enableSeparator: Boolean = false,
) : Serializable {
  companion object {

  }
  // Parsed lazily from the key on first access
  var date: Calendar? = null
    get() {
      // A null parse result is not cached, so a null or unparsable key is parsed again on every
      // read.
      if (field == null) {
        field = AddNoteDialog.getDateFromString(key)
      }
      return field
    }
    /**
     * Outside code cannot set it, and only the getter fills it.
     */
    private set
}
