/*
 * Base calendar fragment that sends form-map POST requests to the retail schedule, summary,
 * visit-planning, member and store-filter endpoints, parses the JSON replies with Gson and hands
 * the models either to caller callbacks or to open hooks (showData, showProgress,
 * showRequestTimeOffDialog, onStoreRelatedFilter), which are empty here. Its shared state is the
 * store-related filter pair: the sources feed SummaryFilterDialog, and the selection is pushed to
 * updateCorporateName and serialized into every summary request. Date helpers turn dates into
 * yyyy-MM-dd strings for the requests and derive week and month ranges from them. They also move
 * dates older than the "attendance_passday" preference allows back to the current date.
 */
package com.torraro.retail.calendar.fragments

import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.calendar.adapter.CalendarAnnotationAdapter
import com.torraro.retail.calendar.dialog.EditMeetingRequestDialog
import com.torraro.retail.calendar.dialog.EditVisitPlanningDialog
import com.torraro.retail.calendar.dialog.SummaryFilterDialog
import com.torraro.retail.calendar.model.CalendarAnnotationModel
import com.torraro.retail.calendar.model.CalendarIndicator
import com.torraro.retail.calendar.model.MeetingModel
import com.torraro.retail.calendar.model.MemberModel
import com.torraro.retail.calendar.model.MemberResponse
import com.torraro.retail.calendar.model.PlanModel
import com.torraro.retail.calendar.model.ScheduleDataModel
import com.torraro.retail.calendar.model.ScheduleModel
import com.torraro.retail.calendar.model.ScheduleResponse
import com.torraro.retail.calendar.model.StoreRelatedModel
import com.torraro.retail.calendar.model.StoreRelatedResponse
import com.torraro.retail.calendar.model.SummaryResponse
import com.torraro.retail.calendar.model.VisitPlaningResponse
import com.torraro.retail.calendar.model.VisitPlanningData
import com.torraro.retail.dialog.BaseTimeOffDialog
import com.torraro.retail.event.NewPlanningUpdateEvent
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.DurationModel
import com.torraro.retail.models.timelineschedule.TimelineSchedule
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.FireBaseEvent
import com.torraro.retail.utils.KotlinHelper.Companion.toCalendar
import com.google.gson.Gson
import com.brilevik.view.CustomCalendarView
import com.brilevik.view.models.AttendanceRequest
import com.brilevik.view.models.IndicatorItem
import com.brilevik.view.models.IndicatorModel
import com.brilevik.view.utils.CalendarUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Subclasses make the screens useful by overriding the no-op hooks. Every network method here only
 * fills a map and calls back, so the visible result comes through those overrides or the
 * callbacks.
 */
open class BaseCalendarFragment : LazyFragment() {
    /**
     * Receives the corporate name on every change of storeRelatedFilterSelected, or an empty
     * string when the selection has no corporate_name entry.
     */
    var updateCorporateName: ((String) -> Unit)? = null

    /**
     * Read only when SummaryFilterDialog is first built in showSummaryFilters.
     */
    var storeRelatedFilterSources: List<StoreRelatedModel>? = null
    /**
     * Besides storing the list, the setter refreshes the corporate name. getScheduleSummary sends
     * a non-empty value as the store_related_filters JSON.
     */
    var storeRelatedFilterSelected: List<StoreRelatedModel>? = null
        set(value) {
            field = value
            // Setting null or a list without a corporate_name entry still fires the callback, with
            // "".
            setCorporateName(value)
        }

    var selectedUsers: List<MemberModel>? = null

    // show corporate name
    fun setCorporateName(list: List<StoreRelatedModel>?) {
        // Matches on the literal id "corporate_name" and takes the first hit's itemName. A null
        // list or no match gives null.
        val corporateName = list?.find { it.id == "corporate_name" }?.itemName
        updateCorporateName?.invoke(corporateName.orEmpty())
    }

    /**
     * A null view is ignored. Each call installs a fresh adapter, so it replaces the previous list
     * rather than appending to it.
     */
    fun initAnnotation(view: RecyclerView?, sources: List<CalendarAnnotationModel>) {
        view?.run {
            adapter = CalendarAnnotationAdapter(sources)
        }
    }

