/*
 * Sets up a full-screen dialog with three filter spinners: a main "filter by" spinner, a group
 * spinner and a vertical spinner, all wired through PerformanceHelper. The group and vertical
 * choices start from subFilterTypeSelected and verticalTypeSelected and are written back into
 * those fields by each spinner's callback. Submit passes both current values to selectGroup and
 * closes. A change in the main spinner goes straight to refreshFilter, and the caller can then
 * replace the lists and call notifySubFilterDataChange to rebuild the two lower spinners.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.DialogFragment

import com.torraro.retail.helpers.PerformanceHelper
import com.torraro.retail.models.FilterByType
import com.torraro.retail.models.performance.FilterType

import com.torraro.retail.R

class PerformanceFilterSettingDialog(
    private var filterByType: String? = null,
    val refreshFilter: ((type: FilterByType) -> Unit)? = null,
    var subFilterTypeList: List<FilterType>? = null,
    private val selectGroup: ((groupFilter: String?, categoryFilter: String?) -> Unit)? = null,
    var verticalFilterItem: List<FilterType>? = null,
    var subFilterTypeSelected: String? = null,
    var verticalTypeSelected: String? = null
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_performance_filter_setting, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates has lost its filters and callbacks, so it closes.
        if (savedInstanceState != null) dismiss()
        // The style has to be set here in onCreate, before the dialog window is built, or it has
        // no effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogNoAnimationTransFullscreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        events()
    }

    /**
     * Runs from onViewCreated because every step uses requireView(), which throws if no view
     * exists yet.
     */
    fun events() {
        initMainFilter()
        initSubFilter()
        initVerticalFilter()
        requireView().findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
        }
        // Cancel closes without calling selectGroup, so the caller only learns of choices made
        // before submit.
        requireView().findViewById<TextView>(R.id.tv_submit)?.setOnClickListener {
            selectGroup?.invoke(subFilterTypeSelected, verticalTypeSelected)
            dismiss()
        }
    }

    /**
     * Must be called only while the view exists, since both init methods use requireView().
     */
    fun notifySubFilterDataChange() {
        initSubFilter()
        initVerticalFilter()
    }


    /**
     * The main spinner's callback is not stored anywhere here: each pick is forwarded at once to
     * refreshFilter, or dropped when that is null.
     */
    fun initMainFilter() {
        PerformanceHelper.initFilterBySpinner(requireView().findViewById(R.id.spinner_filter_by), filterByType) { type ->
            refreshFilter?.invoke(type)
        }
    }

    fun initSubFilter() {
        // A null list skips the spinner setup completely, leaving it as the layout or an earlier
        // call left it.
        subFilterTypeList?.also { groupList ->
            if (requireView().findViewById<AppCompatSpinner>(R.id.spinner_group_filter) == null) return
            PerformanceHelper.initGroupFilterSpinner(
                requireView().findViewById(R.id.spinner_group_filter),
                subFilterTypeSelected,
                groupList
            ) {
                subFilterTypeSelected = it
            }
        }
    }

    fun initVerticalFilter() {
        verticalFilterItem?.also { list ->
            if (requireView().findViewById<AppCompatSpinner>(R.id.spinner_vertical_filter) == null) return
            PerformanceHelper.initVerticalFilterSpinner(
                requireView().findViewById(R.id.spinner_vertical_filter),
                verticalTypeSelected,
                list
            ) {
                verticalTypeSelected = it
            }
            requireView().findViewById<LinearLayout>(R.id.ll_vertical_filter)?.apply {
                // Inside this block the list is non-null, so the row is hidden only for an empty
                // list, for example listOf() gives GONE and a one-item list gives VISIBLE. A null
                // list never reaches this line.
                visibility =
                    if (verticalFilterItem?.isNullOrEmpty() == false) View.VISIBLE else View.GONE
            }
        }
    }

}
