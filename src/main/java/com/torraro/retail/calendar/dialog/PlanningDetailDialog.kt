/*
 * Shows a bottom sheet for one planning cell with the store name, the formatted date and the start
 * and end times, plus pickers to change the times and buttons to save, close or delete.
 * onViewCreated wires the close and save clicks, fills the labels, and then parses the plan's
 * start and finish text into the startTime and endTime fields. The pickers later edit those fields
 * in place. Saving checks the pair with BaseTimeOffDialog.isValidPlanningTime and then either
 * hands both Calendars to updateCallback or shows an error message, and it never dismisses the
 * sheet.
 */
package com.torraro.retail.calendar.dialog

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.calendar.model.SummaryCellModel
import com.torraro.retail.calendar.model.SummaryStoreModel
import com.torraro.retail.dialog.BaseTimeOffDialog
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.utils.LanguageHelper
import com.torraro.retail.view.setOnSingleClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Arguments live only in constructor fields and are not written to a Bundle, so every value comes
 * from how this instance was built.
 */
class PlanningDetailDialog(
    private var cellModel: SummaryCellModel? = null,
    private val store: SummaryStoreModel? = null,
    val deleteCallBack: (() -> Unit)? = null,
    private var updateCallback: ((startTime:Calendar?, endTime:Calendar?) -> Unit)? = null
) : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_App_NoInternet_BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_planning_detail, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        events()
        initData()
        // This runs after initData. When the plan's times parse, the HH:mm text written here
        // replaces the raw strings that initData put into tv_start and tv_end.
        initStartEndTime()
        // Delete is visible only for a plan that already has a visitId. A null or blank visitId
        // hides it.
        enableDeleteButton(cellModel?.planModel?.visitId.isNullOrBlank().not())
    }

    fun initData() {
        store?.storeName?.apply {
            requireView().findViewById<TextView>(R.id.tv_store_name)?.text = this
        }
        cellModel?.planModel?.apply {
            requireView().findViewById<TextView>(R.id.tv_start)?.text = this.startTime
            requireView().findViewById<TextView>(R.id.tv_end)?.text = this.finishTime
        }
        cellModel?.date?.apply {
            requireView().findViewById<TextView>(R.id.tv_date)?.text = dateFormat(this)
        }
    }

    /**
     * Event Handler
     * */
    fun events() {
        requireView().findViewById<FrameLayout>(R.id.fl_close)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_save)?.setOnClickListener {
            updatePlanning()
        }
    }

    /**
     * Returns null for a null calendar or for any formatting error. The pattern comes from
     * DATE_FORMAT_JA, and month and weekday names follow the device's default locale.
     */
    fun dateFormat(calendar: Calendar?): String? {
        return try {
            val date = calendar?.time ?: return null
            val formatter =
                SimpleDateFormat(DATE_FORMAT_JA())
            formatter.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Start - End Time
     * */

    var startTime: Calendar? = null

    /**
     * These hold the edited times. They are set from the plan in initStartEndTime, or to a default
     * when a picker first opens, and the picker callbacks change them in place.
     */
    var endTime: Calendar? = null

    /**
     * Each picker is built on its first open and then reused, so its starting hour and minute are
     * taken from the time at that first open.
     */
    var startTimePickerDialog: TimePickerDialog? = null

    var endTimePickerDialog: TimePickerDialog? = null

    fun initStartEndTime() {
        //Get Calendar from planning model
        cellModel?.planModel?.let { planModel ->
            val startText = planModel.startTime
            startText?.let {
                // Takes the cell's date and overlays the parsed hour and minute. For example, a
                // startTime of "09:15" gives 09:15 on the cell date. Seconds and milliseconds stay
                // as they were in the date, or as the current time when the cell has no date.
                getTime(it)?.let { time ->
                    startTime = Calendar.getInstance()
                    cellModel?.date?.let { date -> startTime?.time = date.time }

                    startTime?.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY))
                    startTime?.set(Calendar.MINUTE, time.get(Calendar.MINUTE))
                }
            }
            val finishText = planModel.finishTime
            finishText?.let {
                // Follows the same rule as the start time. An unparsable finishTime leaves endTime
                // unset.
                getTime(it)?.let { time ->
                    endTime = Calendar.getInstance()
                    cellModel?.date?.let { date -> endTime?.time = date.time }
                    endTime?.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY))
                    endTime?.set(Calendar.MINUTE, time.get(Calendar.MINUTE))
                }
            }
            // showTime skips a null time, so a value that did not parse keeps the raw text from
            // initData.
            showTime(requireView().findViewById(R.id.tv_start), startTime)
            showTime(requireView().findViewById(R.id.tv_end), endTime)
        }

        requireView().findViewById<FrameLayout>(R.id.fl_start_time)?.let {
            it.setOnSingleClickListener {
                val currentTime = Calendar.getInstance()
                // With no plan time, the first open defaults to 08:00 with seconds cleared. The
                // date is today's, not the cell date.
                if (startTime == null) {
                    startTime = Calendar.getInstance()
                    startTime?.set(Calendar.HOUR_OF_DAY, 8)
                    startTime?.set(Calendar.MINUTE, 0)
                    startTime?.set(Calendar.SECOND, 0)
                }

                if (startTimePickerDialog == null) {
                    startTimePickerDialog = TimePickerDialog(
                        activity, TimePickerDialog.THEME_HOLO_LIGHT,
                        { view, hourOfDay, minute ->
                            startTime?.set(Calendar.HOUR_OF_DAY, hourOfDay)
                            startTime?.set(Calendar.MINUTE, minute)
                            // The picker edits the same Calendar instance that updatePlanning
                            // later passes to the callback.
                            showTime(requireView().findViewById(R.id.tv_start), startTime)
                        }, (startTime ?: currentTime).get(Calendar.HOUR_OF_DAY),
                        (startTime ?: currentTime).get(Calendar.MINUTE), true
                    )
                }

                startTimePickerDialog?.show()

            }
        }
        requireView().findViewById<FrameLayout>(R.id.fl_end)?.let {
            it.setOnSingleClickListener {
                val currentTime = Calendar.getInstance()
                // End defaults to 10:00 on today's date, following the same rule as start.
                if (endTime == null) {
                    endTime = Calendar.getInstance()
                    endTime?.set(Calendar.HOUR_OF_DAY, 10)
                    endTime?.set(Calendar.MINUTE, 0)
                    endTime?.set(Calendar.SECOND, 0)
                }
                if (endTimePickerDialog == null) {
                    endTimePickerDialog = TimePickerDialog(
                        activity, TimePickerDialog.THEME_HOLO_LIGHT,
                        { view, hourOfDay, minute ->
                            endTime?.set(Calendar.HOUR_OF_DAY, hourOfDay)
                            endTime?.set(Calendar.MINUTE, minute)
                            showTime(requireView().findViewById(R.id.tv_end), endTime)
                        }, (endTime ?: currentTime).get(Calendar.HOUR_OF_DAY),
                        (endTime ?: currentTime).get(Calendar.MINUTE), true
                    )
                }
                endTimePickerDialog?.show()
            }

        }
    }

    /**
     * Does nothing if either argument is null, so the current text stays.
     */
    fun showTime(tv: TextView?, calendar: Calendar?) {
        if (calendar != null && tv != null) {
            tv.text = simpleTimeFormat()?.format(calendar.time)
        }
    }

    fun simpleTimeFormat() = SimpleDateFormat("HH:mm", Locale.ENGLISH)

    /**
     * The callback receives the live startTime and endTime objects, so any later picker change
     * still mutates them. The sheet stays open whichever branch runs.
     */
    fun updatePlanning() {
        if (BaseTimeOffDialog.isValidPlanningTime(startTime, endTime)) {
            updateCallback?.invoke(startTime, endTime)
        } else {
            val message = resources.getString(R.string.dialog_error_4)
            YesNoQuestionHelper.showDialogMessage(message, requireContext())
        }
    }

    fun enableDeleteButton(enable: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.fl_delete)?.apply {
            visibility = if (enable) View.VISIBLE else View.GONE
        }
        // The listener is attached even when the button is hidden. While the visibility is GONE,
        // the button cannot be tapped.
        requireView().findViewById<FrameLayout>(R.id.fl_delete)?.setOnclickSingle {
            deleteCallBack?.let { it() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Picks a Japanese month-day pattern or an abbreviated month pattern, depending on
         * LanguageHelper.isJapanese. Both patterns end with the weekday name.
         */
        fun DATE_FORMAT_JA() = if (LanguageHelper.isJapanese()) "M月d日 (EEE)" else "MMM d (EEE)"

        /**
         * Parses "HH:mm" into a Calendar whose date part is the epoch day, so callers use only its
         * hour and minute. Null or unparsable text returns null. The parser is lenient by default,
         * so "25:10" gives hour 1.
         */
        fun getTime(time: String?): Calendar? {
            time ?: return null
            return try {
                val date = SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time)
                val calendar = Calendar.getInstance()
                calendar.time = date
                return calendar
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