    /**
     * Flattens per-user schedule groups into one list for display. Example: groups A with two
     * schedules and B with none give [header A, a1, a2, header B]. A single group belonging to the
     * signed-in user gives just its schedules.
     */
    fun convertToScheduleModel(list: List<ScheduleDataModel>?): List<ScheduleModel> {
        val destinations: MutableList<ScheduleModel> = mutableListOf()
        // The signed-in user's id comes from shared preferences and defaults to "".
        val userId = AppHelper.sp.getString("userid", "")

        // Headers are left out only when there is exactly one group and its userId equals the
        // stored id. Any other shape gets a header per group.
        val isSingleMember = list != null && list.size == 1 && list.any { schedule -> schedule.userId == userId }

        list?.forEach { itemData ->
            if (isSingleMember.not()) {
                destinations.add(ScheduleModel(null, itemData.userName, null, null, null).apply {
                    isHeader = true
                })
            }
            // A group with null schedules still contributes its header row.
            itemData.schedules?.let {
                destinations.addAll(it)
            }
        }

        return destinations
    }

    // get planning data of selected date
    fun getScheduleInfo(
        selectedDate: String,
        list: List<MemberModel>?,
        scheduleReponse: (ScheduleResponse) -> Unit
    ) {
        // When offline nothing happens: no progress is shown and the callback never fires.
        if (AppHelper.isOnline()) {
            showProgress(true)
            val map: MutableMap<String, String> = HashMap()
            // All three keys carry the same day, so the request covers exactly one date.
            map["start_date"] = selectedDate
            map["end_date"] = selectedDate
            map["current_date"] = selectedDate
            // member_ids is sent only for a non-empty list, as the JSON array built by
            // getMemberIds.
            if (list.isNullOrEmpty().not()) {
                map["member_ids"] = getMemberIds(list!!)
            }

            HttpRetrofitClientBase.getInstance().executePost(
                "/retail/getScheduleInfo",
                map,
                object : BaseObserver<String?>(true) {
                    // On failure only the progress hook is reset. The caller's callback is not
                    // invoked.
                    override fun onFailure(e: Throwable?, errorMsg: String?) {
                        showProgress(false)
                    }

                    override fun onSuccess(result: JSONObject?, response: String?) {
                        showProgress(false)
                        if (response != null) {
                            // The callback runs only when Gson yields a non-null ScheduleResponse.
                            Gson().fromJson(
                                response,
                                ScheduleResponse::class.java
                            )?.let { scheduleReponse(it) }
                        }
                    }
                })
        }
    }

