/*
 * Shows a month calendar with a list of schedules for the selected day and per-day indicators for
 * the visible month, and reloads them as the user taps days, changes months, filters members or
 * edits entries. startLoadingData sets up the formatters, calendar listener, adapter and swipe
 * refresh, then requests the day's schedules and the month's indicators through inherited calls.
 * Schedule responses pass through onScheduleReponse into loadData, which swaps the adapter's list
 * on the UI thread. EventBus events either reload at once or set flags that onResume consumes.
 * selectedDate drives the day list, while selectedCalendarMonth drives the indicators.
 */
package com.torraro.retail.calendar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torraro.retail.R
import com.torraro.retail.calendar.adapter.SchedulesMonthAdapter
import com.torraro.retail.calendar.model.MemberModel
import com.torraro.retail.calendar.model.ScheduleModel
import com.torraro.retail.calendar.model.ScheduleResponse
import com.torraro.retail.dialog.RequestTimeOffDialog
import com.torraro.retail.event.CalendarFilterUserChange
import com.torraro.retail.event.NewPlanningUpdateEvent
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.record.TimelineFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.utils.AppUtils
import com.brilevik.view.CalendarListener
import com.brilevik.view.models.AttendanceRequest
import com.brilevik.view.utils.CalendarUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_month_calendar.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MonthCalendarFragment : BaseCalendarFragment() {

    /**
     * Member whose calendar is shown; when null or blank, startLoadingData replaces it with the
     * "userid" preference.
     */
    private var memberId: String? = null

    private var adapter: SchedulesMonthAdapter? = null
    /**
     * Flips on every day tap and, together with a date comparison, decides whether a tap reloads
     * the list.
     */
    private var isToggled = false
    private lateinit var df: SimpleDateFormat
    private lateinit var server_df: SimpleDateFormat
    /**
     * Distance from today to the shown month, as computed by AppUtils.calculateMonthDistance;
     * reset to 0 on each load.
     */
    private var monthIndex: Int = 0
    private lateinit var calendar: Calendar
    /**
     * Same list instance the adapter holds, so it is only cleared and refilled, never reassigned.
     */
    private val sources = ArrayList<ScheduleModel>()
    private var selectedDate: Date = Calendar.getInstance().time
    private var selectedCalendarMonth: Date = Calendar.getInstance().time

    /**
     * Set by a background event when new planning falls in the shown month; onResume reloads
     * indicators once and clears it.
     */
    private var isHasToRefreshIndicators = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_month_calendar, container, false)
    }

    /**
     * Runs the whole setup again, so the listener, adapter and swipe refresh are rebuilt on every
     * call.
     */
    fun loadCalendarByUserId(memberId: String?) {
        this.memberId = memberId
        startLoadingData()
    }

    override fun startLoadingData() {
        if (memberId.isNullOrBlank()) memberId = AppHelper.sp.getString("userid", "")
        // The formatters are only created here, so they exist only after the first load.
        df = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        server_df = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        monthIndex = 0

        initData()
        initAdapter()
        initSwipeToRefresh()

        // If getFormatedDate gives null, no schedule request is made.
        getFormatedDate(selectedDate)?.let { date ->
            getScheduleInfo(date, selectedUsers) { response ->
                onScheduleReponse(response)
            }
        }

        loadIndicators(selectedDate)
    }

    private fun initData() {
        calendar = Calendar.getInstance()
        calendar_view?.markDayAsSelectedDay(Calendar.getInstance().time)
        setFirstDayOfWeek()

        calendar_view?.setCalendarListener(object : CalendarListener {
            override fun onDateSelected(date: Date) {
                // A second tap on the already selected day only toggles the state without reloading
                if (!isToggled || selectedDate == null || CalendarUtils.compareDates(selectedDate,date) != 0) {
                    selectedDate = date

                    getFormatedDate(selectedDate)?.let { date ->
                        getScheduleInfo(date, selectedUsers) { response ->
                            onScheduleReponse(response)
                        }
                    }
                }
                // Trace: the first tap on a day reloads and sets the flag to true, a second tap on
                // that day skips the reload and resets it, and a third tap reloads again; a tap on
                // another day always reloads.
                isToggled = !isToggled
            }

            override fun onMonthChanged(date: Date) {
                val currentDate= Calendar.getInstance().time
                selectedCalendarMonth = date
                // Only the indicators follow a month change; the day list keeps showing
                // selectedDate.
                monthIndex = AppUtils.calculateMonthDistance(date,currentDate)

                loadIndicators(date)
            }

        })

        fab_add_new?.setOnclickSingle {
            // Opens the dialog for a new entry, with no existing request, not in edit mode, and
            // mode -2.
            showRequestTimeOffDialog(-2, false, null)
        }

    }

    /**
     * The dialog's start date comes from selectedDateByLimit(selectedDate); the date it returns is
     * fed to refreshEvent.
     */
    override fun showRequestTimeOffDialog(mode: Int, isEdit: Boolean, request: AttendanceRequest?) {
        val dialog = RequestTimeOffDialog(
            request,
            null,
            selectedDateByLimit(selectedDate),
            mode,
            isEdit
        ) { date ->
            refreshEvent(date)
        }
        dialog.show(childFragmentManager, "RequestTimeOffDialog")
    }

    fun initAdapter() {
        // Without an activity no adapter is attached, and the list stays empty until the next
        // load.
        if (activity == null) return
        // One tapped item may carry several kinds of data, and each kind that is present opens its
        // own editor; all of them end in refreshEvent.
        adapter = SchedulesMonthAdapter(sources) { data ->
            data.attendanceRequest?.let { attendanceRequest ->
                editRequestStatus(attendanceRequest)
            }

            data.meetingModel?.let { meetingModel ->
                showEditMeetingRequestDialog(meetingModel, selectedDate) { date ->
                    refreshEvent(date)
                }
            }

            data.visitPlanningData?.let { visitPlanningData ->
                showEditVisitPlanningDialog(visitPlanningData, selectedDate) { date ->
                    refreshEvent(date)
                }
            }
        }
        rc_schedules_month?.adapter = adapter
    }

    /**
     * Expects a yyyy-MM-dd string; a null string, or one that parses to null, does nothing.
     */
    fun refreshEvent(date: String?) {
        val calendar = stringToCalendar(date)
        if(calendar != null) {
            // Reloads this tab before passing the same calendar to updateForOtherTab.
            checkToRefreshImmediately(calendar)
            updateForOtherTab(calendar)
        }
    }

    fun initSwipeToRefresh() {
        swipe_refresh_schedules_month.setColorSchemeResources(R.color.light_blue600)
        swipe_refresh_schedules_month.setOnRefreshListener { onRefresh() }
    }

    fun onRefresh()  {
        // When offline, no request is sent and the spinner is simply stopped.
        if (AppHelper.isOnline()) {
            getFormatedDate(selectedDate)?.let { date ->
                getScheduleInfo(date, selectedUsers) { response ->
                    onScheduleReponse(response)
                }
            }
        } else showProgress(false)
    }

    fun onScheduleReponse(response: ScheduleResponse?) {
        // Annotations and schedule details are handled independently, so either one may be
        // missing.
        response?.let {
            response.annotations?.let { annotations ->
                activity?.runOnUiThread {
                    initAnnotation(rc_annotation, annotations)
                }
            }

            response.scheduleDetail?.let { schedulesList ->
                val data = convertToScheduleModel(schedulesList)
                loadData(data)
            }
        }
    }

    fun loadData(data: List<ScheduleModel>) {
        activity?.runOnUiThread {
            // Clearing and then adding inside one UI-thread block keeps the adapter from seeing a
            // half-filled list.
            sources.clear()
            sources.addAll(data)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun showProgress(isShow: Boolean) {
        activity?.runOnUiThread {
            swipe_refresh_schedules_month?.isRefreshing = isShow
        }
    }

    fun loadIndicators(date: Date) {
        // The indicator request is formatted the same way as the day request and is keyed by the
        // given date.
        getFormatedDate(date)?.let { date ->
            getCalendarIndicatorsByMonth(date, selectedUsers) { response ->
                response?.scheduleList?.let { indicators ->
                    setCalendarIndicator(indicators)
                }
            }
        }
    }

    fun onUserFilter(selectedUser: List<*>) {
        // The list is reloaded with selectedUsers, which the event handler sets before calling
        // this.
        swipe_refresh_schedules_month?.isRefreshing = true
        onRefresh()
        loadIndicators(selectedCalendarMonth)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays registered from onCreate to onDestroy, so events still arrive while the fragment
        // is hidden or paused.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * React to the user picking a member
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemberFilterEvent(event: CalendarFilterUserChange) {
        event.selectedUser?.let { users ->
            selectedUsers = users.filterIsInstance<MemberModel>()
            // A hidden tab defers its reload to onResume through isHasToRefresh.
            if (isVisibleToUser) {
                onUserFilter(users)
            } else {
                isHasToRefresh = true
            }
        }
    }

    /**
     * Runs on a background thread, so it only sets flags and leaves the views alone.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onNewPlanningEvent(event: NewPlanningUpdateEvent) {
        isHasToRefresh = true
        val selectedCal = dateToCalendar(selectedCalendarMonth)
        // Indicators are refreshed only when the event's date is in the visible month.
        if(TimelineFragment.isTheSameMonth(selectedCal,event.date)) {
            isHasToRefreshIndicators = true
        }
    }

    /**
     * Returns a Calendar in the default time zone set to the given date, or null when the date is
     * null.
     */
    fun dateToCalendar(date: Date?): Calendar? {
        date?.let {
            val instance = Calendar.getInstance()
            instance.time = it
            return instance
        }
        return null
    }

    override fun onResume() {
        super.onResume()
        // Each flag is cleared before its reload, so each reload runs once per flagged event.
        if(isHasToRefresh) {
            isHasToRefresh = false
            onRefresh()
        }
        if(isHasToRefreshIndicators) {
            isHasToRefreshIndicators = false
            loadIndicators(selectedCalendarMonth)
        }
    }

    /**
     * The day list is always reloaded, but indicators only when the calendar falls in the visible
     * month.
     */
    fun checkToRefreshImmediately(calendar: Calendar) {
        onRefresh()
        val selectedDate = dateToCalendar(selectedCalendarMonth)
        if (TimelineFragment.isTheSameMonth(selectedDate, calendar)) {
            loadIndicators(selectedCalendarMonth)
        }
    }

    private fun setFirstDayOfWeek() {
        // Stored as a string; a missing or non-numeric value keeps the calendar view's default
        // first day.
        val dayInString = AppHelper.sp.getString("week_start_from", "")
        dayInString?.toIntOrNull()?.let { dayFirst ->
            calendar_view?.setFirstDayOfWeek(dayFirst)
            calendar_view?.refreshCalendar(Calendar.getInstance())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Parses with the same yyyy-MM-dd pattern as server_df, but with an English locale and a
         * new formatter for each call.
         */
        fun stringToCalendar(date: String?): Calendar? {
            date?.let {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                sdf.parse(it)?.let { parsed ->
                    val cal = Calendar.getInstance()
                    cal.time = parsed
                    return cal
                }
            }
            return null
        }
    }
}
