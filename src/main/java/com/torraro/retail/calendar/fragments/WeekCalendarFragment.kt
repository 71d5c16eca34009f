/*
 * Shows a one-week calendar strip and, below it, the schedule entries for the chosen day.
 * startLoadingData sets up the views, moves the week's first day, builds the adapter, loads
 * today's entries and the week's dot indicators, and then attaches the calendar listeners.
 * Schedule responses go through onScheduleReponse to loadData, which refills the list the adapter
 * shares. Indicator responses redraw the dots through addCalendarSchedule. EventBus events either
 * refresh at once or set isHasToRefresh so that onResume refreshes later, and selectedDate is the
 * shared day that reloads and dialogs read.
 */
package com.torraro.retail.calendar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torraro.retail.R
import com.torraro.retail.calendar.adapter.SchedulesWeekAdapter
import com.torraro.retail.calendar.model.CalendarIndicator
import com.torraro.retail.calendar.model.MemberCalendarModel
import com.torraro.retail.calendar.model.ScheduleModel
import com.torraro.retail.calendar.model.ScheduleResponse
import com.torraro.retail.dialog.RequestTimeOffDialog
import com.torraro.retail.event.CalendarFilterUserChange
import com.torraro.retail.event.NewPlanningUpdateEvent
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.performance.PerformanceFragment
import com.torraro.retail.fragment.record.ToDayDayViewDecorator
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.timelineschedule.TimelineSchedule
import com.torraro.retail.fragment.record.TimelineFragment
import com.torraro.retail.utils.KotlinHelper
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import com.brilevik.view.models.AttendanceRequest
import com.yariksoffice.lingver.Lingver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WeekCalendarFragment : BaseCalendarFragment() {

    /**
     * The adapter holds this same list, and loadData clears and refills it in place, so the
     * adapter always sees the current entries without being replaced.
     */
    private val sources = arrayListOf<ScheduleModel>()
    /**
     * Holds the last indicator list received and stays empty until the first response arrives.
     */
    var indicators: List<CalendarIndicator> = emptyList()

    lateinit var adapter: SchedulesWeekAdapter
    /**
     * Set first in initSelectedDate, so any refresh or dialog that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedDate: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_week_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        forceUpdateTitleByLocale()
    }

    /**
     * The adapter must exist before initSelectedDate, because its schedule response ends in
     * loadData, which uses the adapter. Listeners are attached only after the initial load.
     */
    override fun startLoadingData() {
        initUI()
        today3th()
        initAdapter()
        initSelectedDate()
        initCalendarView()
    }

    fun initUI() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_work_status)
            .setColorSchemeResources(R.color.accent_blue)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_work_status)
            .setOnRefreshListener {
                onRefresh()
            }
        view?.findViewById<FloatingActionButton>(R.id.fab_add_new)
            ?.setOnclickSingle {
                // Opens the time-off dialog as editable, with no existing request.
                showRequestTimeOffDialog(-2, false, null)
            }
    }

    private fun onRefresh() {
        // When offline, only the refresh spinner is stopped and nothing is reloaded.
        if (AppHelper.isOnline()) {
            getScheduleInfo(selectedDate, selectedUsers) { scheduleResponse ->
                onScheduleReponse(scheduleResponse)
            }

            // Indicators are reloaded for the page the calendar currently shows, which can differ
            // from selectedDate.
            view?.findViewById<MaterialCalendarView>(R.id.work_status_calendar)?.currentDate?.date?.let {
                refreshIndicator(it)
            }
        } else {
            showProgress(false)
        }
    }

    fun initAdapter() {
        // Without an attached activity the adapter is not created or set on the list.
        activity?.let {
            // The three checks are independent, so an entry carrying several kinds of data opens
            // each matching dialog in turn: attendance, then meeting, then visit.
            adapter = SchedulesWeekAdapter(sources) { model ->
                model.attendanceRequest?.let {
                    editRequestStatus(it)
                }
                model.meetingModel?.let { meetingRequest ->
                    showEditMeetingRequestDialog(
                        meetingModel = meetingRequest,
                        selectedDay = MonthCalendarFragment.stringToCalendar(selectedDate)?.time,
                        onDone = { refreshEvent(it) })
                }
                model.visitPlanningData?.let { visitPlanning ->
                    showEditVisitPlanningDialog(
                        visitModel = visitPlanning,
                        selectedDay =  MonthCalendarFragment.stringToCalendar(selectedDate)?.time,
                        onDone = { refreshEvent(it) })
                }
            }

            view?.findViewById<RecyclerView>(R.id.rc_schedules_week)
            ?.adapter = adapter
        }
    }

    /**
     * Reloads this tab, then passes the parsed date to updateForOtherTab. A null or unparseable
     * string skips the other tab.
     */
    fun refreshEvent(dateString: String?){
        onRefresh()
        MonthCalendarFragment.stringToCalendar(dateString)?.let {
            updateForOtherTab(it)
        }
    }

    fun initSelectedDate() {
        val currentDate = Calendar.getInstance()
        // The date is formatted before currentDate is shifted below, so selectedDate stays today.
        selectedDate = PerformanceFragment.df.format(currentDate.time)
        requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar)
            .setSelectedDate(CalendarDay.today())

        getScheduleInfo(selectedDate, selectedUsers) { scheduleResponse ->
            onScheduleReponse(scheduleResponse)
        }

        // The start date is two days back, which matches the first day of the week set in
        // today3th.
        getCalendarIndicatorsByWeek(
            startDate = currentDate
                .apply {
                    // This mutates currentDate itself, which is safe only because selectedDate was
                    // already formatted above.
                    this.add(Calendar.DAY_OF_WEEK, -2)
                }.time,
            list =selectedUsers,
            scheduleReponse = { response ->
                indicators = response?.scheduleList ?: arrayListOf()
                activity?.runOnUiThread {
                    addCalendarSchedule(indicators)
                }
            })
    }

    fun initCalendarView() {
        // The tapped day's year, month and day are copied into a Calendar. The time of day stays
        // the current time, and only the formatted date is used.
        requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar)
            .setOnDateChangedListener { widget, date, selected ->
                val currentDate = Calendar.getInstance().apply {
                    set(
                        date.year,
                        date.month,
                        date.day,
                    )
                }

                selectedDate = PerformanceFragment.df.format(currentDate.time)
                getScheduleInfo(selectedDate, selectedUsers) { scheduleResponse ->
                    onScheduleReponse(scheduleResponse)
                }
            }

        // When the visible page changes, only the dots are reloaded; the selected day and its list
        // stay as they were.
        view?.findViewById<MaterialCalendarView>(R.id.work_status_calendar)
            ?.setOnMonthChangedListener { _, calendarDay ->
                refreshIndicator(calendarDay.date)
            }
    }

    fun refreshIndicator(currentDate: Date){
        getCalendarIndicatorsByWeek(
            startDate = currentDate,
            list =selectedUsers,
            scheduleReponse = { response ->
                indicators = response?.scheduleList ?: emptyList()
                activity?.runOnUiThread {
                    addCalendarSchedule(indicators)
                }
            })
    }

    /**
     * The list change and notifyDataSetChanged run together on the UI thread. With no activity the
     * update is silently dropped.
     */
    fun loadData(data: List<ScheduleModel>) {
        activity?.runOnUiThread {
            sources.clear()
            sources.addAll(data)

            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Moves the week's first day back two days so that today is always the third column. For
     * example, if today is Thursday, c is Tuesday, DAY_OF_WEEK is 3, and the week runs Tuesday to
     * Monday.
     */
    fun today3th() {
        val c = Calendar.getInstance().apply {
            this.add(Calendar.DAY_OF_WEEK, -2)
        }
        val weekday = c[Calendar.DAY_OF_WEEK]
        // The first day of the week only takes effect once the state edit is committed.
        requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar).state().edit().setFirstDayOfWeek(weekday).commit()

        requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar).arrowColor = resources.getColor(R.color.border_grey)
        requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar).leftArrowMask = resources.getDrawable(R.drawable.ic_calendar_arrow_left)
        requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar).rightArrowMask = resources.getDrawable(R.drawable.ic_calendar_arrow_right)
    }

    fun forceUpdateTitleByLocale() {
        // The formatter runs for each title the calendar draws and reads the current Lingver
        // locale every time, so a language change shows on the next redraw.
        requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar).setTitleFormatter { day: CalendarDay? ->
            val currentLocale = Lingver.getInstance().getLocale()

            day?.date?.let { date ->
                if (currentLocale == Locale.JAPANESE) {
                    SimpleDateFormat("yyyy年LLLL", currentLocale).format(date)
                } else {
                    SimpleDateFormat("LLLL yyyy", currentLocale).format(date)
                }
            }
        }
    }

    /**
     * A null response is ignored. Annotations and details are handled separately, so a null
     * scheduleDetail leaves the previous list on screen.
     */
    fun onScheduleReponse(scheduleResponse: ScheduleResponse?) {
        scheduleResponse?.let {
            it.annotations?.let { annotations ->
                activity?.runOnUiThread {
                    view?.findViewById<RecyclerView>(R.id.rc_annotation)?.let { rcAnnotations ->
                        initAnnotation(rcAnnotations, annotations)
                    }
                }
            }
            it.scheduleDetail?.let { list ->
                val sources = arrayListOf<ScheduleModel>()
                sources.addAll(convertToScheduleModel(list))

                loadData(sources)
            }
        }
    }

    /**
     * The spinner change is posted to the UI thread and skipped when there is no view.
     */
    override fun showProgress(show: Boolean) {
        activity?.runOnUiThread {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_work_status)?.let {
                it.isRefreshing = show
            }
        }
    }

    /**
     * Reloads using selectedUsers, which the caller has already stored, after showing the spinner.
     */
    fun onUserFilter(selectedUser: List<*>) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_work_status)?.isRefreshing = true
        onRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, longer than the view, so handlers must
        // tolerate a missing view.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemberFilterEvent(event: CalendarFilterUserChange) {
        val selectedUser = event.selectedUser
        if (selectedUser != null) {
            // The event's list is stored with an unchecked cast and applies to every later reload.
            this.selectedUsers = selectedUser as MutableList<MemberCalendarModel>?
            if (isVisibleToUser) {
                onUserFilter(selectedUser)
            } else {
                // The reload waits until onResume clears the flag.
                isHasToRefresh = true
            }
        }
    }

    /**
     * Delivered on the main thread. When not resumed, only the flag is set and onResume
     * performs the refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewPlanningEvent(event: NewPlanningUpdateEvent) {
        if (isResumed) {
            onRefresh()
        } else {
            isHasToRefresh = true
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshing, so several deferred events produce one reload.
        if (isHasToRefresh) {
            isHasToRefresh = false
            onRefresh()
        }
    }

    fun addCalendarSchedule(sources: List<CalendarIndicator>) {
        // Old decorators are removed first so repeated indicator loads do not stack dots, and then
        // the today decorator is added again.
        view?.findViewById<MaterialCalendarView>(R.id.work_status_calendar)?.removeDecorators()
        context?.let {context ->
            view?.findViewById<MaterialCalendarView>(R.id.work_status_calendar)
                ?.addDecorator(ToDayDayViewDecorator(context))
            view?.findViewById<MaterialCalendarView>(R.id.work_status_calendar)
                ?.addDecorator(object : DayViewDecorator {
                    override fun shouldDecorate(day: CalendarDay?): Boolean {
                        // Each visible day is checked against every indicator date, so a day gets
                        // a dot if any indicator falls on the same calendar day.
                        return if (sources.isNotEmpty()) sources.any {
                            TimelineFragment.isTheSameDay(
                                TimelineSchedule.getCalendar(it.date),
                                day?.calendar
                            )
                        } else false
                    }

                    override fun decorate(view: DayViewFacade?) {
                        // The dot radius is 2dp converted to pixels, drawn in the accent colour.
                        view?.addSpan(
                            DotSpan(
                                KotlinHelper.dp2px(2f, resources),
                                context.resources.getColor(R.color.accent_blue)
                            )
                        )
                    }
                })
        }
    }

    override fun showRequestTimeOffDialog(
        tabSelected: Int,
        isReadOnly: Boolean,
        requestModel: AttendanceRequest?
    ) {
        // If selectedDate cannot be parsed, the current time is used, and selectedDateByLimit may
        // adjust either value. Closing the dialog with a date calls refreshEvent.
        val dialogFragment = RequestTimeOffDialog(
            requestModel,
            null,
            selectedDateByLimit(MonthCalendarFragment.stringToCalendar(selectedDate)?.time ?: Calendar.getInstance().time),
            tabSelected,
            isReadOnly
        ) { refreshEvent(it) }
        // Shown through the child manager so the dialog is tied to this fragment.
        dialogFragment.show(childFragmentManager, "RequestTimeOffDialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