    // get planning data of selected month
    fun getScheduleSummary(
        selectedMonth: Calendar,
        memberIds: String? = null,
        durationModel: DurationModel? = null,
        scrollToday: (() -> Unit)? = null
    ) {
        // No online check is made here. The dialog shown now is hidden in both callbacks, on the
        // UI thread.
        DialogHelper.showProgressDialog(activity)
        val map: MutableMap<String, String> = HashMap()
        // current_date is the selectedMonth instant as yyyy-MM-dd. The "" fallback applies only if
        // getFormatedDate returns null, which it does for a null date.
        val formatedDate = getFormatedDate(selectedMonth.time)
        map["current_date"] = formatedDate ?: ""


        // The range keys are sent only when a DurationModel is given. Otherwise the request
        // carries only current_date.
        durationModel?.let {
            // These dates use getFormatedDate, so the digits stay ASCII.
            map["start_date"] = getFormatedDate(it.start.time) ?: ""
            map["end_date"] = getFormatedDate(it.end.time) ?: ""
        }

        // The caller's string is sent unchanged, with no JSON conversion.
        if (memberIds != null) {
            map["member_filter_id"] = memberIds
        }

        // The whole selected StoreRelatedModel list is serialized by Gson into one form field.
        if (storeRelatedFilterSelected.isNullOrEmpty().not()) {
            val jsonString =
                Gson().toJson(storeRelatedFilterSelected)
            map["store_related_filters"] = jsonString
        }

        HttpRetrofitClientBase.getInstance()
            .executePost(
                "/retail/getScheduleSummary",
                map,
                object : BaseObserver<String?>(true) {
                    override fun onSuccess(result: JSONObject, response: String) {
                        // Any exception reaching this catch is printed and reported through
                        // FireBaseEvent instead of propagating out of the observer.
                        try {
                            // If the fragment is no longer attached, activity is null and nothing
                            // runs, including hiding the progress dialog.
                            activity?.run {
                                runOnUiThread {
                                    DialogHelper.hideProgressDialog(activity)
                                    Gson().fromJson(response, SummaryResponse::class.java)?.let {
                                        // showData runs before scrollToday, so a scroll callback
                                        // sees the already rendered data.
                                        showData(it)
                                        scrollToday?.invoke()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            FireBaseEvent.recordException(e.message)
                        }
                    }

                    // The server's errorMsg is shown in a dialog after the progress dialog is
                    // dismissed.
                    override fun onFailure(e: Throwable, errorMsg: String) {
                        activity?.run {
                            runOnUiThread {
                                DialogHelper.hideProgressDialog(activity)
                                activity?.run {
                                    DialogHelper.showDialogMessage(this, errorMsg)
                                }
                            }
                        }
                    }
                })
    }


    /**
     * @param storeId : Store Id
     * @param corporateId : Corporate Id
     * @param visitId : update if visit id is not null
     */
    fun createOrUpdateVisitPlanning(
        date: String? = null,
        storeId: String? = null,
        corporateId: String? = null,
        visitId: String? = null,
        startTime: Calendar? = null,
        finishTime: Calendar? = null,
        memberId: String? = null,
        callback: ((PlanModel) -> Unit)
    ) {
        // The progress dialog is shown only for updates (non-blank visitId). Hiding it in the
        // callbacks is harmless when it was never shown.
        if (!visitId.isNullOrBlank())
            DialogHelper.showProgressDialog(activity)

        // Only arguments that are not null become form fields. An empty visitId is still sent as
        // visit_id, though no progress dialog is shown for it.
        val map: MutableMap<String, String> = HashMap()
        date?.let {
            map["date"] = it
        }

        storeId?.let {
            map["store_id"] = it
        }
        visitId?.let {
            map["visit_id"] = it
        }
        // Times go through BaseTimeOffDialog.getFormatedTime, and the key is left out whenever
        // that returns null.
        BaseTimeOffDialog.getFormatedTime(startTime)?.let {
            map["start_time"] = it
        }
        BaseTimeOffDialog.getFormatedTime(finishTime)?.let {
            map["finish_time"] = it
        }

        memberId?.let {
            map["member_id"] = it
        }

        corporateId?.let {
            map["corporate_id"] = it
        }

        // Uses the no-timeout variant of the client, unlike the schedule queries.
        HttpRetrofitClientBase.getInstance()
            .executePostWithoutTimeOut(
                "/retail/createVisitPlanning",
                map,
                object : BaseObserver<String?>(true) {
                    // The dialog is hidden on the UI thread. Parsing and the callback then run on
                    // the observer's thread.
                    override fun onSuccess(result: JSONObject, response: String) {
                        activity?.runOnUiThread {
                            DialogHelper.hideProgressDialog(activity)
                        }
                        val jsonString = response
                        val rsp = Gson().fromJson(jsonString, VisitPlaningResponse::class.java)
                        // The callback fires only when both the response and its planModel are
                        // non-null.
                        if (rsp != null)
                            rsp.planModel?.let {
                                callback(it)
                            }
                    }

                    // On failure the callback is never called, so callers get no signal beyond the
                    // dialog closing.
                    override fun onFailure(e: Throwable, errorMsg: String) {
                        activity?.runOnUiThread {
                            DialogHelper.hideProgressDialog(activity)
                        }
                    }
                })
    }

    /**
     * notify other tabs to refresh planning
     */
    fun updateForOtherTab(storeRelatedFilter: Calendar) {
        // Wraps the given Calendar in a NewPlanningUpdateEvent on the default EventBus for
        // subscribers elsewhere.
        EventBus.getDefault().post(NewPlanningUpdateEvent(storeRelatedFilter))
    }

    fun getMemberList(callback: ((List<MemberModel>) -> Unit)) {
        // The request body is empty. Members are delivered only when the parsed response has a
        // non-null list.
        DialogHelper.showProgressDialog(activity)
        val map: MutableMap<String, String> = HashMap()

        HttpRetrofitClientBase.getInstance()
            .executePostWithoutTimeOut(
                "/retail/getMyMembers",
                map,
                object : BaseObserver<String?>(true) {
                    override fun onSuccess(result: JSONObject, response: String) {
                        activity?.runOnUiThread {
                            DialogHelper.hideProgressDialog(activity)
                        }
                        val jsonString = response
                        val rsp = Gson().fromJson(jsonString, MemberResponse::class.java)
                        if (rsp != null)
                            rsp.members?.let {
                                callback(it)
                            }
                    }

                    override fun onFailure(e: Throwable, errorMsg: String) {
                        activity?.runOnUiThread {
                            DialogHelper.hideProgressDialog(activity)
                        }
                    }
                })
    }

    /**
     * A null visitId still sends the request, just with an empty map.
     */
    fun deleteVisitPlanning(visitId: String?, callback: (() -> Unit)) {
        val map: MutableMap<String, String> = HashMap()
        visitId?.let {
            map["visit_id"] = it
        }
        HttpRetrofitClientBase.getInstance()
            .executePostWithoutTimeOut(
                "/retail/deleteVisitPlanning",
                map,
                object : BaseObserver<String?>(true) {
                    override fun onSuccess(result: JSONObject, response: String) {
                        activity?.runOnUiThread {

                        }
                        // Success invokes the callback without inspecting the response body.
                        // Failure never invokes it.
                        callback()
                    }

                    override fun onFailure(e: Throwable, errorMsg: String) {
                        activity?.runOnUiThread {

                        }
                    }
                })
    }

    /**
     *  Get indicator schedule of Week
     */
    fun getCalendarIndicatorsByWeek(
        startDate: Date,
        list: List<MemberModel>?,
        scheduleReponse: (ScheduleResponse) -> Unit
    ) {
        // The end date is seven days after startDate, which is eight calendar days counted
        // inclusively. Adding to DAY_OF_WEEK advances whole days like DATE.
        val end = Calendar.getInstance()
        end.time = startDate
        end.add(Calendar.DAY_OF_WEEK, 7)

        // Both ends are formatted with Locale.US so the digits stay ASCII.
        getCalendarIndicators(
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDate),
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.time),
            list,
            scheduleReponse
        )
    }

    /**
     *  Get indicator schedule of Month
     */
    fun getCalendarIndicatorsByMonth(
        selectedDate: String,
        list: List<MemberModel>?,
        scheduleReponse: (ScheduleResponse) -> Unit
    ) {
        // Expands selectedDate to the first and last day of its month before querying.
        getCalendarIndicators(
            startDate = getStartDate(selectedDate),
            endDate = getEndDate(selectedDate),
            list = list,
            scheduleReponse = scheduleReponse
        )
    }

    /**
     * @param startDate : yyyy-MM-dd
     * @param endDate : yyyy-MM-dd
     */
    fun getCalendarIndicators(
        startDate: String?,
        endDate: String?,
        list: List<MemberModel>?,
        scheduleReponse: (ScheduleResponse) -> Unit
    ) {
        // Targets the same endpoint as getScheduleInfo but with a range and without current_date.
        // Offline calls do nothing.
        if (AppHelper.isOnline()) {
            showProgress(true)
            val map: MutableMap<String, String> = HashMap()
            startDate?.let {
                map["start_date"] = it
            }

            endDate?.let {
                map["end_date"] = it
            }

            // Unlike getScheduleInfo, an empty list is still sent, as "[]".
            list?.let {
                map["member_ids"] = getMemberIds(it)
            }

            HttpRetrofitClientBase.getInstance().executePost(
                "/retail/getScheduleInfo",
                map,
                object : BaseObserver<String?>(true) {
                    override fun onFailure(e: Throwable?, errorMsg: String?) {
                        showProgress(false)
                    }

                    override fun onSuccess(result: JSONObject?, response: String?) {
                        showProgress(false)
                        if (response != null) {
                            Gson().fromJson(
                                response,
                                ScheduleResponse::class.java
                            )?.let { scheduleReponse(it) }
                        }
                    }
                })
        }
    }

    /**
     * No-op hook run after the summary filter dialog reports a selection.
     */
    open fun onStoreRelatedFilter() {

    }

    /**
     * No-op hook that receives each parsed summary from getScheduleSummary.
     */
    open fun showData(response: SummaryResponse){

    }

    /**
     * No-op hook that editRequestStatus always calls with its derived category and pass-day flag.
     */
    open fun showRequestTimeOffDialog(
        category: Int, overLimitationDate: Boolean, attendanceRequest: AttendanceRequest?
    ) {

    }

    /**
     * SimpleDateFormat.parse throws ParseException on text it cannot read, so a bad selectedDate
     * escapes rather than reaching the "" return. Example: the 15th of a month becomes the 1st of
     * that month.
     */
    fun getStartDate(selectedDate: String): String {
        val startDateTime = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(selectedDate)
        startDateTime?.let {
            val startDate = it.toCalendar()
            startDate.set(Calendar.DATE, 1)
            return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDate.time)
        }

        return ""
    }

