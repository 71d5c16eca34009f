/*
 * Shows a calendar and an expandable list of work statuses for one selected day, and opens a
 * user's timeline when a list item is picked. Setup is deferred to the lazy-loading hook: the
 * calendar's first weekday is shifted so today shows in the third column, then the adapter is
 * built, today is selected and the first request is made. Date taps, the initial selection and
 * pull-to-refresh all call getWorkStatus. A successful response is parsed with Gson and swapped
 * into the shared sources list that backs the adapter. The refresh spinner is toggled around each
 * request.
 */
package com.torraro.retail.fragment.performance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.adapters.performance.WorkStatusAdapter
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.performance.WorkStatusModel
import com.torraro.retail.models.performance.WorkStatusResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.yariksoffice.lingver.Lingver

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

class WorkStatusFragment : LazyFragment() {

    /**
     * Owned by this fragment and handed to the adapter as its backing list, so it is refilled in
     * place rather than replaced.
     */
    private val sources: ArrayList<WorkStatusModel> = ArrayList()
    /**
     * Holds the chosen day in PerformanceFragment.df's format. It is set in initSelectedDate, and
     * the refresh listener reads it, so a refresh before that point would fail on the
     * uninitialized property.
     */
    lateinit var selectedDate: String
    lateinit var adapter: WorkStatusAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_work_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, unlike the lazy setup below, so the month title follows the
        // current app locale even before data loads.
        forceUpdateTitleByLocale()
    }

    /**
     * Order matters: initAdapter must come before initSelectedDate, because initSelectedDate
     * starts the first fetch, whose result writes through the adapter.
     */
    override fun startLoadingData() {
        initUI()
        today3th()
        initAdapter()
        initSelectedDate()
        initCalendarView()
    }

    fun initUI(){
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_work_status).setColorSchemeResources(R.color.colorPrimary)
        // When offline the request is skipped, so only the spinner started by the gesture is
        // stopped.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_work_status).setOnRefreshListener {
            if(AppHelper.isOnline()){
                getWorkStatus(selectedDate)
            } else {
                showProgress(false)
            }
        }
    }

    fun initAdapter() {

        val activity = activity
        if(activity!=null){
            // Item taps carry the tapped WorkStatusModel to gotoTimelineUser. If the fragment has
            // no activity, the lateinit adapter is left unset.
            adapter = WorkStatusAdapter(sources, activity) { item ->
                gotoTimelineUser(item, activity)
            }
            view?.findViewById<ExpandableListView>(R.id.rc_work_status)?.setAdapter(adapter)
        }
    }

    fun initSelectedDate() {
        selectedDate = PerformanceFragment.df.format(Calendar.getInstance().time)
        requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar).setSelectedDate(CalendarDay.today())

        getWorkStatus(selectedDate)
    }

    fun initCalendarView() {
        requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar).setOnDateChangedListener { widget, date, selected ->
            val myCal = Calendar.getInstance()
            // Calendar.set(year, month, day) replaces only the date fields. The time of day stays
            // the current one, which df is expected to ignore.
            myCal[date.year, date.month] = date.day
            selectedDate = PerformanceFragment.df.format(myCal.time)

            getWorkStatus(selectedDate)
        }
    }

    /**
     * Posts to the UI thread so the list and the adapter notification change together. If the
     * fragment is detached, the update is dropped.
     */
    fun loadData(data: List<WorkStatusModel>) {
        activity?.runOnUiThread {
            sources.clear()
            sources.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Nothing happens offline: no request is made and the spinner is not shown.
     */
    fun getWorkStatus(selectedDate: String) {
        if(AppHelper.isOnline()){
            showProgress(true)
            val map: HashMap<String, String> = HashMap()
            map["duration_type"] = "8"
            map["start_date"] = selectedDate
            map["end_date"] = selectedDate
            // current_date is always today, while start_date and end_date follow the selection.
            map["current_date"] = PerformanceFragment.df.format(Calendar.getInstance().time)
            HttpRetrofitClientBase.getInstance().executePost("/retail/GetWorkStatus", map
                , object : BaseObserver<String?>(true) {
                    override fun onSuccess(`object`: JSONObject?, s: String?) {
                        showProgress(false)
                        try {
                            val response: WorkStatusResponse? =
                                Gson().fromJson(s, WorkStatusResponse::class.java)

                            response?.let {
                                // A null body, null data or a parse exception leaves the previous
                                // list on screen. The spinner is already stopped either way.
                                it.data?.let { data -> loadData(data)}
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // On failure the old list stays shown; only the spinner is cleared.
                    override fun onFailure(e: Throwable, s: String?) {
                        showProgress(false)
                    }
                })
        }

    }

    // Starts the week two days before today, so today is shown in the third column
    fun today3th() {
        val myCal = Calendar.getInstance()
        // Adding to DAY_OF_WEEK rolls the whole date. For example, a Wednesday becomes Monday, so
        // MONDAY is taken as the first weekday.
        myCal.add(Calendar.DAY_OF_WEEK,-2)
        val firstDayOfWeekFromDate = myCal.get(Calendar.DAY_OF_WEEK)
        requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar).state().edit()
            .setFirstDayOfWeek(firstDayOfWeekFromDate)
            .commit();
            requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar).setArrowColor(resources.getColor(R.color.white))
            requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar).setLeftArrowMask(resources.getDrawable(R.drawable.ic_arrow_left))
            requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar).setRightArrowMask(resources.getDrawable(R.drawable.ic_arrow_right));
    }

    fun forceUpdateTitleByLocale() {
        requireView().findViewById<MaterialCalendarView>(R.id.work_status_calendar).setTitleFormatter {
            val locale = Lingver.getInstance().getLocale()
            // With a null day the title is null. The Japanese format puts the year before the
            // month name, while other locales use the month name and then the year.
            it?.date?.let { date ->
                if (locale == Locale.JAPANESE) {
                    SimpleDateFormat("yyyy年LLLL", locale).format(date)
                } else {
                    SimpleDateFormat("LLLL yyyy", locale).format(date)
                }
            }
        }
    }

    /**
     * Copies only the avatar, avatar name, name and id into a fresh timeline DataModel; its other
     * fields keep their defaults.
     */
    private fun gotoTimelineUser(model: WorkStatusModel, context: Context) {
        val mode = DataModel()
        mode.user_avatar = model.avatar
        mode.userAvatarName = model.userAvatarName
        mode.user_name = model.name
        mode.user_id = model.id
        MainActivity.showUserActivity(mode, TimelineTabFragment.dateIndicator, context, false)
    }

    private fun showProgress(isRefreshing: Boolean){
        this.activity?.let {
            it.runOnUiThread {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_work_status)?.setRefreshing(isRefreshing)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
