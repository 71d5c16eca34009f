/*
 * Gson-filled calendar response holding legend, schedule-detail and indicator lists, each null
 * when its JSON key is absent.
 */
package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ScheduleResponse : Serializable {
  @SerializedName("legend_list")
  var annotations: List<CalendarAnnotationModel>? = null
    /**
     * Callers can read but not reassign these lists, while Gson writes the fields directly.
     */
    private set

  @SerializedName("schedule_detail")
  var scheduleDetail: List<ScheduleDataModel>? = null
    private set

  @SerializedName("schedule_list")
  var scheduleList: List<CalendarIndicator>? = null
    private set

  companion object {

  }
}
