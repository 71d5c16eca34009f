/*
 * Drives a full-screen dialog where the user fills in and sends a time-off (leave) request, a
 * visit plan or a meeting request, and where an existing leave request can be edited or deleted.
 * The type spinner decides which of these is active and which layout sections are visible. Leave
 * requests keep two linked forms of the chosen range: Date objects used for overlap checks, and
 * server strings sent as start_date and end_date. Date pickers and spinner listeners write into
 * shared fields that submitRequest reads when a button is pressed. Setup must run in the order
 * initView uses, because request restore and status handling select items in spinners that
 * initData fills first.
 */
package com.torraro.retail.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar

import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.calendar.dialog.GuestDialog
import com.torraro.retail.calendar.dialog.GuestGroupModel
import com.torraro.retail.calendar.model.GuestModel
import com.torraro.retail.enums.EventType
import com.torraro.retail.enums.LeaveType
import com.torraro.retail.event.RefreshTimeOffEvent
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.StoreModel
import com.torraro.retail.models.attendanceControl.AttendanceRequestByMonthParser
import com.torraro.retail.models.attendanceControl.AttendanceType
import com.torraro.retail.models.login.CorporateModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.LanguageHelper
import com.torraro.retail.view.CustomSpinner
import com.torraro.retail.view.setOnSingleClickListener
import com.bumptech.glide.Glide
import com.brilevik.view.models.AttendanceRequest
import com.brilevik.view.utils.CalendarUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Open base for the request dialog; subclasses supply data through the open hooks that return null
 * here (edit ids, member id, preselected store and corporate, edit guests, edit times).
 * selectedRequest, when set, is the leave request being edited and is skipped by the overlap
 * checks. requestedDates holds the user's existing requests for those checks, selectedDate seeds
 * both ends of the range, status picks the button layout, isChange allows editing, and
 * refreshAttendanceEvent receives fromDate after a successful send or delete.
 */