    /**
     * getActualMaximum gives the month's real length. A February in a leap year ends on the 29th,
     * and April ends on the 30th.
     */
    fun getEndDate(selectedDate: String): String {
        val endDateTime = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(selectedDate)
        endDateTime?.let {
            val endDate = it.toCalendar()
            endDate.set(Calendar.DATE, endDate.getActualMaximum(Calendar.DATE))
            return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDate.time)
        }

        return ""
    }

    //  set indicator to calendar
    fun setCalendarIndicator(list: List<CalendarIndicator>?) {
        // A null list is ignored. Conversion runs on the caller's thread and only the view update
        // is posted to the UI thread.
        list?.run {
            val items = convertCalendarIndicator(this)
            activity?.run {
                runOnUiThread {
                    // If the fragment has no view or no calendar_view, the lookup yields null and
                    // nothing is set.
                    view?.findViewById<CustomCalendarView?>(R.id.calendar_view)
                        ?.setIndicatorModels(items)
                }
            }
        }

    }

    /**
     * Always returns a non-null list despite the nullable type. Indicators whose date
     * TimelineSchedule.getCalendar cannot produce are dropped entirely.
     */
    fun convertCalendarIndicator(list: List<CalendarIndicator>?): List<IndicatorModel>? {
        val items = arrayListOf<IndicatorModel>()
        list?.forEach { model ->
            val indicator = IndicatorModel()
            indicator.date = TimelineSchedule.getCalendar(model.date)
            indicator.date?.let {
                indicator.sources = arrayListOf<IndicatorItem>()
                model.data?.forEach { annotation ->
                    IndicatorItem().apply {
                        // A color AuditHelper cannot parse leaves the item's default color, but
                        // the item is still added.
                        AuditHelper.parseColor(annotation.color)?.let { color = it.toInt() }
                    }.run {
                        indicator.sources.add(this)
                    }
                }
                items.add(indicator)
            }
        }

        return items
    }


    /**
     * The dialog is cached, so its lambda keeps the callback and filter sources from the first
     * call. Callbacks passed on later calls are not used.
     */
    private var summaryFilterDialog: SummaryFilterDialog? = null
    fun showSummaryFilters(callback: (List<StoreRelatedModel>) -> Unit) {
        if (summaryFilterDialog == null) {
            summaryFilterDialog = SummaryFilterDialog(storeRelatedFilterSources) {
                // Order matters: assigning first updates the corporate name, then the caller is
                // told, then the subclass hook runs.
                storeRelatedFilterSelected = it
                callback(it)
                onStoreRelatedFilter()
            }
        }


        summaryFilterDialog?.show(childFragmentManager, "")
    }

    /**
     * Null ids are skipped and the rest become a JSON string array. Example: ids a, null, b give
     * ["a","b"], and an empty list gives "[]".
     */
    fun getMemberIds(sources: List<MemberModel>): String {
        val items = sources.mapNotNull { it.id }
        return Gson().toJson(items)
    }

    /**
     * LazyFragment's loading entry point does nothing here.
     */
    override fun startLoadingData() {

    }

    /**
     * Network methods call this with true before a request and false on completion. Subclasses
     * decide what it shows.
     */
    open fun showProgress(isActive: Boolean) {

    }

    fun getStoreRelatedFilter(callback: (List<StoreRelatedModel>) -> Unit) {
        // When offline, the callback is never invoked.
        if (AppHelper.isOnline()) {
            showProgress(true)
            val map: MutableMap<String, String> = HashMap()

            HttpRetrofitClientBase.getInstance().executePost(
                "/retail/getStoreRelatedFilter",
                map,
                object : BaseObserver<String?>(true) {
                    override fun onFailure(e: Throwable?, errorMsg: String?) {
                        activity?.runOnUiThread {
                            showProgress(false)
                        }

                    }

                    // Progress, parsing and the callback all run on the UI thread here. A parsed
                    // response whose list is null gives the callback an empty list.
                    override fun onSuccess(result: JSONObject?, response: String?) {
                        activity?.runOnUiThread {
                            showProgress(false)
                            Gson().fromJson(response, StoreRelatedResponse::class.java)
                                ?.let {
                                    callback(it.list.orEmpty())
                                }
                        }
                    }
                })
        }
    }

    //------------------------------------------------------------------------//
    /**
     * CALENDAR HELPER
     */
    fun selectedDateByLimit(selectedDay: Date): Date {
        // Returns selectedDay when it falls inside the allowed past-day window, and the current
        // date otherwise. A non-numeric preference or any exception also gives the current date.
        return try {
            // A missing preference reads as "0", so the window shrinks to today alone.
            val passDayLimitation =
                AppHelper.sp.getString("attendance_passday", "0")?.toIntOrNull()
            passDayLimitation?.let {
                if (isOverPassDayLimitation(it, selectedDay).not()) {
                    selectedDay

                } else {
                    // Example: with a pass day of 3, a date five days back lies before the cutoff,
                    // so the current date is returned instead.
                    Calendar.getInstance().time// setup current date
                }
            } ?: run {
                Calendar.getInstance().time// setup current date as pass day is null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Calendar.getInstance().time
        }
    }

    /**
     * The cutoff is the current instant minus passDay days. A negative compareDates result against
     * it counts as over the limit.
     */
    private fun isOverPassDayLimitation(passDay: Int, selectedDay: Date): Boolean {
        val today = Calendar.getInstance()
        today.add(Calendar.DATE, -passDay)
        return CalendarUtils.compareDates(selectedDay, today.time) < 0
    }

    fun editRequestStatus(attendanceRequest: AttendanceRequest?) {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        var category = -1
        var overPassDay = false

        if (attendanceRequest != null) {
            try {
                // status2 takes precedence over status. If neither holds an integer, category
                // stays -1.
                category = attendanceRequest.status2?.toIntOrNull() ?: attendanceRequest.status?.toIntOrNull() ?: -1

                // The change's own start date is used for category 3, and the request's start date
                // otherwise.
                val date = if (category == 3)// change request
                    attendanceRequest.change?.start_date?.let { sdf.parse(it) }
                else
                    attendanceRequest.start_date?.let { sdf.parse(it) }

                val today = Calendar.getInstance()
                val passDayLimitation =
                    AppHelper.sp.getString("attendance_passday", "0")?.toIntOrNull()
                // A non-numeric pass-day value leaves today unchanged as the cutoff.
                passDayLimitation?.let {
                    today.add(Calendar.DATE, -it)
                }

                // Set true when compareDates of the request date against the cutoff is zero or
                // positive. An exception after category is set keeps that category but leaves this
                // false.
                overPassDay = CalendarUtils.compareDates(date, today.time) >= 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Always reached, so a null request still yields the hook call with -1, false and null.
        showRequestTimeOffDialog(category, overPassDay, attendanceRequest)
    }

    fun showEditMeetingRequestDialog(
        meetingModel: MeetingModel,
        selectedDay: Date?,
        onDone: ((String?) -> Unit)
    ) {
        // Builds a new dialog on each call and shows it through the child fragment manager.
        EditMeetingRequestDialog(meetingModel, selectedDay, onDone).show(
            childFragmentManager, "EditMeetingRequestDialog"
        )
    }

    fun showEditVisitPlanningDialog(
        visitModel: VisitPlanningData,
        selectedDay: Date?,
        onDone: ((String?) -> Unit)
    ) {
        EditVisitPlanningDialog(visitModel, selectedDay, onDone).show(
            childFragmentManager, "EditMeetingRequestDialog"
        )
    }

    /**
     * Unlike the other formatters in this class, this one uses the device's default locale.
     */
    fun dateFormat(): SimpleDateFormat {
        return SimpleDateFormat(
            "yyyy-MM-dd"
        )
    }

    companion object {
        /**
         * A null date gives null. Each call builds its own formatter rather than sharing one.
         */
        fun getFormatedDate(date: Date?): String? {
            date?.let {
                val format =
                    SimpleDateFormat("yyyy-MM-dd", Locale.US)
                return format.format(it)
            }

            return null

        }
    }
}
