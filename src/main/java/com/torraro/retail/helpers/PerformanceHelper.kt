/*
 * Builds and wires the controls of a performance screen and sorts the rows of its table. Each
 * spinner setup turns settings, filter types or corporates into localized labels, installs an
 * ArrayAdapter, selects the current value and only then attaches a listener, which receives a
 * fresh Ref.BooleanRef. initPerformanceChart hands chart data to initViewPager, which pads the
 * chart pages with BlankFragment pages so that swiping past an edge asks OnSwipeAction for the
 * neighbouring top item. sortUI and getSortModel keep the state of the sort headers, and sortItems
 * turns formatted cell text (K/M/B/T suffixes, times, time ranges, fractions, percentages) into
 * doubles to order rows. The dialog created by showFilterSettingDialog is kept in a companion
 * field so that later initFilterSetting calls can push new filter data into it.
 */
package com.torraro.retail.helpers

import android.content.Context
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.torraro.retail.R
import com.torraro.retail.adapters.PerformanceManagerAdapter
import com.torraro.retail.adapters.PerformanceTitleAdapter
import com.torraro.retail.adapters.ViewPagerAdapter
import com.torraro.retail.dialog.PerformanceFilterSettingDialog
import com.torraro.retail.enums.ChartType
import com.torraro.retail.enums.NumberSortType
import com.torraro.retail.fragment.performance.BarChartFragment
import com.torraro.retail.fragment.performance.BlankFragment
import com.torraro.retail.fragment.performance.LineChartFragment
import com.torraro.retail.fragment.performance.PerformanceFragment
import com.torraro.retail.fragment.performance.PieChartFragment
import com.torraro.retail.fragment.performance.StackedChartFragment
import com.torraro.retail.interfaces.OnSwipeAction
import com.torraro.retail.models.DurationModel
import com.torraro.retail.models.FilterByType
import com.torraro.retail.models.FilterDurationType
import com.torraro.retail.models.PerformanceSelectType
import com.torraro.retail.models.Timeline.AchievementNamedItem
import com.torraro.retail.models.Timeline.GraphDataModel
import com.torraro.retail.models.Timeline.PerformanceTopItem
import com.torraro.retail.models.Timeline.RankingUser
import com.torraro.retail.models.login.CorporateModel
import com.torraro.retail.models.performance.ChartData
import com.torraro.retail.models.performance.FilterType
import com.torraro.retail.models.performance.PerformanceSortModel
import com.torraro.retail.models.performance.PerformanceViewSetting
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.LanguageHelper
import com.torraro.retail.utils.NumberFormatHelper
import com.bumptech.glide.Glide
import com.rd.PageIndicatorView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.textColor

class PerformanceHelper {