open class RequestTimeOffDialog(
    private var selectedRequest: AttendanceRequest? = null,
    private var requestedDates: AttendanceRequestByMonthParser? = null,
    private var selectedDate: Date? = null,
    private var status: Int? = null,
    private val isChange: Boolean? = false,
    private var refreshAttendanceEvent: ((dateText: String?) -> Unit)? = null,
) : BaseTimeOffDialog() {

    /**
     * Current leave mode; the leave-type spinner listener updates it, and isRepeat,
     * showUISelection and the submitted "type" parameter are all derived from it.
     */
    var selectedLeaveType = LeaveType.FULL_DAY
    /**
     * Ids sent with a visit plan; the store and corporate spinner listeners keep them in step with
     * the shown names.
     */
    var selectedStoreId: String? = null
    var selectedCorporateId: String? = null
    /**
     * Active form; the type spinner listener sets it, and submitRequest and the cancel button
     * branch on it.
     */
    var type = EventType.LEAVE_REQUEST

    /**
     * Start of the range as a server string (yyyy-MM-dd); also the value handed to
     * refreshAndDismiss after every successful action.
     */
    var fromDate: String? = null
    private var toDate: String? = null
    /**
     * Tells the shared date listener which end of the range the open picker edits; showFromDate
     * sets it to true and showToDate to false.
     */
    private var isFromDate: Boolean = false
    /**
     * Date forms of the range ends, compared against each other and against existing requests
     * before fromDate and toDate are changed.
     */
    private var end_date: Date? = null
    private var start_date: Date? = null

    /**
     * Meeting and visit-plan times; only hour and minute are set, and initStartEndTime gives them
     * a default of 8:00 to 10:00.
     */
    var startTime: Calendar? = Calendar.getInstance()
    var endTime: Calendar? = Calendar.getInstance()
    /**
     * Built once with the instance's creation time; date pickers open on it when no start or end
     * date is known, and the planning listener overwrites it with the picked day.
     */
    private val calendar: Calendar = Calendar.getInstance()
    /**
     * Display format for range fields, so a day is shown as day/month/year with two-digit day and
     * month.
     */
    private var df: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
    /**
     * Server format; initData uses it so fromDate and toDate match the strings the date listener
     * builds by hand.
     */
    private var server_df: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Hour labels behind the start-time spinner; selectedRequest also searches it to restore a
     * saved start time, so it must be filled first.
     */
    private val startTimes = arrayListOf<String>()

    /**
     * Guest groups for a meeting; stays null until the guest row is first tapped and getGuestList
     * returns, after which it is reused.
     */
    var guestList: MutableList<GuestGroupModel>? = null
    /**
     * Stores loaded for visit planning; kept so that switching back to visit planning does not
     * load them again.
     */
    var storeModels: List<StoreModel>? = null
    /**
     * Set by initSelectDate; showFromDate and showToDate pass it to their pickers, so
     * initSelectDate must run before either picker is opened.
     */
    private lateinit var myDateListener: DatePickerDialog.OnDateSetListener

    /**
     * Handles the visit-plan and meeting date, which is a single day: it updates the shared
     * calendar, start_date and fromDate together and shows the day in the planning-date format.
     */
    private val planningDateListener: DatePickerDialog.OnDateSetListener =
        object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(
                view: DatePicker?,
                year: Int,
                monthOfYear: Int,
                dayOfMonth: Int,
            ) {
                this@RequestTimeOffDialog.calendar.set(year, monthOfYear, dayOfMonth)
                start_date = calendar.time
                // fromDate keeps the yyyy-MM-dd shape used for leave requests, so the same field
                // serves every form.
                fromDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.time)
                this@RequestTimeOffDialog.view?.findViewById<TextView>(R.id.tv_planning_date)?.text =
                    planningDateFormat()?.format(start_date)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout to use as dialog or embedded fragment
        return inflater.inflate(R.layout.dialog_request_time_off, container, false)
    }

    /**
     * Picks a plain black no-title theme before API level M and the app's transparent full-screen
     * dialog style from M on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
        } else {
            setStyle(STYLE_NORMAL, R.style.DialogNoAnimationTransFullscreen)
        }
    }

    /**
     * The window has no title bar and a touch outside it cancels the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
        }
    }

    /**
     * The window is stretched here, after the dialog exists, so it fills the screen instead of
     * wrapping its content.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * When time off is enabled the content stays hidden until attendanceRequestType calls back, so
     * the spinners are built only after that call completes; otherwise setup runs at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (MainActivity.isShowTimeOff()) {
            view.findViewById<LinearLayout>(R.id.root_view)?.visibility = View.INVISIBLE
            attendanceRequestType {
                this.view?.findViewById<LinearLayout>(R.id.root_view)?.visibility = View.VISIBLE
                initView()
            }
        } else {
            initView()
        }
    }

    /**
     * Order matters: initData creates the spinner adapters, initSelectDate sets the date listener,
     * event wires the buttons, and only then can selectedRequest and editByStatus select items and
     * set button states on the filled spinners.
     */
    fun initView() {
        initToolbar()
        loadLogo()
        initData()
        initSelectDate()
        event()
        selectedRequest?.let { selectedRequest(it) }
        status?.let { editByStatus(it) }
    }

    /**
     * A preset day becomes both ends of the range, in Date and string form, and is shown in every
     * date field, so a one-day request can be sent without opening a picker. The spinners are then
     * filled; the request-type list starts in non-repeating form because selectedLeaveType starts
     * as FULL_DAY.
     */
    fun initData() {
        selectedDate?.let {
            fromDate = server_df.format(it)
            toDate = server_df.format(it)

            start_date = it
            end_date = it

            requireView().findViewById<TextView>(R.id.tv_from_date).text = df.format(it)
            view?.findViewById<TextView>(R.id.tv_planning_date)?.text = planningDateFormat()?.format(it)
            requireView().findViewById<TextView>(R.id.tv_date).text = df.format(it)
            requireView().findViewById<TextView>(R.id.tv_to_date).text = df.format(it)
        }

        initSpinnerType()
        initStartEndTime()
        initSpinnerRequestType(isRepeat())
        initSpinnerLeaveType()
        initDurationAdapter()
        initSpinnerDate()
        initSpinnerDayType()
        initSpinnerStartTime()
        initSpinnerDayOfWeek()
        showOwnerMeetingAccountAsGuest()
    }

    fun initToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }
    }

    /**
     * Rebuilds the request-type spinner for the given mode, then, if request types are loaded,
     * selects the type of the request being edited. The type is found by id and then located in
     * the spinner by its name; if nothing is being edited the id stays empty, and if no type
     * matches it, nothing is selected.
     */
    fun initSpinnerRequestType(isRepeat: Boolean) {
        val requestType = requestType(isRepeat)
        val adapter = ArrayAdapter(requireContext(), getSimpleSpinnerItem(), requestType)
        requireView().findViewById<CustomSpinner>(R.id.sp_request_type).adapter = adapter
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_time_off)

        if (getRequestTypes()?.data != null) {
            var request_type_id: String? = ""
            selectedRequest?.let {
                request_type_id = it.request_type_id.orEmpty()
                // A status2 of "3" means the type is taken from the request's change record rather
                // than from the request itself.
                if (it.status2 == "3") {
                    request_type_id = it.change.request_type_id
                }
            }

            val selectedType = getRequestTypes()?.data?.find { it.id == request_type_id }
            selectedType?.let {
                val index = requestType.indexOf(it.name)
                if (index < adapter.count) {
                    requireView().findViewById<CustomSpinner>(R.id.sp_request_type).setSelection(index)
                }
            }
        }
    }

    /**
     * Builds the listener shared by both range pickers. A picked day passes only if it is today or
     * later, or if a pass-day allowance is set; it must then be within the allowance and not
     * inside an existing request. The start picker may move the end forward, while the end picker
     * rejects a day that would come before the start or whose range would cover an existing
     * request.
     */
    fun initSelectDate() {
        myDateListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            var passDay = 0
            try {
                // Missing or non-numeric setting values are caught and leave passDay at 0, meaning
                // no past days are allowed.
                passDay = Integer.valueOf(AppHelper.sp.getString("attendance_passday", "0"))
            } catch (ignored: Exception) {
            }

            // Example: if today is day 15 of month index 4 in year Y, picking day 10 of that month
            // fails the third clause; it still passes if passDay is nonzero.
            val currentCalendar = Calendar.getInstance()
            val currentYear = currentCalendar.get(Calendar.YEAR)
            val currentMonth = currentCalendar.get(Calendar.MONTH)
            val currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH)
            // Past dates only pass here when a pass-day allowance is configured
            if ((year >= currentYear && (year != currentYear || currentMonth <= monthOfYear) &&
                (year != currentYear || currentMonth != monthOfYear || currentDay <= dayOfMonth)) || passDay != 0
            ) {
                // With a nonzero allowance, the past-date test above is bypassed, so this check
                // alone limits how far back the day can be.
                if (isOverPassDayLimitation(passDay, year, monthOfYear, dayOfMonth)) {
                    val overPassDayMsg = getString(R.string.key_invalid_date)
                    showDialogMessage(overPassDayMsg)
                } else if (notRequestedDate(year, monthOfYear, dayOfMonth)) {
                    showDialogMessage(getString(R.string.key_invalid_requested_date))
                } else {
                    // Start picker: the range from the new start to the current end must not cover
                    // another request before anything is stored.
                    if (isFromDate) {
                        currentCalendar.set(year, monthOfYear, dayOfMonth)
                        val daySelectedValue = notRequestedDate(currentCalendar.time, end_date)
                        if (daySelectedValue) {
                            showDialogMessage(getString(R.string.key_invalid_requested_date))
                        } else {
                            start_date = currentCalendar.time
                            val selectedDay = String.format("%02d", dayOfMonth)
                            val selectedMonth = String.format("%02d", monthOfYear + 1)
                            val selectedYear = "$year"
                            val selectedDate = "$selectedDay/$selectedMonth/$selectedYear"
                            requireView().findViewById<TextView>(R.id.tv_from_date).text = selectedDate
                            requireView().findViewById<TextView>(R.id.tv_date).text = selectedDate

                            // fromDate is built with Locale.US so the digits stay ASCII, whatever
                            // default locale showFromDate has just set.
                            val formattedMonth = String.format(Locale.US, "%02d", monthOfYear + 1)
                            val formattedDay = String.format(Locale.US, "%02d", dayOfMonth)
                            fromDate = "$year-$formattedMonth-$formattedDay"

                            // If the new start comes after the current end, the end is pulled to
                            // the start, so the range never ends before it starts; e.g. moving the
                            // start from day 3 to day 9 with the end on day 5 makes both day 9.
                            if (isEndLaterStart(start_date, end_date)) {
                                end_date = start_date
                                toDate = fromDate
                                requireView().findViewById<TextView>(R.id.tv_to_date).text = selectedDate
                            }
                        }
                    } else {
                        // End picker: an end before the start is reported first, then overlap is
                        // checked; only a day passing both updates end_date, the label and toDate.
                        currentCalendar.set(year, monthOfYear, dayOfMonth)
                        val daySelectedValue = notRequestedDate(start_date, currentCalendar.time)
                        if (isEndLaterStart(start_date, currentCalendar.time)) {
                            showDialogMessage(getString(R.string.end_before_start_message))
                        } else if (daySelectedValue) {
                            showDialogMessage(getString(R.string.key_invalid_requested_date))
                        } else {
                            end_date = currentCalendar.time
                            requireView().findViewById<TextView>(R.id.tv_to_date).text =
                                "${String.format("%02d", dayOfMonth)}/${String.format("%02d", monthOfYear + 1)}/$year"
                            toDate =
                                "$year-${String.format(Locale.US, "%02d", monthOfYear + 1)}-${String.format(Locale.US, "%02d", dayOfMonth)}"
                        }
                    }
                }
            } else {
                // Reached only when the day is in the past and no pass-day allowance is set.
                val textLimitCantRegister = getString(R.string.request_limit_reached_message)
                showDialogMessage(textLimitCantRegister)
            }
        }
    }

    /**
     * Returns true when the picked day falls before today minus passDay days. Example: with
     * passDay 3 the limit is three days ago, so a day four days ago returns true and a day two
     * days ago returns false.
     */
    private fun isOverPassDayLimitation(
        passDay: Int,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int,
    ): Boolean {
        val currentCalendar = Calendar.getInstance()
        currentCalendar.add(Calendar.DAY_OF_MONTH, passDay * -1)
        val minDay = currentCalendar.time
        val selectedDay = Calendar.getInstance()
        selectedDay.set(year, monthOfYear, dayOfMonth)
        return CalendarUtils.compareDates(selectedDay.time, minDay).toInt() < 0
    }

    /**
     * Checks whether a picked range covers an existing request: with compareDates used as a signed
     * ordering, a match needs the range to start on or before the request's start and end on or
     * after its end. It returns false when either end is unknown or no requests are loaded, and an
     * entry that fails to parse is skipped.
     */
    private fun notRequestedDate(startDate: Date?, endDate: Date?): Boolean {
        if (startDate == null || endDate == null) return false
        val sdf3 = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val data = requestedDates?.data ?: return false
        for (i in 0 until data.list.size) {
            try {
                if (selectedRequest != null) {
                    // When editing, the edited request itself is left out so it cannot block its
                    // own new dates.
                    if (requestedDates!!.data?.list!![i].id != selectedRequest!!.id) {
                        val requestedDate: Date
                        val requestedEndDate: Date
                        // For status2 "3" the dates in the change record are used instead of the
                        // request's own dates.
                        if (requestedDates!!.data?.list!![i].status2 == "3") {
                            requestedDate = sdf3.parse(requestedDates!!.data?.list!![i].change.start_date)
                            requestedEndDate =
                                sdf3.parse(requestedDates!!.data?.list!![i].change.end_date)
                        } else {
                            requestedDate = sdf3.parse(requestedDates!!.data?.list!![i].start_date)
                            requestedEndDate =
                                sdf3.parse(requestedDates!!.data?.list!![i].end_date)
                        }

                        val isStartLessThanRealStartDay = CalendarUtils.compareDates(startDate, requestedDate)
                        val isEndGreaterThanRealEndDay = CalendarUtils.compareDates(endDate, requestedEndDate)
                        if (isStartLessThanRealStartDay <= 0 && isEndGreaterThanRealEndDay >= 0) {
                            return true
                        }
                    }
                } else {
                    // Creating a new request: same coverage check, but entries whose repeat flag
                    // is "1" are skipped, as the comment below says.
                    val requestedDate: Date
                    val requestedEndDate: Date
                    // Repeating requests are not checked when creating a new request
                    if (requestedDates!!.data?.list!![i].status2 == "3") {
                        if(requestedDates!!.data?.list!![i].change.request_type_repeat != null && requestedDates!!.data?.list!![i].change.request_type_repeat == "1") {
                            continue
                        }

                        requestedDate = sdf3.parse(requestedDates!!.data?.list!![i].change.start_date)
                        requestedEndDate =
                            sdf3.parse(requestedDates!!.data?.list!![i].change.end_date)
                    } else {
                        if(requestedDates!!.data?.list!![i].request_type_repeat != null && requestedDates!!.data?.list!![i].request_type_repeat == "1") {
                            continue
                        }

                        requestedDate = sdf3.parse(requestedDates!!.data?.list!![i].start_date)
                        requestedEndDate =
                            sdf3.parse(requestedDates!!.data?.list!![i].end_date)
                    }
                    val isStartLessThanRealStartDay = CalendarUtils.compareDates(startDate, requestedDate)
                    val isEndGreaterThanRealEndDay = CalendarUtils.compareDates(endDate, requestedEndDate)
                    if (isStartLessThanRealStartDay <= 0 && isEndGreaterThanRealEndDay >= 0) {
                        return true
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        return false
    }

    /**
     * Maps the displayed request-type name back to its id; if names repeat the first match wins,
     * and an empty string is returned when nothing matches or request types are not loaded.
     */
    fun getSelectedRequestTypeId(): String {
        val selectedItem =
            requireView().findViewById<CustomSpinner>(R.id.sp_request_type).selectedItem
        val selectedType = getRequestTypes()?.data?.find { it.name == selectedItem }
        selectedType?.let {
            return it.id
        }
        return ""
    }

    /**
     * Restores the saved details of the request being edited into the spinners for its leave type,
     * then selects the leave type, whose listener shows the matching rows. Values that are not
     * numbers are ignored.
     */
    fun selectedRequest(request: AttendanceRequest) {
        when (request.type) {
            // The stored day_type is used directly as a spinner position: 0 is morning and 1 is
            // afternoon, matching the params submitLeaveRequest sends.
            LeaveType.HALF_DAY.type -> {
                request.day_type?.let {
                    it.toIntOrNull()?.let { day_type_id ->
                        requireView().findViewById<AppCompatSpinner>(R.id.sp_day_type)
                            .setSelection(day_type_id)
                    }
                }
            }

            LeaveType.BY_HOURS.type -> {
                request.duration?.let {
                    // Durations are stored as 1 to 8 hours while the spinner starts at position 0,
                    // so a saved duration of 3 selects position 2, labelled "3 hours".
                    it.toIntOrNull()?.let { duration ->
                        requireView().findViewById<AppCompatSpinner>(R.id.sp_duration)
                            .setSelection(duration - 1)
                    }
                }

                // Saved times are matched by parsed hour and minute rather than by text, so a
                // stored "08:00" still finds the "8:00" entry.
                request.start_time?.let { start_time ->
                    startTimes.find { isTheSameHours(it, start_time) }?.let {
                        requireView().findViewById<AppCompatSpinner>(R.id.sp_start_time)
                            .setSelection(startTimes.indexOf(it))
                    }
                }
            }

            // Negative repeat_day values, such as the -1 sent for non-repeating requests, are not
            // used as positions.
            LeaveType.DAY_OF_WEEK.type -> {
                request.repeat_day?.let {
                    it.toIntOrNull()?.let { repeat_day ->
                        if (repeat_day >= 0) {
                            requireView().findViewById<AppCompatSpinner>(R.id.sp_day_of_week)
                                .setSelection(repeat_day)
                        }
                    }
                }
            }
        }

        // The leave-type spinner position equals the type code, the same mapping getLeaveType uses
        // in reverse.
        request.type?.let {
            it.toIntOrNull()?.let { requestId ->
                requireView().findViewById<AppCompatSpinner>(R.id.sp_leave_type)
                    .setSelection(requestId)
            }
        }
    }

    /**
     * Selects a corporate by id; the position comes from corporatesName, the same filtered list
     * the spinner shows, and the stored id changes only when the id is found in corporateModels.
     */
    fun setSelectedCorporateId(corporateModels: List<CorporateModel>?, selectedCorporateId: String?) {
        selectedCorporateId?.let { selectedId ->
            corporateModels?.find { it.id == selectedId }?.let {
                val index = corporatesName(corporateModels).indexOf(it.name.orEmpty())
                if (index >= 0) view?.findViewById<AppCompatSpinner>(R.id.sp_corporate)?.setSelection(index)

                this.selectedCorporateId = selectedCorporateId
            }
        }
    }

    /**
     * Selects a store by storelocationid, using its position in storeModels; this relies on
     * getStoresName listing the stores in the same order as storeModels.
     */
    fun setSelectedStore(storeModels: List<StoreModel>?, selectedStoreId: String?) {
        selectedStoreId?.let { selectedId ->
            storeModels?.find { it.storelocationid == selectedId }?.let {
                val index = storeModels.indexOf(it)
                view?.findViewById<AppCompatSpinner>(R.id.sp_store)?.setSelection(index)

                this.selectedStoreId = selectedStoreId
            }
        }
    }

    /**
     * Checks whether one picked day lies inside an existing request, from its start day to its end
     * day inclusive. It follows the same rules as the range version: the edited request is
     * skipped, for status2 "3" the change dates are used, and repeating entries are skipped when
     * creating a new request.
     */
    private fun notRequestedDate(year: Int, monthOfYear: Int, dayOfMonth: Int): Boolean {
        val selectedDate = Calendar.getInstance()
        selectedDate.set(year, monthOfYear, dayOfMonth)

        val sdf3 = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val data = requestedDates?.data ?: return false
        for (i in 0 until data.list.size) {
            try {
                if (selectedRequest != null) {
                    if (requestedDates!!.data?.list!![i].id != selectedRequest!!.id) {
                        val requestedDate: Date
                        val requestedEndDate: Date
                        if (requestedDates!!.data?.list!![i].status2 == "3") {
                            requestedDate = sdf3.parse(requestedDates!!.data?.list!![i].change.start_date)
                            requestedEndDate =
                                sdf3.parse(requestedDates!!.data?.list!![i].change.end_date)
                        } else {
                            requestedDate = sdf3.parse(requestedDates!!.data?.list!![i].start_date)
                            requestedEndDate =
                                sdf3.parse(requestedDates!!.data?.list!![i].end_date)
                        }

                        // Arguments are ordered so that both results are at most zero exactly when
                        // the request's start, the picked day and the request's end are in order.
                        val isStartLessThanRealStartDay = CalendarUtils.compareDates(requestedDate, selectedDate.time)
                        val isEndGreaterThanRealEndDay = CalendarUtils.compareDates(selectedDate.time, requestedEndDate)
                        if (isStartLessThanRealStartDay <= 0 && isEndGreaterThanRealEndDay <= 0) {
                            return true
                        }
                    }
                } else {
                    val requestedDate: Date
                    val requestedEndDate: Date
                    if (requestedDates!!.data?.list!![i].status2 == "3") {
                        if(requestedDates!!.data?.list!![i].change.request_type_repeat != null && requestedDates!!.data?.list!![i].change.request_type_repeat == "1") {
                            continue
                        }

                        requestedDate = sdf3.parse(requestedDates!!.data?.list!![i].change.start_date)
                        requestedEndDate =
                            sdf3.parse(requestedDates!!.data?.list!![i].change.end_date)
                    } else {
                        if(requestedDates!!.data?.list!![i].request_type_repeat != null && requestedDates!!.data?.list!![i].request_type_repeat == "1") {
                            continue
                        }

                        requestedDate = sdf3.parse(requestedDates!!.data?.list!![i].start_date)
                        requestedEndDate =
                            sdf3.parse(requestedDates!!.data?.list!![i].end_date)
                    }

                    val isStartLessThanRealStartDay = CalendarUtils.compareDates(requestedDate, selectedDate.time)
                    val isEndGreaterThanRealEndDay = CalendarUtils.compareDates(selectedDate.time, requestedEndDate)
                    if (isStartLessThanRealStartDay <= 0 && isEndGreaterThanRealEndDay <= 0) {
                        return true
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        return false
    }

    /**
     * True when startDate is later than endDate; unknown dates never count as out of order.
     */
    private fun isEndLaterStart(startDate: Date?, endDate: Date?): Boolean {
        if (startDate == null || endDate == null) return false
        return CalendarUtils.compareDates(startDate, endDate).toInt() > 0
    }

    /**
     * Wires every button once per view. The edit button resends the leave request with the edited
     * id, while the submit button sends without one, so the server creates a new record.
     */
    fun event() {
        requireView().findViewById<LinearLayout>(R.id.ll_from_date).setOnClickListener {
            showFromDate()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_to_date).setOnClickListener {
            showToDate()
        }

        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            submitRequest()
        }

        requireView().findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            submitRequest(selectedRequest?.id)
        }

        // Cancel means delete, routed by form; meeting and visit-plan deletes do nothing without
        // an id and, once done, refresh and close on the UI thread.
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            when(type) {
                EventType.MEETING_REQUEST -> {
                    selectedRequest?.id?.let {
                        // delete
                        deleteMeetingRequest(it) {
                            activity?.runOnUiThread {
                                refreshAndDismiss(fromDate)
                            }
                        }
                    }
                }

                EventType.VISIT_PLANNING -> {
                    getVisitPlanningId()?.let {
                        // delete
                        deleteVisitPlanning(it) {
                            activity?.runOnUiThread {
                                refreshAndDismiss(fromDate)
                            }
                        }
                    }
                }

                else -> {
                    deleteRequest() // delete
                }
            }
        }

        // setOnclickSingle is used for the planning date, guest row and close button, while the
        // range fields and buttons use plain click listeners.
        view?.findViewById<LinearLayout>(R.id.ll_planning_date)?.setOnclickSingle {
            showPlanningDate()
        }

        // The guest list is fetched only once; setCurrentCheckedItem lets a subclass mark guests
        // before the list is stored and shown, and the dialog is shown on the UI thread because
        // the callback may not run there.
        view?.findViewById<LinearLayout>(R.id.ll_guest_selection)?.setOnclickSingle {
            if(guestList.isNullOrEmpty()) {
                getGuestList {
                    setCurrentCheckedItem(it)
                    guestList = it
                    activity?.runOnUiThread {
                        showPickUpGuestDialog(guestList)
                    }
                }
            } else {
                showPickUpGuestDialog(guestList)
            }
        }

        view?.findViewById<TextView>(R.id.tv_close)?.setOnclickSingle { dismiss() }
    }

    /**
     * Deletes the edited leave request; without a selected request nothing is sent.
     */
    fun deleteRequest() {
        selectedRequest?.id?.let { id ->
            deleteRequest(id)
        }
    }

    /**
     * Sends the active form. Meeting and visit-plan sends go out only after their time checks
     * pass, and success refreshes and closes on the UI thread. Other event types send nothing.
     */
    fun submitRequest(attendanceId: String? = null) {
        when(type) {
            EventType.MEETING_REQUEST -> {
                if(isValidMeetingRequest(startTime, endTime)) {
                    // submit meeting
                    submitMeetingRequest(
                        getEditMeetingId(),
                        view?.findViewById<EditText>(R.id.et_title)?.text?.toString(),
                        view?.findViewById<EditText>(R.id.et_description)?.text?.toString(),
                        fromDate,
                        startTime,
                        endTime,
                        getSelectedGuest()
                    ) {
                        activity?.runOnUiThread {
                            refreshAndDismiss(fromDate)
                        }
                    }
                }
            }

            EventType.VISIT_PLANNING -> {
                // A failed time check for a visit plan shows the end-before-start message here;
                // the meeting check shows its own messages.
                if(BaseTimeOffDialog.isValidPlanningTime(startTime, endTime)) {
                    // submit visit planning
                    submitVisitPlanning(
                        getVisitPlanningId(),
                        fromDate,
                        selectedStoreId,
                        selectedCorporateId,
                        startTime,
                        endTime,
                        getMemberId()
                    ) {
                        activity?.runOnUiThread {
                            refreshAndDismiss(fromDate)
                        }
                    }
                } else {
                    val message = resources.getString(R.string.end_time_before_start_message)
                    showDialogMessage(message)
                }

            }

            EventType.LEAVE_REQUEST -> {
                // request
                submitLeaveRequest(attendanceId)
            }

            else -> {
            }
        }
    }

    /**
     * Validates the request-type choices, builds the form parameters for the selected leave mode,
     * and posts them. A missing request-type selection, no attendance types in repeat mode, or an
     * empty request-type list in other modes shows a message and stops. Any exception in these
     * checks stops silently, before the progress indicator is shown.
     */
    fun submitLeaveRequest(attendanceId: String?) {
        try {
            if (requireView().findViewById<CustomSpinner>(R.id.sp_request_type).selectedItem == null) {
                val str = resources.getString(R.string.no_request_type_message)
                showDialogMessage(str)
                return
            }

            if (getAttendanceTypes()?.size ?: 0 == 0 && isRepeat()) {
                val str = resources.getString(R.string.no_request_type_message)
                showDialogMessage(str)
                return
            }

            if (getRequestTypes() != null && getRequestTypes()?.data?.size == 0 && !isRepeat()) {
                val str = resources.getString(R.string.no_request_type_message)
                showDialogMessage(str)
                return
            }

        } catch (e: Exception) {
            return
        }

        showProgress()

        val params = mutableMapOf<String, String>()
        if (attendanceId != null) {
            params["attendance_id"] = attendanceId
        }

        if (isRepeat()) {
            // The day-of-week spinner uses an ArrayAdapter, whose item id equals its position, so
            // Sunday is sent as 0 and Saturday as 6.
            params["repeat_day"] =
                java.lang.String.valueOf(requireView().findViewById<AppCompatSpinner>(R.id.sp_day_of_week).selectedItemId)
        } else {
            // Non-repeating requests send -1, which selectedRequest treats as "no day" when
            // restoring.
            params["repeat_day"] = "-1"
            when (selectedLeaveType) {
                LeaveType.HALF_DAY -> {
                    params["day_type"] =
                        java.lang.String.valueOf(requireView().findViewById<AppCompatSpinner>(R.id.sp_day_type).selectedItemPosition)
                }

                // Duration is position plus one, so position 0 sends "1"; start_time is the chosen
                // label as shown, such as "8:00".
                LeaveType.BY_HOURS -> {
                    params["duration"] =
                        java.lang.String.valueOf(requireView().findViewById<AppCompatSpinner>(R.id.sp_duration).selectedItemPosition + 1
                        )
                    params["start_time"] =
                        "${requireView().findViewById<AppCompatSpinner>(R.id.sp_start_time)!!.selectedItem}"
                }

                else -> {
                }
            }
        }

        // Dates are sent only when set; for half-day and by-hours modes the single date field
        // edits fromDate, as the range start does.
        fromDate?.let{ params["start_date"] = it }
        toDate?.let { params["end_date"] = it }

        params["request_type"] = getSelectedRequestTypeId()

        params["comment"] = requireView().findViewById<EditText>(R.id.et_comment)!!.text.toString()
        params["type"] = selectedLeaveType.type

        // An attendance id that is null or blank creates a new record, while any other id edits
        // that record; success closes the dialog, failure only hides progress.
        HttpRetrofitClientBase.getInstance().executePost("/retail" + if (attendanceId == null || attendanceId.isBlank()) "/CreateAttendance" else "/AttendanceEdit",
            params, object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    hideProgress()
                }

                override fun onSuccess(result: JSONObject, response: String) {
                    hideProgress()
                    activity?.runOnUiThread {
                        Toast.makeText(
                            activity,
                            resources.getText(R.string.request_sent_message),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        refreshAndDismiss(fromDate)
                    }
                }
            }
        )
    }

    /**
     * Fills the leave modes in an order whose positions match the LeaveType codes read by
     * getLeaveType.
     */
    fun initSpinnerLeaveType() {
        val list = ArrayList<String>()
        list.add(resources.getString(R.string.full_day))
        list.add(resources.getString(R.string.half_day))
        list.add(resources.getString(R.string.by_hours))
        list.add(resources.getString(R.string.day_of_week))

        val adapter = ArrayAdapter(requireActivity(), getSimpleSpinnerItem(), list)
        requireView().findViewById<AppCompatSpinner>(R.id.sp_leave_type).adapter = adapter
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_time_off)

        requireView().findViewById<AppCompatSpinner>(R.id.sp_leave_type).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                    // Each selection recomputes the mode, shows its rows, and rebuilds the
                    // request-type list, since the day-of-week mode offers only repeating types.
                    selectedLeaveType = getLeaveType(position)

                    showUISelection(selectedLeaveType)
                    initSpinnerRequestType(isRepeat())
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }
            }
    }

    /**
     * Maps a spinner position to a mode by type code; any unmatched position falls back to
     * FULL_DAY.
     */
    fun getLeaveType(position: Int): LeaveType {
        return when {
            position == LeaveType.HALF_DAY.type.toInt() -> LeaveType.HALF_DAY
            position == LeaveType.BY_HOURS.type.toInt() -> LeaveType.BY_HOURS
            position == LeaveType.DAY_OF_WEEK.type.toInt() -> LeaveType.DAY_OF_WEEK
            else -> LeaveType.FULL_DAY
        }
    }

    fun initDurationAdapter() {
        val list = ArrayList<String>()
        list.addAll(durationRange())

        val adapter = ArrayAdapter(requireActivity(), getSimpleSpinnerItem(), list)
        requireView().findViewById<AppCompatSpinner>(R.id.sp_duration).adapter = adapter
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_time_off)

        requireView().findViewById<AppCompatSpinner>(R.id.sp_duration).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * Builds eight labels, "1 hour" then 2 to 8 with the plural word, which submitLeaveRequest
     * turns into durations by adding one to the position.
     */
    fun durationRange(): MutableList<String> {
        val list = mutableListOf<String>()
        list.add("1 ${resources.getString(R.string.hour)}")
        resources.getString(R.string.hours).let { hourText ->
            for (i in 2..8) {
                list.add("$i $hourText")
            }
        }

        return list
    }

    fun initSpinnerDate() {
        requireView().findViewById<TextView>(R.id.tv_date).setOnClickListener {
            showFromDate()
        }
    }

    /**
     * Opens the start picker on the current start day, or on the shared calendar if none is set.
     * It first sets the process default locale to the app's configured locale so the picker and
     * default-locale formats follow it.
     */
    fun showFromDate() {
        isFromDate = true
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
        Locale.setDefault(locale)

        if (start_date != null) {
            val calendar = Calendar.getInstance()
            calendar.time = start_date
            DatePickerDialog(
                requireActivity(), myDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        } else {
            DatePickerDialog(
                requireActivity(), myDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
    }

    /**
     * Same as showFromDate, but for the end of the range, so the shared listener writes end_date
     * and toDate.
     */
    fun showToDate() {
        isFromDate = false
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
        Locale.setDefault(locale)

        if (end_date != null) {
            val calendar = Calendar.getInstance()
            calendar.time = end_date
            DatePickerDialog(
                requireActivity(), myDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        } else {
            DatePickerDialog(
                requireActivity(), myDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
    }

    /**
     * Messages are shown only while the fragment is attached to an activity.
     */
    fun showDialogMessage(message: String) {
        this.activity?.let { YesNoQuestionHelper.showDialogMessage(message, it) }
    }

    /**
     * Positions 0 and 1, morning and afternoon, are the day_type values sent and restored.
     */
    fun initSpinnerDayType() {
        val list = ArrayList<String>()
        list.add(resources.getString(R.string.morning))
        list.add(resources.getString(R.string.afternoon))

        val adapter = ArrayAdapter(requireActivity(), getSimpleSpinnerItem(), list)
        requireView().findViewById<AppCompatSpinner>(R.id.sp_day_type).adapter = adapter
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_time_off)

        requireView().findViewById<AppCompatSpinner>(R.id.sp_day_type).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * Fills the 24 hour labels and selects "8:00", which sits at position 8.
     */
    fun initSpinnerStartTime() {
        startTimes.addAll(startTimes())

        val adapter =
            ArrayAdapter(requireActivity(), getSimpleSpinnerItem(), startTimes)
        requireView().findViewById<AppCompatSpinner>(R.id.sp_start_time).adapter = adapter
        // startTimeDefaultPosition falls back to position 0 if "8:00" is ever missing from the
        // list.
        val defaultSelectPos = startTimeDefaultPosition("8:00", startTimes)
        requireView().findViewById<AppCompatSpinner>(R.id.sp_start_time).setSelection(defaultSelectPos)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_time_off)

        requireView().findViewById<AppCompatSpinner>(R.id.sp_start_time).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * Hook for subclasses; here no meeting is being edited, so submitMeetingRequest receives a
     * null id.
     */
    open fun getEditMeetingId(): String? {
        return null
    }

    /**
     * Once guests are loaded, only the checked ones are returned, and null when none are checked;
     * before loading, the subclass's edit guests are used.
     */
    fun getSelectedGuest(): List<GuestModel>? {
        return if (!guestList.isNullOrEmpty()) {
            var selectedGuests = GuestDialog.convertToGuestModel(guestList)?.filter { it.isChecked }
            if (!selectedGuests.isNullOrEmpty()) selectedGuests else null
        } else {
            getSelectedGuestEdit()
        }
    }

    /**
     * Lists request-type names for the spinner; in repeat mode only types whose repeat flag is "1"
     * are kept, and types without a name are left out.
     */
    fun requestType(isRepeat: Boolean): MutableList<String> {
        val requestType = mutableListOf<String>()
        val requestTypes = if (isRepeat) {
            var weeklyData = mutableListOf<AttendanceType>()
            getRequestTypes()?.data?.forEach { attendanceRequestType ->
                if (attendanceRequestType.repeat == "1") {
                    weeklyData.add(attendanceRequestType)
                }
            }
            weeklyData
        } else {
            getRequestTypes()?.data
        }
        requestTypes?.forEach {
            it.name?.let { value -> requestType.add(value) }
        }

        return requestType
    }

    open fun getSelectedGuestEdit(): List<GuestModel>? {
        return null
    }

    /**
     * Joins checked guest names across all groups with ", " into the guest label; guests Ann and
     * Bo give "Ann, Bo", and none leaves the label empty.
     */
    fun updateGuestSelected(guestGroupModels: List<GuestGroupModel>?) {
        var selectText: String? = ""
        guestGroupModels?.forEach { guestGroupModel ->
            guestGroupModel.list?.let { arrayList ->
                arrayList.filter { it.isChecked }.forEach { selectedItem ->
                    selectText = "${if (!selectText.isNullOrBlank()) "$selectText, " else selectText}${selectedItem.name}"
                }

            }
        }

        view?.findViewById<TextView>(R.id.tv_guest)?.text = selectText
    }

    open fun getSelectedStore(): String? {
        return null
    }

    open fun getSelectedCorporate(): String? {
        return null
    }

    fun initSpinnerDayOfWeek() {
        val list = mutableListOf<String>()
        list.addAll(dayOfWeek())

        val adapter = ArrayAdapter(requireActivity(), getSimpleSpinnerItem(), list)
        requireView().findViewById<AppCompatSpinner>(R.id.sp_day_of_week).adapter = adapter
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_time_off)

        requireView().findViewById<AppCompatSpinner>(R.id.sp_day_of_week).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * Produces "0:00" to "23:00" without zero padding, the exact strings sent as start_time.
     */
    fun startTimes(): MutableList<String> {
        val list = mutableListOf<String>()
        for (i in 0..23) {
            list.add("$i:00")
        }

        return list
    }

    fun dayOfWeek(): MutableList<String> {
        val list = mutableListOf<String>()
        list.add(resources.getString(R.string.sunday))
        list.add(resources.getString(R.string.monday))
        list.add(resources.getString(R.string.tuesday))
        list.add(resources.getString(R.string.wednesday))
        list.add(resources.getString(R.string.thursday))
        list.add(resources.getString(R.string.friday))
        list.add(resources.getString(R.string.saturday))

        return list
    }

    /**
     * Shows only the rows for the mode: FULL_DAY shows the from/to range; HALF_DAY shows the
     * single date and day type; BY_HOURS shows the date, duration and start time; DAY_OF_WEEK
     * shows only the weekday.
     */
    fun showUISelection(leaveType: LeaveType) {
        when (leaveType) {
            LeaveType.HALF_DAY -> {
                enableSelectDates(false)
                enableDuration(false)
                enableDate(true)
                enableDayType(true)
                enableStartTime(false)
                enableDayOfWeek(false)
            }

            LeaveType.BY_HOURS -> {
                enableSelectDates(false)
                enableDuration(true)
                enableDate(true)
                enableDayType(false)
                enableStartTime(true)
                enableDayOfWeek(false)
            }

            LeaveType.FULL_DAY -> {
                enableSelectDates(true)
                enableDuration(false)
                enableDate(false)
                enableDayType(false)
                enableStartTime(false)
                enableDayOfWeek(false)
            }

            LeaveType.DAY_OF_WEEK -> {
                enableSelectDates(false)
                enableDuration(false)
                enableDate(false)
                enableDayType(false)
                enableStartTime(false)
                enableDayOfWeek(true)
            }

            else -> {
            }
        }

    }

    fun enableSelectDates(isEnable: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.ln_choose_date).visibility = if (isEnable) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_select_dates).visibility = if (isEnable) View.VISIBLE else View.GONE
    }

    fun enableDuration(isEnable: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.fl_duration).visibility = if (isEnable) View.VISIBLE else View.GONE
    }

    fun enableDate(isEnable: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.fl_date).visibility = if (isEnable) View.VISIBLE else View.GONE
    }

    fun enableDayType(isEnable: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.fl_day_type).visibility = if (isEnable) View.VISIBLE else View.GONE
    }

    fun enableStartTime(isEnable: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.fl_start_time).visibility = if (isEnable) View.VISIBLE else View.GONE
    }

    fun enableDayOfWeek(isEnable: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.fl_day_of_week).visibility = if (isEnable) View.VISIBLE else View.GONE
    }

    /**
     * Only the day-of-week mode counts as repeating; it drives which request types are listed and
     * how repeat_day is sent.
     */
    fun isRepeat(): Boolean {
        return selectedLeaveType == LeaveType.DAY_OF_WEEK
    }

    /**
     * The shared comment is filled first so that a status-specific method can replace it; codes -1
     * to 4 choose the button layout, and any other value leaves the buttons as the layout defines
     * them.
     */
    fun editByStatus(status: Int) {
        setCommonThingsFirst()
        when (status) {
            -1 -> editWorking()
            0 -> editPending()
            1 -> editApproved()
            2 -> editRejected()
            3 -> editEditted()
            4 -> editDelete()
        }
    }

    fun setCommonThingsFirst() {
        selectedRequest?.let {
            it.comment?.let { comment ->
                requireView().findViewById<EditText>(R.id.et_comment).setText(
                    comment
                )
            }
        }
    }

    open fun setCurrentCheckedItem(list: List<GuestGroupModel>?) {
    }

    /**
     * A new or working request shows only submit, not cancel.
     */
    fun editWorking() {
        requireView().findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
    }

    /**
     * Pending requests can be updated and cancelled only when isChange is true; otherwise neither
     * button shows. In non-repeat mode the request type is then selected again by its index in the
     * loaded types, if that index is within the spinner's count.
     */
    private fun editPending() {
        requireView().findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_close).visibility = View.GONE

        if (isChange == true) {
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_edit).text =
                "${getString(R.string.update_label)} (${getString(R.string.status_pending)})"
            requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
        }

        if (getRequestTypes()?.data != null && !isRepeat()) {
            var request_type_id: String? = selectedRequest?.request_type_id
            if (selectedRequest?.status2 == "3") {
                request_type_id = selectedRequest!!.change.request_type_id
            }
            val size = getRequestTypes()?.data?.size ?: 0
            for (i in 0 until size) {
                if (request_type_id == getRequestTypes()?.data?.get(i)?.id) {
                    if (i < requireView().findViewById<CustomSpinner>(R.id.sp_request_type)!!.adapter.count) {
                        requireView().findViewById<CustomSpinner>(R.id.sp_request_type).setSelection(i)
                    }
                }
            }
        }
    }

    private fun editApproved() {
        requireView().findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_close).visibility = View.GONE
        if (isChange == true) {
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_edit).text =
                "${getString(R.string.update_label)} (${getString(R.string.status_approved)})"
        } else {
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
    }

    private fun editRejected() {
        requireView().findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_close).visibility = View.GONE
        if (isChange == true) {
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_edit).text =
                "${getString(R.string.update_label)} (${getString(R.string.status_rejected)})"
        } else {
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
    }

    /**
     * Replaces the shared comment with the change record's comment, which is why
     * setCommonThingsFirst runs before this.
     */
    private fun editEditted() {
        requireView().findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_close).visibility = View.GONE
        if (isChange == true) {
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_edit).text =
                "${getString(R.string.update_label)} (${getString(R.string.status_pending)})"
        } else {
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
        selectedRequest?.let { selectedRequest ->
            selectedRequest.change?.let { change ->
                change.comment?.let { comment ->
                    requireView().findViewById<EditText>(R.id.et_comment).setText(
                        comment
                    )
                }
            }
        }
    }

    /**
     * Only here can the close button be shown, together with a plain update label, and only when
     * isChange is true.
     */
    private fun editDelete() {
        requireView().findViewById<TextView>(R.id.tv_submit).visibility = View.GONE

        if (isChange == true) {
            requireView().findViewById<TextView>(R.id.tv_close).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_edit).text = getString(R.string.update_label)
        } else {
            requireView().findViewById<TextView>(R.id.tv_close).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
    }

    /**
     * Both strings are parsed as hours and minutes and compared; any parse error is printed and
     * counts as different.
     */
    fun isTheSameHours(h1: String, h2: String): Boolean {
        return try {
            val pattern = "HH:mm"
            val sdf = SimpleDateFormat(pattern)
            val date1: Date = sdf.parse(h1)
            val date2: Date = sdf.parse(h2)

            date1.time == date2.time
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Sends the delete with the current comment; the toast, refresh and close happen only when the
     * response status is "1".
     */
    fun deleteRequest(attendanceId: String) {
        val params = mutableMapOf<String, String>()
        params["attendance_id"] = attendanceId
        params["comment"] = requireView().findViewById<EditText>(R.id.et_comment)!!.text.toString()
        HttpRetrofitClientBase.getInstance().executePost("/retail/AttendanceDelete",
            params, object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    hideProgress()
                }

                override fun onSuccess(result: JSONObject, response: String) {
                    hideProgress()
                    activity?.runOnUiThread {
                        if (result.optString("status") == "1") {
                            Toast.makeText(
                                activity,
                                resources.getText(R.string.request_sent_message),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            refreshAndDismiss(fromDate)
                        }
                    }
                }
            })
    }

    /**
     * The caller's callback runs first, then a refresh event is posted for other subscribers, and
     * the dialog closes last.
     */
    fun refreshAndDismiss(dateText: String?) {
        refreshAttendanceEvent?.invoke(dateText)

        EventBus.getDefault().post(RefreshTimeOffEvent())
        dismiss()
    }

    /**
     * The logo address comes from the "logo" preference and is loaded by Glide into the header
     * image.
     */
    fun loadLogo () {
        val logoUri = AppHelper.sp.getString("logo", "")
        Glide.with(this).load(logoUri).into(requireView().findViewById<ImageView>(R.id.iv_logo))
    }

    /**
     * Returns the label's position, or 0 when it is missing; "8:00" in the hour list gives 8.
     */
    fun startTimeDefaultPosition (selected: String, sources: List<String>): Int {
        val result = sources.indexOf(selected)
        return if(result < 0) 0 else result
    }

    /**
     * Leave request appears only when time off is enabled; visit planning and meeting appear only
     * when calendar features are on and no request is being edited, so an edit offers at most the
     * leave form.
     */
    open fun getTypes(): MutableList<String> {
        val types = mutableListOf<String>()
        if(MainActivity.isShowTimeOff()) {
            types.add(resources.getString(R.string.leave_request))
        }

        if (DataSingletonHelper.getInstance().enableCalendarFeatures() && selectedRequest == null) {
            types.add(resources.getString(R.string.visit_planning))
            types.add(resources.getString(R.string.meeting_request))
        }

        return types
    }

    /**
     * Type names are mapped back to EventType by comparing with the string resources, so any name
     * other than visit planning or meeting means a leave request.
     */
    fun initSpinnerType() {
        val types = getTypes()

        val adapter =
            ArrayAdapter(requireActivity(), getSimpleSpinnerItem(), types)
        view?.findViewById<AppCompatSpinner>(R.id.sp_type)?.adapter = adapter
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_time_off)

        requireView().findViewById<AppCompatSpinner>(R.id.sp_type).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                    type = types[position].let {
                        if(it == resources.getString(R.string.visit_planning)) EventType.VISIT_PLANNING
                        else if(it == resources.getString(R.string.meeting_request)) EventType.MEETING_REQUEST
                        else EventType.LEAVE_REQUEST
                    }

                    enableUIType(type)
                    // Stores are loaded on the first switch to visit planning; getStoreList fills
                    // storeModels, so later switches skip the load.
                    if(type == EventType.VISIT_PLANNING) {
                        if(storeModels == null) {
                            getStoreList(getMemberId())
                        }
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }
            }
    }

    /**
     * Shows store names, applies the subclass's preselected store, and keeps selectedStoreId in
     * step with the choice; a name shared by several stores resolves to the first.
     */
    fun initSpinnerStore(storeModels: List<StoreModel>?) {
        val storeNames = getStoresName(storeModels)

        val adapter =
            ArrayAdapter(requireActivity(), getSimpleSpinnerItem(), storeNames)
        view?.findViewById<AppCompatSpinner>(R.id.sp_store)?.adapter = adapter
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_time_off)

        getSelectedStore()?.let { setSelectedStore(storeModels, it) }
        view?.findViewById<AppCompatSpinner>(R.id.sp_store)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectedStoreId = storeModels?.firstOrNull { it.location_name == storeNames[position] }?.storelocationid
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * The corporate row is shown only with more than one corporate, yet selectedCorporateId
     * defaults to the first one, so a single corporate is sent without a choice; a subclass
     * preselection then overrides the default.
     */
    fun initSpinnerCorporates(corporateModels: List<CorporateModel>?) {
        enableCorporate(!corporateModels.isNullOrEmpty() && corporateModels.size > 1)
        resetCorporateId(corporateModels)
        val corporateNames = corporatesName(corporateModels)
        val adapter =
            ArrayAdapter(requireActivity(), getSimpleSpinnerItem(), corporateNames)
        view?.findViewById<AppCompatSpinner>(R.id.sp_corporate)?.adapter = adapter
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_time_off)

        getSelectedCorporate()?.let { setSelectedCorporateId(corporateModels, it) }
        view?.findViewById<AppCompatSpinner>(R.id.sp_corporate)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedCorporateId = corporateModels?.firstOrNull { it.name == corporateNames[position] }?.id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Blank names are skipped, so indexes into this list, not into corporateModels, are spinner
     * positions.
     */
    fun corporatesName(corporateModels: List<CorporateModel>?): MutableList<String> {
        val corporatesName = mutableListOf<String>()
        corporateModels?.forEach {
            if(!it.name.isNullOrBlank()) corporatesName.add(it.name.orEmpty())
        }

        return corporatesName
    }

    fun resetCorporateId(corporateModels: List<CorporateModel>?) {
        selectedCorporateId = if(!corporateModels.isNullOrEmpty()) corporateModels.firstOrNull()?.id else null
    }

    fun enableCorporate(isVisibility: Boolean) {
        view?.findViewById<LinearLayout>(R.id.ll_corporate)?.visibility = if(isVisibility) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.corporate_line)?.visibility = if(isVisibility) View.VISIBLE else View.GONE
    }

    open fun setEditStartEndTime() {

    }

    /**
     * Sets the 8:00 and 10:00 defaults, lets setEditStartEndTime replace them, then shows them.
     * Each time picker is built on the first tap and reused, opening at the stored time, or at the
     * current hour and minute 0 if that is null, in 24-hour form.
     */
    fun initStartEndTime() {
        startTime?.set(Calendar.HOUR_OF_DAY, 8)
        startTime?.set(Calendar.MINUTE, 0)

        endTime?.set(Calendar.HOUR_OF_DAY, 10)
        endTime?.set(Calendar.MINUTE, 0)

        setEditStartEndTime()

        showTime(view?.findViewById<TextView>(R.id.tv_start_time), startTime)
        showTime(view?.findViewById<TextView>(R.id.tv_end_time), endTime)

        val calendar = Calendar.getInstance()
        view?.findViewById<LinearLayout>(R.id.ll_start_time)?.let {
            it.setOnSingleClickListener {
                if(startTimePickerDialog == null) {
                    startTimePickerDialog = TimePickerDialog(
                        activity,
                        TimePickerDialog.THEME_HOLO_LIGHT,
                        object : TimePickerDialog.OnTimeSetListener {
                            override fun onTimeSet(timePicker: TimePicker?, hourOfDay: Int, minute: Int) {
                                // A null time is replaced with a fresh Calendar before hour and
                                // minute are set, so the picked time is never dropped.
                                if(startTime == null) {
                                    startTime = Calendar.getInstance()
                                }

                                startTime?.set(Calendar.HOUR_OF_DAY, hourOfDay)
                                startTime?.set(Calendar.MINUTE, minute)
                                showTime(view?.findViewById<TextView>(R.id.tv_start_time), startTime)
                            }
                        },
                        startTime?.get(Calendar.HOUR_OF_DAY) ?: calendar.get(
                            Calendar.HOUR_OF_DAY),
                        startTime?.get(Calendar.MINUTE) ?: 0, true
                    )
                }

                startTimePickerDialog?.show()
            }
        }

        view?.findViewById<LinearLayout>(R.id.ll_end_time)?.let {
            it.setOnSingleClickListener {
                if(endTimePickerDialog == null) {
                    endTimePickerDialog = TimePickerDialog(
                        activity,
                        TimePickerDialog.THEME_HOLO_LIGHT,
                        object : TimePickerDialog.OnTimeSetListener {
                            override fun onTimeSet(timePicker: TimePicker?, hourOfDay: Int, minute: Int) {
                                if (endTime == null) {
                                    endTime = Calendar.getInstance()
                                }

                                endTime?.set(Calendar.HOUR_OF_DAY, hourOfDay)
                                endTime?.set(Calendar.MINUTE, minute)
                                showTime(
                                    view?.findViewById<TextView>(R.id.tv_end_time),
                                    endTime
                                )
                            }
                        },
                        endTime?.get(Calendar.HOUR_OF_DAY) ?: calendar.get(Calendar.HOUR_OF_DAY),
                        endTime?.get(Calendar.MINUTE) ?: 0,
                        true
                    )
                }

                endTimePickerDialog?.show()
            }
        }
    }

    /**
     * Created lazily by initStartEndTime and kept for the dialog's life, so each picker keeps its
     * own last state.
     */
    var startTimePickerDialog: TimePickerDialog? = null
    var endTimePickerDialog: TimePickerDialog? = null

    fun showTime(textView: TextView?, calendar: Calendar?) {
        if(calendar != null && textView != null) {
            textView.text = simpleTimeFormat()?.format(calendar.time)
        }
    }

    /**
     * 24-hour hours and minutes, so 8:00 is shown as "08:00".
     */
    fun simpleTimeFormat(): SimpleDateFormat? {
        return SimpleDateFormat("HH:mm", Locale.ENGLISH)
    }

    /**
     * Japanese shows month and day with the day marker and year marker; other languages show
     * abbreviated month, day and year. The default locale set by the pickers decides the month
     * names.
     */
    fun planningDateFormat(): SimpleDateFormat? {
        return SimpleDateFormat(if(LanguageHelper.isJapanese()) "MMMd日, yyyy年" else "MMM d, yyyy")
    }

    /**
     * Leave request shows the leave section and hides the event section, and any other type does
     * the reverse; title, guest and description rows show only for meetings, and the store row
     * only for visit plans.
     */
    fun enableUIType(type: EventType) {
        val isLeaveRequest = type == EventType.LEAVE_REQUEST
        view?.findViewById<LinearLayout>(R.id.ll_dayoff_request)?.visibility = if(isLeaveRequest) View.VISIBLE else View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_event)?.visibility = if(isLeaveRequest) View.GONE else View.VISIBLE

        val isMeetingRequest = type == EventType.MEETING_REQUEST
        view?.findViewById<LinearLayout>(R.id.ll_title)?.visibility = if(isMeetingRequest) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.title_line)?.visibility = if(isMeetingRequest) View.VISIBLE else View.GONE

        view?.findViewById<LinearLayout>(R.id.ll_guest)?.visibility = if(isMeetingRequest) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.guest_line)?.visibility = if(isMeetingRequest) View.VISIBLE else View.GONE

        view?.findViewById<LinearLayout>(R.id.ll_description)?.visibility = if(isMeetingRequest) View.VISIBLE else View.GONE

        val isVisitPlaning = type == EventType.VISIT_PLANNING
        view?.findViewById<LinearLayout>(R.id.ll_store)?.visibility = if(isVisitPlaning) View.VISIBLE else View.GONE
    }

    /**
     * Opens on start_date, or on the shared calendar when none is set, after applying the app
     * locale as the range pickers do.
     */
    fun showPlanningDate() {
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
        Locale.setDefault(locale)

        val datePickerDialog = if (start_date != null) {
            val calendar = Calendar.getInstance()
            calendar.time = start_date
            DatePickerDialog(
                requireActivity(), planningDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        } else {
            DatePickerDialog(
                requireActivity(), planningDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        }

        val dateTime = datePickerDialog.datePicker
        // The earliest day that can be picked is the current moment, so a plan or meeting cannot
        // be set for a past day.
        dateTime?.minDate = Calendar.getInstance().timeInMillis
        datePickerDialog.show()
    }

    open fun getMemberId(): String? {
        return null
    }

    open fun getVisitPlanningId(): String? {
        return null
    }

    /**
     * Caches the loaded stores before building the spinner on the UI thread, because the callback
     * may run off it.
     */
    fun getStoreList(memberId: String?) {
        getStoreOffline(memberId) {
            storeModels = it

            activity?.runOnUiThread {
                initSpinnerStore(it)
            }
        }
    }

    private var guestDialog: GuestDialog? = null
    /**
     * The dialog is built once with the first list passed; later calls reuse it, and closing it
     * refreshes the guest label from that same list.
     */
    fun showPickUpGuestDialog(list: MutableList<GuestGroupModel>?) {
        if(guestDialog == null) {
            guestDialog = GuestDialog(list) {
                updateGuestSelected(list)
            }
        }

        guestDialog?.show(childFragmentManager, "")
    }

    /**
     * Fails when both times are set and the start is not strictly before the end, so 10:00 to
     * 10:00 fails; it also fails when the title is blank or its field cannot be found.
     */
    fun isValidMeetingRequest(startTime: Calendar?, endTime: Calendar?): Boolean {
        if(startTime != null && endTime != null && !startTime.before(endTime)) {
            val message = resources.getString(R.string.end_time_before_start_message)
            showDialogMessage(message)

            return false
        }

        if(view?.findViewById<EditText>(R.id.et_title)?.text?.isBlank() != false) {
            val message = resources.getString(R.string.string_title_not_empty)
            showDialogMessage(message)

            return false
        }

        return true
    }

    /**
     * Only when no guests are loaded yet: the owner meeting account from settings is marked
     * checked and shown in the guest label; guestList itself is not changed.
     */
    fun showOwnerMeetingAccountAsGuest() {
        if(!guestList.isNullOrEmpty()) return

        val ownerMeetingAccount = DataSingletonHelper.getInstance().mobileOtherSetting?.ownerMeetingAccount
        if(ownerMeetingAccount != null) {
            ownerMeetingAccount.isChecked = true

            val guestGroupModel = GuestGroupModel().apply {
                this.list = arrayListOf(ownerMeetingAccount)
            }

            updateGuestSelected(arrayListOf(guestGroupModel))
        }
    }

    /**
     * Single layout used for the closed state of every spinner in this dialog.
     */
    fun getSimpleSpinnerItem(): Int {
        return R.layout.spinner_item_time_off
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
