/*
 * Hosts a three-page calendar (week, month, summary) in a non-swipeable pager and keeps a
 * segmented toggle, a filter icon and a corporate-name label in step with the page shown.
 * startLoadingData builds the pages and then wires the filter and the toggle; selecting a page
 * checks its toggle button, and checking a button selects its page. Pages 0 and 1 use a
 * manager-only member filter whose list is fetched once from the server and cached, while page 2
 * hands filtering to the summary fragment. EventBus links it to the rest of the app: it posts
 * filter changes and refresh events, and it receives online-status messages from onCreate until
 * onDestroy.
 */
package com.torraro.retail.calendar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.torraro.retail.R
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.calendar.dialog.UserFilterDialog
import com.torraro.retail.calendar.model.MemberModel
import com.torraro.retail.calendar.model.MemberResponse
import com.torraro.retail.event.CalendarFilterUserChange
import com.torraro.retail.event.NewPlanningUpdateEvent
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.notification.adapter.NotificationViewPagerAdapter
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.view.NonSwipeViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.gson.Gson
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class CalendarTabFragment : LazyFragment() {
    /**
     * The order matters: indexes 0, 1 and 2 must match the week, month and summary toggle buttons
     * and the page numbers used in initFilter, initSegmentsButtton and setMaterialToggleChecked.
     */
    val fragments: ArrayList<LazyFragment> = ArrayList()
    private var userFilterDialog: UserFilterDialog? = null
    /**
     * A null value means the list has not been fetched yet. Once set, it is reused and never
     * cleared.
     */
    var memberList: List<MemberModel>? = null
    /**
     * The filter icon turns green from this flag on the summary page and from hasUserFilter on the
     * week and month pages.
     */
    var hasStoreRelatedFilter = false
    var hasUserFilter = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar_tab, container, false)
    }

    /**
     * initViewPager runs before initSegmentsButtton, so its first onPageSelected(0) checks the
     * week button before the toggle listener exists and does not move the pager.
     */
    override fun startLoadingData() {
        initViewPager()
        initFilter()
        initSegmentsButtton()
    }

    fun initViewPager() {
        val titles = ArrayList<String>()
        // Clearing first keeps a repeated call from adding a second set of pages.
        fragments.clear()

        titles.add(this.resources.getString(R.string.tab_timeline_calendar))
        titles.add(this.resources.getString(R.string.tab_month_calendar))
        titles.add(this.resources.getString(R.string.tab_event_summary))

        //calendar fragments
        fragments.add(WeekCalendarFragment())
        fragments.add(MonthCalendarFragment())
        val summaryFragment = SummaryCalendarFragment()
        // An empty name means no store filter, so the icon falls back to black.
        summaryFragment.setUpdateCorporateName {
            updateCorporateName(it)
            hasStoreRelatedFilter = it.isNotEmpty()
            filterColor(hasStoreRelatedFilter)
        }
        fragments.add(summaryFragment)

        requireView().findViewById<NonSwipeViewPager>(R.id.vp_calendar).adapter =
                NotificationViewPagerAdapter(childFragmentManager, fragments, titles)

        // With the limit equal to the page count (3), every page stays alive when the user
        // switches tabs.
        view?.findViewById<NonSwipeViewPager>(R.id.vp_calendar)?.offscreenPageLimit = fragments.size

        val onPagerChange = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                try {
                    if (fragments.isNotEmpty() && position < fragments.size) {
                        // Each selected page is lazily loaded. The bounds check skips positions
                        // that have no fragment.
                        KotlinHelper.startLazyLoad(fragments[position])
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                setMaterialToggleChecked(position)
                checkToShowFilter(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }

        requireView().findViewById<NonSwipeViewPager>(R.id.vp_calendar).addOnPageChangeListener(onPagerChange)
        // Calling the listener directly for page 0 loads the first page and sets the toggle and
        // the filter visibility at start-up.
        onPagerChange.onPageSelected(0)
    }

    fun showAttendant(attendantId: String) {
        val index = loadCalendar(attendantId)
        index?.let { view?.findViewById<NonSwipeViewPager>(R.id.vp_calendar)?.setCurrentItem(it) }
    }

    /**
     * Returns the month page's index (1 with the current list) after it loads the attendant, or
     * null if no month page exists. showAttendant uses the index to switch the pager.
     */
    fun loadCalendar(attendantId: String): Int? {
        val monthFragment = fragments.firstOrNull { it is MonthCalendarFragment } as? MonthCalendarFragment
        monthFragment?.let {
            it.loadCalendarByUserId(attendantId)
            return fragments.indexOf(it)
        }
        return null
    }

    fun enableFilter(enabled: Boolean) {
        // INVISIBLE, unlike GONE, keeps the filter's layout space.
        view?.findViewById<FrameLayout>(R.id.fl_filter)?.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    fun enableCorporateName(enabled: Boolean) {
        view?.findViewById<TextView>(R.id.tv_corporate_name)?.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    fun initFilter() {
        val isManager = isManager()
        enableFilter(isManager)
        view?.findViewById<FrameLayout>(R.id.fl_filter)?.setOnclickSingle {
            // The same filter button does different things depending on the page shown.
            when (requireView().findViewById<NonSwipeViewPager>(R.id.vp_calendar).currentItem) {
                0, 1 -> {
                    if (isManager) {
                        showMemberFilter()
                    }
                }
                2 -> {
                    val summaryFragment = fragments.firstOrNull { it is SummaryCalendarFragment } as? SummaryCalendarFragment
                    summaryFragment?.showFilter {
                        // A null or empty result counts as no store filter.
                        hasStoreRelatedFilter = !it.isNullOrEmpty()
                        filterColor(hasStoreRelatedFilter)
                    }
                }
            }
        }
        // Tapping the corporate name acts as a tap on the filter.
        view?.findViewById<TextView>(R.id.tv_corporate_name)?.setOnclickSingle {
            view?.findViewById<FrameLayout>(R.id.fl_filter)?.performClick()
        }
    }

    fun initSegmentsButtton() {
        // Only checked events act; the matching unchecked events for the previous button are
        // ignored.
        view?.findViewById<MaterialButtonToggleGroup>(R.id.mb_toggle)?.addOnButtonCheckedListener { group, checkedId, isChecked ->
            if (isChecked) {
                when (checkedId) {
                    R.id.mb_week -> {
                        view?.findViewById<NonSwipeViewPager>(R.id.vp_calendar)?.setCurrentItem(0, true)
                        filterColor(hasUserFilter)
                    }
                    R.id.mb_month -> {
                        view?.findViewById<NonSwipeViewPager>(R.id.vp_calendar)?.setCurrentItem(1, true)
                        filterColor(hasUserFilter)
                    }
                    R.id.mb_summary -> {
                        view?.findViewById<NonSwipeViewPager>(R.id.vp_calendar)?.setCurrentItem(2, true)
                        filterColor(hasStoreRelatedFilter)
                    }
                }
            }
        }
    }

    /**
     * The check call runs only when the button is not yet checked, so a page change that the
     * toggle itself caused does not check it again.
     */
    fun setMaterialToggleChecked(position: Int) {
        when (position) {
            0 -> {
                if (!requireView().findViewById<MaterialButton>(R.id.mb_week).isChecked) {
                    view?.findViewById<MaterialButtonToggleGroup>(R.id.mb_toggle)?.check(R.id.mb_week)
                }
            }
            1 -> {
                if (!requireView().findViewById<MaterialButton>(R.id.mb_month).isChecked) {
                    view?.findViewById<MaterialButtonToggleGroup>(R.id.mb_toggle)?.check(R.id.mb_month)
                }
            }
            2 -> {
                if (!requireView().findViewById<MaterialButton>(R.id.mb_summary).isChecked) {
                    view?.findViewById<MaterialButtonToggleGroup>(R.id.mb_toggle)?.check(R.id.mb_summary)
                }
            }
        }
    }

    fun checkToShowFilter(position: Int) {
        val isManager = isManager()
        // Managers see the filter on every page; other users see it only on the summary page (2).
        enableFilter(isManager || position == 2)
        enableCorporateName(position == 2)
    }

    fun showMemberFilter() {
        // The list is fetched only on first use. On a failure memberList stays null, so the next
        // tap tries again.
        if (memberList == null) {
            getMemberList {
                memberList = it
                showUserFilters()
            }
        } else {
            showUserFilters()
        }
    }

    fun getMemberList(callback: (members: List<MemberModel>) -> Unit) {
        // Both the failure path and the success path hide this progress dialog.
        DialogHelper.showProgressDialog(activity)
        val params: HashMap<String, String> = HashMap()
        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut(
                "/retail/getMyMembers",
                params,
                object : BaseObserver<String>(true) {

                    override fun onFailure(e: Throwable, errorMsg: String) {
                        activity?.runOnUiThread {
                            DialogHelper.hideProgressDialog(activity)
                        }
                    }

                    override fun onSuccess(resultObj: JSONObject, response: String) {
                        activity?.runOnUiThread {
                            DialogHelper.hideProgressDialog(activity)
                        }

                        // The callback runs only when the response parses and carries a non-null
                        // member list.
                        Gson().fromJson(response, MemberResponse::class.java)?.let {
                            it.getMembers()?.let { members ->
                                callback(members)
                            }
                        }
                    }
                })
    }

    fun showUserFilters() {
        // The dialog is built once with the memberList available then, and reused on later taps.
        if (userFilterDialog == null) {
            userFilterDialog = UserFilterDialog(memberList) {
                // Posts the chosen users to the calendar pages. A non-empty choice turns the icon
                // green.
                EventBus.getDefault().post(CalendarFilterUserChange(it))
                hasUserFilter = it.isNotEmpty()
                filterColor(hasUserFilter)
            }
        }
        userFilterDialog?.show(childFragmentManager, "")
    }

    fun filterColor(isGreen: Boolean) {
        // For example, filterColor(true) tints the icon green_color, and filterColor(false) tints
        // it black_main.
        view?.findViewById<ImageView>(R.id.iv_filter)?.setColorFilter(resources.getColor(if (isGreen) R.color.green_color else R.color.black_main))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only ONLINE_STATUS_SWITCH is handled. A message without a bundle does nothing.
        when (event.messageEventEnum) {
            MessageEvent.MessageEventEnum.ONLINE_STATUS_SWITCH -> {
                event.bundle?.let {
                    if (it.getBoolean("isChecked")) {
                        showCaledarAndRefresh()
                    } else {
                        showNoInternetConnection(true)
                    }
                }
            }
            else -> {
            }
        }
    }

    fun showCaledarAndRefresh() {
        // If the fragment is not resumed, the refresh waits for the inherited isHasToRefresh flag,
        // which onResume consumes.
        if (isResumed) {
            refresh()
        } else {
            isHasToRefresh = true
        }

        showNoInternetConnection(false)
    }

    fun refresh() {
        // Subscribers receive the current time with the update event.
        EventBus.getDefault().post(NewPlanningUpdateEvent(Calendar.getInstance()))
    }

    fun showNoInternetConnection(isShow: Boolean) {
        view?.findViewById<FrameLayout>(R.id.fl_offline_model)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, so events can arrive while the view is
        // gone. The view?. lookups then do nothing.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun updateCorporateName(name: String) {
        // Runs on the UI thread, and does nothing if the fragment has no activity.
        activity?.runOnUiThread {
            view?.findViewById<TextView>(R.id.tv_corporate_name)?.text = name
        }
    }

    override fun onResume() {
        super.onResume()
        if (isHasToRefresh) {
            // The flag is cleared before refreshing, so a deferred refresh runs only once.
            isHasToRefresh = false
            refresh()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun isManager(): Boolean {
            // A missing user_level defaults to an empty string, which is not a manager.
            return AppHelper.sp.getString("user_level", "") == "2"
        }
    }
}