    /**
     * All helpers live in the companion, so they are called on the class itself and every caller
     * shares the single settingFilterDialog field.
     */
    companion object{

        /**
         * Last dialog created by showFilterSettingDialog; nothing in this class sets it back to
         * null, and initFilterSetting refreshes its sub and vertical filter data whenever it is
         * non-null.
         */
        var settingFilterDialog: PerformanceFilterSettingDialog? = null

        /**
         * Shows the horizontal strip of top items, marks one as selected and scrolls to it; in
         * achievement mode the strip is hidden and nothing else is touched.
         */
        fun initPerformanceTitle(
            chartId: String?,
            rvPerformanceTitle: RecyclerView?,
            performanceChartList: List<PerformanceTopItem>?,
            onClickTopItem: ((item: PerformanceTopItem) -> Unit)?,
            isAchievementMode: Boolean?
        ) {
            if (isAchievementMode == true) {
                rvPerformanceTitle?.visibility = GONE
                return
            }
            // Marks the item whose id equals chartId, and falls back to the first item when
            // chartId is null or not in the list; the isSelected flags of the other items are left
            // as they were.
            if (chartId != null && performanceChartList?.firstOrNull { it.id == chartId } != null)
                performanceChartList?.firstOrNull { it.id == chartId }?.isSelected = true
            else
                performanceChartList?.firstOrNull()?.isSelected = true

            // A null or empty list hides the strip; a null list also sets the adapter to null.
            rvPerformanceTitle?.visibility =
                if (performanceChartList.isNullOrEmpty()) GONE else VISIBLE
            rvPerformanceTitle?.adapter =
                performanceChartList?.let {
                    PerformanceTitleAdapter(
                        it,
                        PerformanceTitleSelectListener(it, onClickTopItem, rvPerformanceTitle)
                    )
                }

            // LinearSnapHelper.attachToRecyclerView throws IllegalStateException when the
            // RecyclerView already has an OnFlingListener, so the snap helper is attached only on
            // the first call for a given view.
            if (rvPerformanceTitle?.onFlingListener == null) {
                val snapHelper = LinearSnapHelper()
                snapHelper.attachToRecyclerView(rvPerformanceTitle)
            }
            // Scrolls to the first item whose isSelected flag is set, which is the item just
            // marked unless an earlier item already carried the flag.
            val selectedId =
                performanceChartList?.firstOrNull { it.isSelected }
            selectedId?.let {
                rvPerformanceTitle?.scrollToPosition(performanceChartList.indexOf(it))
            }
        }

        /**
         * Fills the duration spinner, selects the entry for currentSelected and then attaches the
         * listener, so no listener is present while setSelection runs.
         */
        fun initFilterDurationSpinner(
            spinner: Spinner,
            currentSelected: String,
            viewNextFilterDuration: Boolean,
            onItemSelected: ((
                type: FilterDurationType,
                duration: DurationModel?
            ) -> Unit)
        ) {

            val context = spinner.context
            // With viewNextFilterDuration set, the list holds only the this-month and last-month
            // entries; otherwise it uses the defaults: last 7 days, this month, last month and the
            // custom entry.
            val arrays =
                if (viewNextFilterDuration)
                    initFilterDurationList(
                        spinner.context,
                        viewLast7Days = false,
                        viewNextMonth = false,
                        isTarget = false,
                        viewCustom = false
                    )
                else
                    initFilterDurationList(spinner.context)

            val adapter =
                ArrayAdapter(
                    spinner.context,
                    R.layout.item_option_spinner_performance_first,
                    arrays
                )
            adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            spinner.adapter = adapter
            // getFitlerTypeIndex finds the label by its localized title, because every label
            // except the custom one ends with a date range.
            spinner?.setSelection(
                getFitlerTypeIndex(
                    currentSelected,
                    arrays,
                    context
                )
            )
            // A fresh holder, whose element starts as false, is handed to the listener along with
            // the same labels and context used for the selection.
            val firstCall = Ref.BooleanRef()
            spinner?.onItemSelectedListener = FilterDurationSpinnerListener(
                firstCall,
                currentSelected,
                arrays,
                context,
                onItemSelected
            )
        }

        /**
         * Returns the spinner labels in a fixed order: last 7 days, this month, last month, next
         * month, custom. This month and last month are always present; the others appear only when
         * their flag allows. Each dated label is the localized title followed by the range from
         * getDurationTextByType, e.g. the title plus " (Mar 1 - Mar 15)" in a non-Japanese locale
         * on 15 March.
         */
        fun initFilterDurationList(
            context: Context,
            viewLast7Days: Boolean = true,
            viewNextMonth: Boolean = false,
            isTarget: Boolean = false,
            viewCustom: Boolean = true
        ): List<String> {
            val arrays = mutableListOf<String>()
            if (viewLast7Days) {
                arrays.add(
                    context.resources.getString(R.string.last_7_days) +
                            getDurationTextByType(FilterDurationType.LAST_7_DAYS)
                )
            }
            arrays.add(
                context.resources.getString(R.string.this_month) +
                        getDurationTextByType(FilterDurationType.THIS_MONTH, isTarget)
            )
            arrays.add(
                context.resources.getString(R.string.last_month) +
                        getDurationTextByType(FilterDurationType.LAST_MONTH)
            )
            if (viewNextMonth) {
                arrays.add(
                    context.resources.getString(R.string.next_month) +
                            getDurationTextByType(FilterDurationType.NEXT_MONTH)
                )
            }
            if (viewCustom)
                arrays.add(context.resources.getString(R.string.set_on_your_own))
            return arrays
        }

        /**
         * Builds a start/end Calendar pair from the current moment. Only the day and month fields
         * change, so both ends keep the current time of day. Cases are matched on the type string,
         * and any other type, such as CUSTOMIZE, returns the current moment for both ends.
         */
        fun getFilterDuration(
            duratonType: FilterDurationType,
            isTarget: Boolean? = false
        ): DurationModel {
            val start = Calendar.getInstance()
            val end = Calendar.getInstance()
            when (duratonType.type) {
                FilterDurationType.LAST_7_DAYS.type -> {
                    // Six days back plus today gives seven days, e.g. 9 to 15 March on 15 March.
                    start.add(Calendar.DATE, -6)
                }
                FilterDurationType.THIS_MONTH.type -> {
                    start.set(Calendar.DATE, 1)
                    if (isTarget == true) {
                        // Without isTarget the range ends today, e.g. 1 to 15 March; with it, the
                        // range is 1 to 31 March.
                        end.set(Calendar.DATE, end.getActualMaximum(Calendar.DATE))
                    }
                }
                FilterDurationType.LAST_MONTH.type -> {
                    // Calendar.add clamps the day to the length of the new month, so on 31 March
                    // the month step gives 28 or 29 February before the day is set to 1. The end
                    // is then set to getActualMaximum of that shifted month, giving 1 February to
                    // the last day of February.
                    start.add(Calendar.MONTH, -1)
                    start.set(Calendar.DATE, 1)
                    end.add(Calendar.MONTH, -1)
                    end.set(Calendar.DATE, end.getActualMaximum(Calendar.DATE))
                }
                FilterDurationType.NEXT_MONTH.type -> {
                    // Same steps one month ahead, e.g. on 31 January the range is 1 February to
                    // the last day of February.
                    start.add(Calendar.MONTH, 1)
                    start.set(Calendar.DATE, 1)
                    end.add(Calendar.MONTH, 1)
                    end.set(Calendar.DATE, end.getActualMaximum(Calendar.DATE))
                }
            }
            return DurationModel(start, end)
        }

        /**
         * Formats the range from getFilterDuration as " (start - end)" with a leading space, so it
         * can be appended to a title. The pattern is a month-day form in Japanese and "MMM d"
         * otherwise, and SimpleDateFormat applies the default locale.
         */
        fun getDurationTextByType(duratonType: FilterDurationType, isTarget: Boolean? = false): String {
            val dateFomat = SimpleDateFormat(
                if (LanguageHelper.isJapanese()) "M月d日" else "MMM d"
            )

            val duration = getFilterDuration(duratonType, isTarget = isTarget)
            val start = duration.start.time
            val end = duration.end.time
            return " (${dateFomat.format(start)} - ${dateFomat.format(end)})"
        }

        /**
         * Name of the top item with the given id, or null when the list is null or has no such id.
         */
        fun chartName(chartId: String?, performanceChartList: List<PerformanceTopItem>?): String? {
            return performanceChartList?.firstOrNull { it.id == chartId }?.name
        }

        /**
         * Maps a duration type string to a spinner index by finding the first label that contains
         * the type's localized title; contains is used because the labels end with a date range. A
         * missing label or an unknown type gives 0, the first entry. Every element of sources is
         * cast to String.
         */
        fun getFitlerTypeIndex(
            type: String,
            sources: List<*>,
            context: Context
        ): Int {
            return when (type) {
                FilterDurationType.LAST_7_DAYS.type -> {
                    val text = context.resources.getString(R.string.last_7_days)
                    val index = sources.indexOfFirst { (it as String).contains(text) }
                    if (index >= 0)
                        index
                    else
                        0
                }
                FilterDurationType.THIS_MONTH.type -> {
                    val text = context.resources.getString(R.string.this_month)
                    val index = sources.indexOfFirst { (it as String).contains(text) }
                    if (index >= 0)
                        index
                    else
                        0
                }
                FilterDurationType.LAST_MONTH.type -> {
                    val text = context.resources.getString(R.string.last_month)
                    val index = sources.indexOfFirst { (it as String).contains(text) }
                    if (index >= 0)
                        index
                    else
                        0
                }
                FilterDurationType.NEXT_MONTH.type -> {
                    val text = context.resources.getString(R.string.next_month)
                    val index = sources.indexOfFirst { (it as String).contains(text) }
                    if (index >= 0)
                        index
                    else
                        0
                }
                FilterDurationType.CUSTOMIZE.type -> {
                    val text = context.resources.getString(R.string.set_on_your_own)
                    val index = sources.indexOfFirst { (it as String).contains(text) }
                    if (index >= 0)
                        index
                    else
                        0
                }
                else -> 0
            }
        }

        /**
         * Returns the index after (isNext) or before the item with currentId. It returns -1 when
         * the list or the id is missing, or when the item already sits at that edge. E.g. with
         * three items and the current one at index 2, isNext gives -1 and !isNext gives 1.
         */
        fun getNextIdPosition(
            currentId: String?,
            source: List<PerformanceTopItem>?,
            isNext: Boolean
        ): Int {
            val currentObj = source?.firstOrNull { it.id == currentId }
            if (source == null || currentObj == null) return -1
            val currentIndex = source.indexOf(currentObj)
            if (isNext) {
                if (currentIndex < source.size - 1)
                    return currentIndex + 1
            } else {
                if (currentIndex > 0)
                    return currentIndex - 1
            }
            return -1
        }

        /**
         * Id of the first view setting whose default field is the string "1"; falls back to the
         * by-user type when there are no settings or none is marked.
         */
        fun getPeformanceViewDefault(): String {
            return DataSingletonHelper.getInstance()?.mobileOtherSetting?.performanceViewSettings?.firstOrNull { it.default == "1" }?.id ?: FilterByType.BY_USER.type
        }

        /**
         * True when currentId belongs to the last item; a null list gives false.
         */
        fun isTheEnd(
            currentId: String?,
            source: List<PerformanceTopItem>?
        ): Boolean {
            if (source == null) return false
            val currentIndex = source.indexOfFirst { it.id == currentId }
            return currentIndex == source.size - 1
        }

        /**
         * True when the first item has currentId; a null list, or an id found at a later index,
         * gives false.
         */
        fun isTheFirst(
            currentId: String?,
            source: List<PerformanceTopItem>?
        ): Boolean {
            if (source == null) return false
            val currentIndex = source.indexOfFirst { it.id == currentId }
            return currentIndex == 0
        }

        /**
         * Index of the first filter whose type equals type; a null list or no match gives 0, so
         * the spinner falls back to its first entry.
         */
        fun getSelectedGroupPosition(type: String?, source: List<FilterType>?): Int {
            return source?.let {
                it.firstOrNull { types -> types.type == type }?.let { data ->
                    it.indexOf(data)
                } ?: 0
            } ?: 0
        }

        /**
         * Index of filterByType among the performance view settings held by DataSingletonHelper;
         * every missing level, and an unknown id, returns 0.
         */
        fun getSelectedPosition(filterByType: String?): Int {
            DataSingletonHelper.getInstance()?.let {
                it.mobileOtherSetting?.let { it1 ->
                    it1.performanceViewSettings?.let { it2 ->
                        val selected =
                            it2.firstOrNull { it.id == filterByType}
                        selected?.let {
                            return it2.indexOf(it)
                        } ?: return 0
                    } ?: return 0
                } ?: return 0
            } ?: return 0
        }

        /**
         * Name of the first filter with a matching type, or null when none matches;
         * updateSelectedFilterText then leaves that part out of the label.
         */
        fun getSelectedSubFilterTitle(type: String?, source: List<FilterType>?): String? {
            return source?.firstOrNull { it.type == type }?.name
        }

        /**
         * Shows the corporate picker only when isShowCorporateSpinner allows it, by toggling the
         * parent of tvCorporateName. It then fills the picker with corporate names and selects
         * selectedCorporate.
         */
        fun initCorporateSpinner(
            spinner: Spinner,
            tvCorporateName: TextView?,
            selectedCorporate: String?,
            filterByType: String?,
            onItemSelected: (corporate: CorporateModel) -> Unit
        ) {
            val viewCorporate = isShowCorporateSpinner(filterByType)
            (tvCorporateName?.parent as? ViewGroup)?.visibility = if (viewCorporate) VISIBLE else GONE
            if (!viewCorporate) return
            // Nothing more is done when DataSingletonHelper has no corporate list.
            val data = DataSingletonHelper.getInstance().corporates() ?: return
            val currentCorporate = data.firstOrNull { it.id == selectedCorporate }
            // Shows the name of the selected corporate, or the first corporate's name when
            // selectedCorporate is not found.
            tvCorporateName?.text = currentCorporate?.name ?: data.firstOrNull()?.name
            val corporateTypeList = data.corporateString()
            val adapter =
                ArrayAdapter(
                    spinner.context,
                    R.layout.item_option_spinner_performance_first,
                    corporateTypeList
                )
            adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            spinner.adapter = adapter
            // The selection is set only when the id is found; otherwise the spinner keeps its
            // default first position.
            val selected = data.firstOrNull { it.id == selectedCorporate }
            selected?.let {
                spinner.setSelection(data.indexOf(it))
            }
            val firstCall = Ref.BooleanRef()
            spinner?.onItemSelectedListener = CorporateSpinnerListener(
                firstCall,
                onItemSelected,
                data, tvCorporateName
            )
        }

        /**
         * True when no filter has the given type, and also when source is null.
         */
        fun isSelectedTypeNotExist(type: String?, source: List<FilterType>?): Boolean {
            return source?.firstOrNull { it.type == type } == null
        }

        /**
         * A null lastSelectedType marks the first filter. Otherwise only the filter with that type
         * is marked, and nothing is marked when none matches. The flags of the other filters are
         * not cleared.
         */
        fun setSelectedGroupFilter(filterList: List<FilterType>?, lastSelectedType: String?) {
            if (lastSelectedType == null)
                filterList?.firstOrNull()?.setSelected(true)
            else
                filterList?.firstOrNull { it.type == lastSelectedType }?.setSelected(true)
        }

        /**
         * Hides the chart container when performanceChartData is null and otherwise builds the
         * pager; an empty list keeps the container visible and leaves the pager without pages.
         */
        fun initPerformanceChart(
            llChartView: LinearLayout,
            viewPagerPerformanceChart: ViewPager?,
            indicator: PageIndicatorView,
            onSwipeAction: OnSwipeAction?,
            performanceChartData: List<ChartData>?,
            currentTopItemId: String?,
            performanceChartList: List<PerformanceTopItem>?,
            supportFragmentManager: FragmentManager? = null
        ) {
            llChartView.visibility = if (performanceChartData == null) GONE else VISIBLE
            performanceChartData?.let { data ->
                initViewPager(
                    viewPagerPerformanceChart,
                    indicator,
                    onSwipeAction,
                    data,
                    currentTopItemId,
                    performanceChartList,
                    supportFragmentManager
                )
            }
        }

        /**
         * Builds one fragment per chart and pads the list with BlankFragment pages when swiping
         * between top items is possible. It then attaches a listener that moves the indicator and
         * notices a swipe onto a blank page.
         */
        fun initViewPager(
            viewPagerPerformanceChart: ViewPager?,
            indicator: PageIndicatorView,
            onSwipeAction: OnSwipeAction?,
            performanceChartData: List<ChartData>?,
            currentTopItemId: String?,
            performanceChartList: List<PerformanceTopItem>?,
            supportFragmentManager: FragmentManager?
        ) {
            val sources = mutableListOf<Fragment>()
            // Swiping to another top item needs a swipe callback and at least two top items.
            val isSwipeAvailable = onSwipeAction != null && (performanceChartList?.size ?: 0) > 1
            // Only the LINE, PIE, BAR and STACK_BAR types make pages; other chart types are
            // dropped. Every page gets the same title, the name of the current top item.
            performanceChartData?.forEach { item ->
                when (item.type) {
                    ChartType.LINE.type -> {
                        sources.add(LineChartFragment(item, chartName(currentTopItemId, performanceChartList)))
                    }
                    ChartType.PIE.type -> {
                        sources.add(PieChartFragment(item, chartName(currentTopItemId, performanceChartList)))
                    }
                    ChartType.BAR.type -> {
                        sources.add(BarChartFragment(item, chartName(currentTopItemId, performanceChartList)))
                    }
                    ChartType.STACK_BAR.type -> {
                        sources.add(StackedChartFragment(item, chartName(currentTopItemId, performanceChartList)))
                    }
                }
            }
            val isTheFirst = PerformanceHelper.isTheFirst(currentTopItemId, performanceChartList)
            val isTheEnd = PerformanceHelper.isTheEnd(currentTopItemId, performanceChartList)
            // Blank pages go on each side where a neighbouring top item exists: after the charts
            // for the first item, before them for the last, and on both sides for an item in the
            // middle. E.g. a middle item with charts A and B gives [Blank, A, B, Blank].
            if (sources.isNotEmpty() && isSwipeAvailable) {
                val firstBlankFragment = BlankFragment()
                if (isTheFirst)
                    sources.add(firstBlankFragment)
                else if (isTheEnd)
                    sources.add(0, firstBlankFragment)
                else {
                    sources.add(0, firstBlankFragment)
                    sources.add(BlankFragment())
                }
            }

            // Uses the FragmentManager passed in, or else the one of the activity hosting the
            // pager; without either, or without a pager, nothing is shown.
            val fragmentManager =
                supportFragmentManager ?: (viewPagerPerformanceChart?.context as? AppCompatActivity)?.supportFragmentManager
            if (fragmentManager == null || viewPagerPerformanceChart == null) return
            viewPagerPerformanceChart?.adapter = ViewPagerAdapter(fragmentManager, sources)
            // Clears listeners left by earlier calls, so only the listener added below reacts to
            // page changes.
            viewPagerPerformanceChart?.clearOnPageChangeListeners()
            // Opens on the first chart page: index 0 when there is no leading blank page, index 1
            // when there is one.
            if (sources.size > 1 && isSwipeAvailable) {
                when {
                    isTheFirst -> {
                        viewPagerPerformanceChart.setCurrentItem(0)
                    }
                    isTheEnd -> {
                        viewPagerPerformanceChart.setCurrentItem(1)
                    }
                    else -> {
                        viewPagerPerformanceChart.setCurrentItem(1)
                    }
                }
            }
            // Without swiping there are no blank pages, so the pager starts at the first chart.
            if (!isSwipeAvailable) {
                viewPagerPerformanceChart.setCurrentItem(0)
            }
            // The indicator counts chart pages only, e.g. 2 for [Blank, A, B, Blank], and is
            // hidden for zero or one chart.
            val dataSources = mutableListOf<Fragment>()
            sources.forEach {
                if (it !is BlankFragment) {
                    dataSources.add(it)
                }
            }
            val count = dataSources.size
            indicator.count = count
            if (count > 0)
                indicator.setSelected(0)

            indicator.visibility = if (count <= 1) {
                GONE
            } else {
                VISIBLE
            }

            // The listener acts only while swiping is available. totalDataCount starts at the page
            // count including blanks, so when blanks exist the first selection finds it larger
            // than count. That selection resets it and sets the indicator through
            // showIndicatorManually; later selections skip this step.
            val onPageListener = object : ViewPager.OnPageChangeListener {
                private var totalDataCount = sources.size

                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(position: Int) {
                    if (isSwipeAvailable) {

                        ///total data validation logic
                        if (totalDataCount != count) {
                            if (totalDataCount < count) {
                                totalDataCount = count
                            }
                            if (totalDataCount > count) {
                                totalDataCount = count
                                showIndicatorManually(count, sources, position, indicator)
                            }
                        }
                        // May fire onSwipeNext and remove this listener when the selected page is
                        // a blank edge page.
                        checkToGoNext(isTheFirst, isTheEnd, position, sources, onSwipeAction, viewPagerPerformanceChart, this)
                        // On a chart page the indicator index is the page position, minus one when
                        // a leading blank page exists; for [Blank, A, B, Blank], position 2
                        // selects indicator 1.
                        if (sources[position] !is BlankFragment) {
                            indicator.setSelected(if (isTheFirst) position else position - 1)
                        }

                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {}
            }
            viewPagerPerformanceChart.addOnPageChangeListener(onPageListener)
        }

        /**
         * Fires onSwipeNext(true) when the last page is reached while a trailing blank exists, and
         * onSwipeNext(false) at page 0 while a leading blank exists. It then removes the listener,
         * so each setup of the pager fires at most once. Positions in between do nothing.
         */
        fun checkToGoNext(
            isTheFirst: Boolean,
            isTheEnd: Boolean,
            position: Int,
            sources: MutableList<Fragment>,
            onSwipeAction: OnSwipeAction?,
            viewPager: ViewPager,
            onPagerChangeListener: ViewPager.OnPageChangeListener
        ) {
            // The first top item has only a trailing blank, so only its last position counts.
            if (isTheFirst) {
                if (position == sources.size - 1) {
                    onSwipeAction?.onSwipeNext(true)
                    viewPager.removeOnPageChangeListener(onPagerChangeListener)
                }
            } else if (isTheEnd) {
                // The last top item has only a leading blank, at position 0.
                if (position == 0) {
                    onSwipeAction?.onSwipeNext(false)
                    viewPager.removeOnPageChangeListener(onPagerChangeListener)
                }
            } else {
                // A middle item has blanks at both ends, so either edge position fires.
                when (position) {
                    0 -> {
                        onSwipeAction?.onSwipeNext(false)
                        viewPager.removeOnPageChangeListener(onPagerChangeListener)
                    }
                    sources.size - 1 -> {
                        onSwipeAction?.onSwipeNext(true)
                        viewPager.removeOnPageChangeListener(onPagerChangeListener)
                    }
                    else -> {
                    }
                }
            }
        }

        //force show indicator by manually consider with items
        fun showIndicatorManually(count: Int, sources: MutableList<Fragment>, position: Int, indicator: PageIndicatorView) {
            // Works only with at least two chart pages. It finds the selected fragment among the
            // non-blank pages and selects that index, e.g. A in [Blank, A, B, Blank] gives 0; a
            // blank page gives -1 and leaves the indicator unchanged.
            if (count >= 2) {
                val currentFragment = sources[position]
                val currebtSource = mutableListOf<Fragment>()
                sources.forEach {
                    if (it !is BlankFragment) {
                        currebtSource.add(it)
                    }
                }
                val index = currebtSource.indexOf(currentFragment)
                if (index >= 0 && index < count)
                    indicator.setSelected(index)

            }
        }

        /**
         * Fills the view-by spinner from the performance view settings and selects currentFilterBy
         * before attaching the listener.
         */
        fun initFilterBySpinner(
            spinner: Spinner,
            currentFilterBy: String?,
            onItemSelected: (type: FilterByType) -> Unit
        ) {
            val performanceViewSetting = gePerformanceViewSetting()
            val filterByList =
                initFilterByList(spinner.context, performanceViewSetting)

            val adapter =
                ArrayAdapter(
                    spinner.context,
                    R.layout.item_option_spinner_performance_main,
                    filterByList
                )
            adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            spinner.adapter = adapter

            val firstCall = Ref.BooleanRef()
            spinner.onItemSelectedListener = null // stop callback when set position
            spinner.setSelection(getSelectedPosition(currentFilterBy))
            // The listener receives the same settings list that produced the labels, so it can map
            // a position back to a setting.
            spinner.onItemSelectedListener = FilterBySpinnerListener(
                firstCall,
                performanceViewSetting,
                onItemSelected
            )
        }

        /**
         * An empty mutable list when the singleton, its mobile settings or its view settings are
         * missing.
         */
        fun gePerformanceViewSetting() = DataSingletonHelper.getInstance()?.mobileOtherSetting?.performanceViewSettings ?: mutableListOf()

        /**
         * Adds one localized label for each setting whose id is by-user, by-store or by-task;
         * settings with any other id add no label.
         */
        fun initFilterByList(context: Context, sources: List<PerformanceViewSetting>): List<String> {
            val arrays = mutableListOf<String>()
            sources.forEach { item ->
                when (item.id) {
                    FilterByType.BY_USER.type -> {
                        arrays.add(context.resources.getString(R.string.by_user))
                    }
                    FilterByType.BY_STORE.type -> {
                        arrays.add(context.resources.getString(R.string.by_store))
                    }
                    FilterByType.BY_TASK.type -> {
                        arrays.add(context.resources.getString(R.string.by_task))
                    }
                }
            }

            return arrays
        }

        /**
         * Any type other than by-store or by-task, including null, gets the by-user title.
         */
        fun getSelectedByTitle(type: String?, context: Context): String {
            return when (type) {
                FilterByType.BY_STORE.type -> {
                    context.resources.getString(R.string.by_store)
                }
                FilterByType.BY_TASK.type -> {
                    context.resources.getString(R.string.by_task)
                }
                else -> {
                    context.resources.getString(R.string.by_user)
                }
            }
        }

        /**
         * Type of the first filter, or null for a null or empty list.
         */
        fun getDefaultType(filterTypeList: List<FilterType>?): String? {
            return filterTypeList?.firstOrNull()?.type
        }

        /**
         * Picks the endpoint path: the manage-target flag wins, then the store view, then the task
         * view, with the user path as the fallback.
         */
        fun getPerformanceAPI(isComingFromManageTargetScreen: Boolean, tabType: String): String {
            return if (isComingFromManageTargetScreen) "/GetUserWorkingHours"
            else if (PerformanceFragment.isStoreView(tabType)) "/GetTimelinePerformanceStore"
            else if (PerformanceFragment.isTaskView(tabType)) "/GetTimelinePerformanceSurvey"
            else "/GetTimelinePerformanceUser"
        }

        /**
         * Lists the filter names, selects the filter with currentGroupType (index 0 when absent)
         * and then attaches the listener with the same sources.
         */
        fun initGroupFilterSpinner(
            spinner: Spinner,
            currentGroupType: String?,
            sources: List<FilterType>,
            onItemSelected: (filterType: String?) -> Unit
        ) {
            val groupFilterTypeTitle = initGroupFilterTitle(sources)
            val adapterFilterType =
                ArrayAdapter(spinner.context, R.layout.item_option_spinner_performance_main, groupFilterTypeTitle)
            adapterFilterType.setDropDownViewResource(R.layout.item_spinner_dropdown)
            spinner.adapter = adapterFilterType

            val firstCall = Ref.BooleanRef()
            spinner.setSelection(getSelectedGroupPosition(currentGroupType, sources))
            spinner.onItemSelectedListener = GroupFilterSpinnerListener(
                firstCall,
                sources,
                onItemSelected
            )
        }

        /**
         * Names in source order; filters with a null name are left out.
         */
        fun initGroupFilterTitle(sources: List<FilterType>): MutableList<String> {
            val options = mutableListOf<String>()
            sources.forEach { item ->
                item.name?.let {
                    options.add(it)
                }
            }
            return options
        }

        /**
         * Builds the option list for the tab, selects currentPerformanceSelectType and attaches
         * the listener with that same list.
         */
        fun initOptionSpinner(
            spinner: Spinner,
            currentPerformanceSelectType: PerformanceSelectType?,
            tabType: String,
            showAchievement: Boolean,
            onItemSelected: (type: PerformanceSelectType?) -> Unit
        ) {
            val performanceSelectType = initOptionSpinnerSources(
                tabType,
                showAchievement
            )
            val performanceSelectTitle = initOptionSpinnerTitle(performanceSelectType, spinner.context)

            val adapterFilterType =
                ArrayAdapter(
                    spinner.context,
                    R.layout.item_option_spinner_performance_main,
                    performanceSelectTitle
                )
            adapterFilterType.setDropDownViewResource(R.layout.item_spinner_dropdown)
            spinner.adapter = adapterFilterType

            val firstCall = Ref.BooleanRef()
            // indexOf gives -1 for a null or absent type, and coerceAtLeast turns that into the
            // first entry.
            spinner.setSelection(performanceSelectType.indexOf(currentPerformanceSelectType).coerceAtLeast(0))
            spinner.onItemSelectedListener = OptionSpinnerListener(
                firstCall,
                onItemSelected,
                performanceSelectType
            )
        }

        /**
         * The options depend on the tab type string: only "0", "4" and "8" yield entries, and any
         * other value gives an empty list. Achievements sits between Activities and Work and
         * appears only when showAchievement is true.
         */
        fun initOptionSpinnerSources(
            selectedType: String,
            showAchievement: Boolean
        ): MutableList<PerformanceSelectType> {
            val options = mutableListOf<PerformanceSelectType>()
            when (selectedType) {
                "0" -> {
                    options.add(PerformanceSelectType.Activities)
                    if (showAchievement)
                        options.add(PerformanceSelectType.Achievements)
                    options.add(PerformanceSelectType.Work)
                }
                "4" -> {
                    options.add(PerformanceSelectType.Activities)
                }
                "8" -> {
                    options.add(PerformanceSelectType.ByQuota)
                    options.add(PerformanceSelectType.ByManager)
                    options.add(PerformanceSelectType.ByQuotaManager)
                }
            }
            return options
        }

        /**
         * One string resource per option, in the same order as sources, so spinner positions map
         * back to the option list.
         */
        fun initOptionSpinnerTitle(
            sources: List<PerformanceSelectType>,
            context: Context
        ): MutableList<String> {
            val options = mutableListOf<String>()
            sources.forEach { item ->
                when (item) {
                    PerformanceSelectType.Activities -> {
                        options.add(context.getString(R.string.activities))
                    }
                    PerformanceSelectType.Achievements -> {
                        options.add(context.getString(R.string.achievements))
                    }
                    PerformanceSelectType.Work-> {
                        options.add(context.getString(R.string.work))
                    }
                    PerformanceSelectType.ByQuota -> {
                        options.add(context.getString(R.string.option_quota))
                    }
                    PerformanceSelectType.ByManager -> {
                        options.add(context.getString(R.string.option_manager))
                    }
                    PerformanceSelectType.ByQuotaManager -> {
                        options.add(context.getString(R.string.option_quota_manager_wise))
                    }
                }
            }

            return options
        }

        /**
         * Hides the filter-setting view in achievement mode. Otherwise a click opens a new filter
         * dialog through the hosting activity's FragmentManager, and a dialog that already exists
         * receives the new sub and vertical filter lists and selections at once.
         */
        fun initFilterSetting(
            llFilterSetting: View?,
            context: Context?,
            currentSelectedType: String?,
            refreshFilter: ((groupType: FilterByType) -> Unit),
            filterTypeList: List<FilterType>,
            selectGroup: ((groupType: String?, subType: String?) -> Unit),
            verticalFilterItem: List<FilterType>,
            selectedSubType: String?,
            verticalType: String?,
            isAchievementMode: Boolean?
        ) {
            if (isAchievementMode == true) {
                llFilterSetting?.visibility = GONE
                return
            }
            llFilterSetting?.setOnClickListener {
                // When the context is not an AppCompatActivity, the click does nothing.
                val activity = context as? AppCompatActivity

                activity?.supportFragmentManager?.let {
                    showFilterSettingDialog(it,
                        currentSelectedType,
                        refreshFilter,
                        filterTypeList,
                        selectGroup,
                        verticalFilterItem,
                        selectedSubType,
                        verticalType)

                }
            }

            // This update runs on every call, not only on a click, so a dialog kept in
            // settingFilterDialog shows the latest filter data.
            settingFilterDialog?.let {
                it.subFilterTypeList = filterTypeList
                it.verticalFilterItem = verticalFilterItem
                it.subFilterTypeSelected = selectedSubType
                it.verticalTypeSelected = verticalType
                it.notifySubFilterDataChange()
            }

        }

        /**
         * Creates a new dialog from the given state, stores it in settingFilterDialog in place of
         * any earlier one, and shows it with an empty tag.
         */
        fun showFilterSettingDialog(fragmentManager: FragmentManager, currentSelectedType: String?,
                                    refreshFilter: ((groupType: FilterByType) -> Unit),
                                    filterTypeList: List<FilterType>,
                                    selectGroup: ((groupType: String?, subType: String?) -> Unit),
                                    verticalFilterItem: List<FilterType>,
                                    selectedSubType: String?,
                                    verticalType: String?
        ) {
            settingFilterDialog =  PerformanceFilterSettingDialog(
                currentSelectedType,
                refreshFilter,
                filterTypeList,
                selectGroup,
                verticalFilterItem,
                selectedSubType,
                verticalType)
            settingFilterDialog?.show(fragmentManager, "")
        }

        /**
         * Works like initGroupFilterSpinner but for vertical filters; titles come from
         * initGroupFilterTitle and null names are skipped.
         */
        fun initVerticalFilterSpinner(
            spinner: Spinner,
            currentVerticalFilterType: String?,
            sources: List<FilterType>,
            onItemSelected: (filterType: String) -> Unit
        ) {
            val verticalTypeTitle = initGroupFilterTitle(sources)
            val adapterFilterType =
                ArrayAdapter(spinner.context, R.layout.item_option_spinner_performance_main, verticalTypeTitle)
            adapterFilterType.setDropDownViewResource(R.layout.item_spinner_dropdown)
            spinner.adapter = adapterFilterType

            val firstCall = Ref.BooleanRef()
            spinner.setSelection(getSelectedGroupPosition(currentVerticalFilterType, sources))
            spinner.onItemSelectedListener = VerticalFilterSpinnerListener(
                firstCall,
                sources,
                onItemSelected
            )
        }

        fun updateSelectedFilterText(tvSelectedType: TextView?,
                                     selectedFilter: String?,
                                     selectedAchievementSubType: String?,
                                     subFilters: List<FilterType>,
                                     selectedVerticalType: String?,
                                     verticalFilter: List<FilterType>?) {

            // Writes nothing when the TextView or its context is null.
            tvSelectedType?.let {
                it.context?.let { context ->
                    var selecteTypeName = getSelectedByTitle(selectedFilter, context)
                    // Builds "<filter-by title>", with ", <sub filter name>" appended only when the
                    // sub filter type is found. ", <vertical name>" is
                    // appended only when a vertical type is set and found in verticalFilter.
                    var filterByTitle = selecteTypeName
                    getSelectedSubFilterTitle(selectedAchievementSubType, subFilters)?.let { subTitle ->
                        filterByTitle = "$filterByTitle, $subTitle"
                    }
                    selectedVerticalType?.let { vertical ->
                        getSelectedSubFilterTitle(vertical, verticalFilter)?.let { firstTitle ->
                            filterByTitle = "$filterByTitle, $firstTitle"
                        }
                    }

                    it.text = filterByTitle
                }

            }
        }

        /**
         * Colours a sortable header and sets its arrow. A header counts as active when its itemId
         * equals state.sortBy, which also holds when both are null. Active headers use
         * green_light_2 and others use black_light_2.
         */
        fun TextView?.sortUI(
            ivAsc: ImageView?,
            itemId: String?,
            state: PerformanceSortModel?
        ) {
            val shouldSetActivated = state?.sortBy == itemId
            this?.let {
                it.context?.let {
                    this?.textColor = it.resources.getColor(
                        if (shouldSetActivated) R.color.green_light_2 else R.color.black_light_2
                    )
                }
            }
            // Inactive headers, and active headers whose sortType is NONE or null, show the
            // default sort icon; each of the other two sort types loads its own drawable.
            ivAsc?.let { imageView ->
                this?.let {
                    it.context?.let { context ->
                        if (shouldSetActivated) {
                            val sortType = state?.sortType
                            when (sortType) {
                                NumberSortType.DECREASE -> {
                                    Glide.with(context)
                                        .load(R.drawable.ic_increase)
                                        .into(imageView)
                                }
                                NumberSortType.INCREASE -> {
                                    Glide.with(context)
                                        .load(R.drawable.ic_decrease)
                                        .into(imageView)
                                }
                                else -> {
                                    Glide.with(context)
                                        .load(R.drawable.ic_default_sort)
                                        .into(imageView)
                                }
                            }
                        } else {
                            Glide.with(context)
                                .load(R.drawable.ic_default_sort)
                                .into(imageView)
                        }
                    }

                }

            }
        }

        /**
         * Returns the next sort state after a tap on column itemId. Tapping the active column
         * swaps DECREASE and INCREASE (NONE or null becomes DECREASE) and changes the passed
         * object in place. Tapping another column creates a new model with DECREASE. E.g. three
         * taps on one column give DECREASE, INCREASE, DECREASE.
         */
        fun getSortModel(state: PerformanceSortModel?, itemId: String?): PerformanceSortModel? {
            return if (state != null && state.sortBy == itemId) {
                val sortType = when (state.sortType) {
                    NumberSortType.DECREASE -> NumberSortType.INCREASE
                    NumberSortType.INCREASE -> { NumberSortType.DECREASE }
                    NumberSortType.NONE, null -> NumberSortType.DECREASE
                }
                state.apply {
                    this.sortType = sortType
                }
            } else {
                PerformanceSortModel(
                    sortBy = itemId,
                    sortType = NumberSortType.DECREASE
                )
            }
        }

        /**
         * Runs sortItems in a coroutine on the main dispatcher and passes the result to callback
         * there; this call returns before the callback runs.
         */
        fun MutableList<GraphDataModel>?.sortItemsResult(
            sortModel: PerformanceSortModel?,
            columnSourceId: MutableList<String?>?,
            viewTotal: Boolean,
            achievements: List<AchievementNamedItem>?,
            callback: (mutableList: MutableList<GraphDataModel> ?) -> Unit
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                callback.invoke(sortItems(this@sortItemsResult, sortModel, columnSourceId, viewTotal, achievements))
            }
        }

        /**
         * Orders the data rows by the column whose id is sortModel.sortBy and keeps all other rows
         * above them, in their original order. A null model or input, or a sortBy absent from
         * columnSourceId, returns input itself. Otherwise a new list is returned and input is not
         * reordered.
         */
        suspend fun sortItems(
            input: MutableList<GraphDataModel>?,
            sortModel: PerformanceSortModel?,
            columnSourceId: MutableList<String?>?,
            viewTotal: Boolean,
            achievements: List<AchievementNamedItem>?
        ): MutableList<GraphDataModel> ?{
            if (sortModel == null || input == null) return input

            val sortColumnIndex = columnSourceId?.indexOf(sortModel.sortBy) ?: -1

            if (sortColumnIndex >= 0) {
                val firstItem = mutableListOf<GraphDataModel>() //store total row at the top
                val items = mutableListOf<GraphDataModel>() //store actual data
                // A row is sorted when its viewType is the normal or target one and it is either
                // not a total row or, with viewTotal set, has an empty id. E.g. with viewTotal
                // false a normal row with id "0" stays on top; with viewTotal true a normal row
                // with a null id is sorted.
                input.forEach {
                    //prevent user data sort
                    if ((it.isNormalData()
                            || it.isTargetData()) && (!isTotal(it) || it.isUserData(viewTotal))) {
                        items.add(it)
                    } else {
                        // other case just add to top
                        firstItem.add(it)
                    }
                }

                val itemToSort = items
                // Values come from getSortValue. compareBy counts a null value as smaller than any
                // number, so rows without a value go first when increasing and last when
                // decreasing. sortWith is stable, so equal values keep their order, and NONE
                // leaves the rows as they are.
                when (sortModel.sortType) {
                    NumberSortType.DECREASE -> {
                        if (itemToSort.size > 1)
                            itemToSort.sortWith(compareByDescending<GraphDataModel> { getSortValue(it, sortColumnIndex, achievements) })
                    }
                    NumberSortType.INCREASE -> {
                        if (itemToSort.size > 1)
                        itemToSort.sortWith(compareBy<GraphDataModel> { getSortValue(it, sortColumnIndex, achievements) })
                    }
                    else -> {

                    }
                }

                // Top rows first, then the sorted rows.
                return mutableListOf<GraphDataModel>().apply {
                    addAll(firstItem)
                    addAll(items)
                }
            }
            return input
        }

        fun getSortValue(model: GraphDataModel?, sortColumnIndex: Int, achievements: List<AchievementNamedItem>?) : Double? {
            model?.contentRecord?.let { contentRecord ->
                val number = contentRecord[sortColumnIndex]
                number?.let {
                    // E.g. "08:30" gives 510.0, "08:00-17:30" gives 570.0 and "3/4" gives 0.75,
                    // while "2K" gives 2000.0 when the remaining "2" parses as 2.
                    return if (isHaveToReformat(it)) {
                        when {
                            isUseK(it) -> {
                                convertUseKToNumber(it)
                            }
                            it.isDateFormat() -> {
                                it.convertDateToMinutes()
                            }
                            it.isDateDuration() -> {
                                it.convertDateDurationToMinutes()
                            }
                            it.isNumberPerNumber() -> {
                                it.convertNumberPerNumber()
                            }
                            it.isPercentage() -> {
                                it.convertPercentageToDouble()
                            }
                            else -> {
                                NumberFormatHelper.convertToUSFormat(it)?.toDoubleOrNull()
                            }
                        }
                    } else {
                        number.toDoubleOrNull()
                    }
                }
            }
            //Can not found sort value from recorded total (column) need to find from each property of object.
            if (model.isTargetData()) {
                return model.getTargetValue(sortColumnIndex, achievements)
            }
            return null
        }

        /**
         * A row is a total row when its id is null, empty, "0" or "-1", unless it is flagged as
         * unknown.
         */
        fun isTotal(model: GraphDataModel?): Boolean {
            return ((model?.id.isNullOrEmpty() || model?.id == "0"|| model?.id == "-1")) && !isUnknow(model)
        }

        /**
         * Only the exact string "1" marks a row as unknown.
         */
        fun isUnknow(model: GraphDataModel?): Boolean {
            return model?.isUnknow == "1"
        }

        /**
         * Non-null achievement names, in order; null names are skipped.
         */
        fun getHeaderText(achievements: List<AchievementNamedItem>?): MutableList<String> {
            val list = mutableListOf<String>()
            achievements?.forEach {
                it.name?.let { name ->
                    list.add(name)
                }
            }
            return list
        }

        /**
         * sortItems and getSortValue treat viewType 15 as target data; a null row never counts.
         */
        fun GraphDataModel?.isTargetData(): Boolean {
            return this?.viewType == 15
        }

        fun GraphDataModel?.isNormalData(): Boolean {
            return this?.viewType == 11
        }

        /**
         * True only when isForTeam is set and the row's id is null or empty; with isForTeam set, a
         * null row also counts.
         */
        fun GraphDataModel?.isUserData(isForTeam: Boolean): Boolean {
            return isForTeam && this?.id.isNullOrEmpty()
        }

        //Target value not included in contentRecord, so need to assign value manually.
        fun GraphDataModel?.getTargetValue(sortColumnIndex: Int, achievements: List<AchievementNamedItem>?): Double? {
            // Looks up the achievement at sortColumnIndex, so the achievements list is expected to
            // line up with the table columns. Its id selects which row field to read, and an
            // unknown id gives null. The field text is then parsed with the same order of forms as
            // getSortValue.
            achievements?.let {
                val achievementId = it[sortColumnIndex].id
                val string = when (achievementId) {
                    "incentive" -> {
                        this?.incentive
                    }
                    "incentive_data" -> {
                        this?.incentive_data
                    }
                    "prev_qty" -> {
                        this?.prev_qty
                    }
                    "achieve" -> {
                        this?.achieve
                    }
                    "target" -> {
                        this?.target
                    }
                    "prev_sale" -> {
                        this?.prev_sale
                    }
                    "act" -> {
                        this?.act
                    }
                    "qty" -> {
                        this?.qty
                    }
                    "sale" -> {
                        this?.sale
                    }
                    "task" -> {
                        this?.task
                    }
                    "pending_data" -> {
                        this?.pending_data
                    }
                    "incentive_model_wise" -> {
                        this?.incentiveModelWise
                    }
                    "rejected_data" -> {
                        this?.rejected_data
                    }
                    "incentive_target" -> {
                        this?.incentiveTarget
                    }
                    "approved_data" -> {
                        this?.approved_data
                    }
                    else -> {
                        null
                    }
                }
                string?.let { target ->
                    return if (isHaveToReformat(target)) {
                        when {
                            isUseK(target) -> {
                                convertUseKToNumber(target)
                            }
                            target.isDateFormat() -> {
                                target.convertDateToMinutes()
                            }
                            target.isDateDuration() -> {
                                target.convertDateDurationToMinutes()
                            }
                            target.isNumberPerNumber() -> {
                                target.convertNumberPerNumber()
                            }
                            target.isPercentage() -> {
                                target.convertPercentageToDouble()
                            }
                            else -> {
                                NumberFormatHelper.convertToUSFormat(target)?.toDoubleOrNull()
                            }
                        }
                    } else {
                        target.toDoubleOrNull()
                    }
                }
            }
            return null
        }

        fun isHaveToReformat(value: String): Boolean {
            return value.contains(".") || value.contains(",") || value.contains(" ") || isUseK(value) || value.isDateFormat() || value.isDateDuration()
                    || value.isNumberPerNumber() || value.isPercentage()
        }

        /**
         * Looks only for the upper-case letters K, M, B or T anywhere in the text.
         */
        fun isUseK(value: String): Boolean {
            return value.contains("K") || value.contains("M") || value.contains("B") || value.contains("T")
        }

        fun convertUseKToNumber(value: String): Double? {
            return when {
                value.contains("K") -> {
                    val numberUS = value.replace("K", "")
                    NumberFormatHelper.convertToUSFormat(numberUS)?.toDoubleOrNull()?.times(1000)
                }
                value.contains("M") -> {
                    val numberUS = value.replace("M", "")
                    NumberFormatHelper.convertToUSFormat(numberUS)?.toDoubleOrNull()?.times(1000000)
                }
                value.contains("B") -> {
                    val numberUS = value.replace("B", "")
                    NumberFormatHelper.convertToUSFormat(numberUS)?.toDoubleOrNull()?.times(1000000000)
                }
                value.contains("T") -> {
                    val numberUS = value.replace("T", "")
                    NumberFormatHelper.convertToUSFormat(numberUS)?.toDoubleOrNull()?.times(1000000000000)
                }
                else -> {
                    null
                }
            }
        }

        /**
         * Matches a 24-hour HH:mm time, with two-digit hours from 00 to 23 and minutes from 00 to
         * 59. Pattern.matches needs the whole string to match, so "8:30" and "24:00" fail.
         */
        fun String?.isDateFormat(): Boolean {
            val regex = "^(0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]$"
            return Pattern.matches(regex, this)
        }

        /**
         * Minutes since midnight, e.g. "08:30" gives 8 * 60 + 30 = 510.0. A non-numeric part
         * counts as 0, and text without a colon gives null.
         */
        fun String?.convertDateToMinutes(): Double? {
            var min: Double? = null
            try {
                this?.let {
                    val splited = it.split(":")
                    if (splited.size >= 2) {
                        val hours = splited[0].toIntOrNull() ?: 0
                        val minutes = splited[1].toIntOrNull() ?: 0
                        min = (hours * 60 + minutes).toDouble()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return min
        }

        /**
         * Two HH:mm times joined by a hyphen with no spaces, e.g. "08:00-17:30".
         */
        fun String?.isDateDuration(): Boolean {
            val regex = "^(0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]-(0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]$"
            return Pattern.matches(regex, this)
        }

        /**
         * End minus start in minutes: "08:00-17:30" gives 1050 - 480 = 570.0, and a range that
         * crosses midnight, such as "22:00-06:00", gives 360 - 1320 = -960.0.
         */
        fun String?.convertDateDurationToMinutes(): Double? {
            var duration: Double? = null
            try {
                this?.let {
                    val splited = it.split("-")
                    if (splited.size >= 2) {
                        val timeStart = splited[0].convertDateToMinutes() ?: 0.0
                        val timeEnd = splited[1].convertDateToMinutes() ?: 0.0
                        duration = timeEnd - timeStart
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return duration
        }

        /**
         * Digits, a slash and digits as the whole string, e.g. "3/4"; decimals and signs do not
         * match.
         */
        fun String?.isNumberPerNumber(): Boolean {
            val regex = "\\d+\\/\\d+"
            return Pattern.matches(regex, this)
        }

        /**
         * Divides the first number by the second as doubles, so "3/4" gives 0.75. Double division
         * does not throw, so a zero divisor yields Infinity, or NaN for "0/0".
         */
        fun String?.convertNumberPerNumber(): Double? {
            var result: Double? = null
            try {
                this?.let {
                    val splited = it.split("/")
                    if (splited.size >= 2) {
                        val number1 = splited[0].toDoubleOrNull() ?: 0.0
                        val number2 = splited[1].toDoubleOrNull() ?: 0.0
                        result = number1 / number2
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return result
        }

        /**
         * Digits with an optional decimal part, followed by a percent sign, e.g. "12.5%"; a comma
         * decimal or a space before the sign does not match.
         */
        fun String?.isPercentage(): Boolean {
            val regex = "^\\d+(?:\\.\\d+)?%$"
            return Pattern.matches(regex, this)
        }

        /**
         * Names of the corporates, skipping null or blank ones; a null list gives an empty list.
         */
        fun MutableList<CorporateModel>?.corporateString(): MutableList<String>  {
            val list = mutableListOf<String>()
            this?.forEach {
                val name = it.name
                if (!name.isNullOrBlank()) {
                    list.add(name)
                }
            }

            return list
        }

        /**
         * True only for the by-user view, and only when DataSingletonHelper holds more than one
         * corporate.
         */
        fun isShowCorporateSpinner(filterByType: String?): Boolean  {
            if (filterByType == FilterByType.BY_USER.type) {
                DataSingletonHelper.getInstance().corporates()?.let {
                    if (it.isNotEmpty()
                        && (DataSingletonHelper.getInstance().corporates()?.size ?: 0) > 1) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Takes the number before the percent sign, passes it through
         * NumberFormatHelper.convertToUSFormat and parses it, so "12.5%" gives 12.5 when the
         * captured "12.5" is kept as is. The value stays on a 0 to 100 scale and is not divided by
         * 100. Blank text gives null.
         */
        fun String?.convertPercentageToDouble(): Double? {
            var result: Double? = null
            try {
                this?.let { percentage ->
                    if (percentage.isNotBlank()) {
                        val regex = "^(\\d+(?:\\.\\d+)?)%$".toRegex()
                        val rate =
                            regex.find(percentage)?.groupValues?.get(1)
                        result = NumberFormatHelper.convertToUSFormat(rate)?.toDoubleOrNull()
                    }
                }
            } catch (ex: Exception) {

            }
            return result
        }

        /**
         * Hides the ranking row when user is null. Otherwise it fills the avatar, name, score,
         * ranking and band, and colours the band text when bandColor is set and
         * AuditHelper.parseColor returns a value.
         */
        fun initRankingUser(user: RankingUser?,
                            holder: PerformanceManagerAdapter.PerformanceHeaderViewHolder?) {
            holder?.llRankingUser?.visibility = if (user == null) GONE else VISIBLE
            user?.let {
                holder?.ivAvatar?.loadPhoto(it.avatar, it.userAvatarName)
                holder?.tvRankingUserName?.text = it.name
                holder?.tvScore?.text = it.score
                holder?.tvRanking?.text = it.ranking
                holder?.tvBand?.text = it.band
                it.bandColor?.let { str ->
                    AuditHelper.parseColor(str)?.let { color ->
                        holder?.tvBand?.textColor = color.toInt()
                    }
                }

            }
        }

    }

}
