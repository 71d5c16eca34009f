/*
 * Shows a bottom sheet with two lists, order statuses and a day choice, and reports the choice
 * when Apply is tapped. The caller fills it with setData and setDataDate and registers any of the
 * three apply listeners. Status choices are kept in isCheck on the caller's own POStatusModel
 * objects, while day taps come back through selectedDate. The ids checked when setData last ran
 * are kept in listId, so closing or dismissing the sheet puts the status checks back to that
 * state. setData must have run before the sheet is closed or dismissed, since both walk
 * listStatus.
 */
package com.torraro.retail.masan.questions.timelines

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.masan.questions.timelines.adapters.POFilterDateAdapter
import com.torraro.retail.masan.questions.timelines.adapters.POStatusAdapter
import com.torraro.retail.masan.questions.timelines.models.DataDateModel
import com.torraro.retail.masan.questions.timelines.models.POStatusModel
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BottomSheetFilterStatus(context: Context) : BottomSheetDialog(context),
    POFilterDateAdapter.SelectedDateListener {

    /**
     * Held by reference, so check changes made in the sheet land on the caller's objects.
     */
    private var listStatus: List<POStatusModel>? = null
    private var listDateFilter: MutableList<POStatusModel>? = null
    private lateinit var statusAdapter: POStatusAdapter
    private lateinit var filterDateAdapter: POFilterDateAdapter
    /**
     * Ids that were checked when setData last ran. Both the close button and dismiss restore the
     * checks from this snapshot.
     */
    private val listId = ArrayList<String>()
    private var onApplyListener: OnApplyListener? = null
    private var onApplyOptionMenuListener: OnApplyOptionMenuListener? = null
    private var onApplyDateRangeListener: ((ArrayList<POStatusModel>?, String?, String?) -> Unit)? = null
    /**
     * Id of the chosen day entry: "0" all, "1" today, "2" yesterday. It starts as all.
     */
    private var date_filter = "0"

    init {

        setContentView(
            LayoutInflater.from(context).inflate(
                R.layout.bottom_sheet_filter_status,
                null
            )
        )
        initView()
        initAdapter(context)

    }

    private fun initView() {
        // Close hides the sheet and undoes unapplied status changes by checking exactly the ids in
        // listId.
        findViewById<TextView>(R.id.tv_lose)?.setOnClickListener {
            hide()
            listStatus!!.forEach {
                it.isCheck = listId.contains(it.id)
            }

        }
        findViewById<TextView>(R.id.tv_apply)?.setOnClickListener {
            // Each registered listener gets the same choice in its own form: the raw id, the list
            // with a DataDateModel, or a date range.
            onApplyListener?.onApply(date_filter)
            onApplyOptionMenuListener?.onApply(listStatus, DataDateModel(date_filter))
            onApplyDateRangeListener?.let { listener ->
                val day = filterDay(date_filter)
                // Both ends of the range are the same day, so "2" gives yesterday as both from and
                // to. The new ArrayList holds the same model objects as listStatus.
                listener(listStatus?.let { ArrayList(it) }, day, day)
            }
            hide()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Dismissing by any route also restores the checks saved in listId, after the dialog
        // itself is gone.
        listStatus!!.forEach {
            it.isCheck = listId.contains(it.id)
        }
    }

    private fun initAdapter(context: Context) {
        statusAdapter = POStatusAdapter()
        findViewById<RecyclerView>(R.id.rv_status)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_status)?.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_status)?.adapter = statusAdapter
        filterDateAdapter = POFilterDateAdapter()
        // Day taps on the date list come back to selectedDate on this sheet.
        filterDateAdapter.setSelectedDateListener(this)
        findViewById<RecyclerView>(R.id.rv_date)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_date)?.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_date)?.adapter = filterDateAdapter
    }

    fun setData(listStatus: List<POStatusModel>?) {
        this.listStatus = listStatus
        // The snapshot is rebuilt from scratch. With a null list it stays empty and the adapter
        // keeps its old rows.
        listId.clear()
        listStatus?.let {
            it.forEach { status ->
                if (status.isCheck) {
                    listId.add(status.id)
                }
            }
            statusAdapter.updateData(it)
            statusAdapter.notifyDataSetChanged()
        }
    }

    fun setDataDate(date_filter: String) {
        // The three day entries are made anew on each call, so earlier checks on them never carry
        // over.
        listDateFilter = ArrayList()
        val todayDate = POStatusModel().apply {
            this.id = "1"
            this.status_name = context?.resources?.getString(R.string.today)
        }
        listDateFilter?.add(todayDate)
        val yesterdayDate = POStatusModel().apply {
            this.id = "2"
            this.status_name = context?.resources?.getString(R.string.yesterday)
        }
        listDateFilter?.add(yesterdayDate)
        val allDate = POStatusModel().apply {
            this.id = "0"
            this.status_name = context?.resources?.getString(R.string.all)
        }
        listDateFilter?.add(allDate)

        // Stored even when it matches none of "1", "2" or "0". In that case no entry shows
        // checked, but Apply still reports this id.
        this.date_filter = date_filter
        listDateFilter?.let { list ->
            list.forEach {
                if (it.id == date_filter) {
                    it.isCheck = true
                }
            }
            filterDateAdapter.updateData(list)
            filterDateAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Single choice: only the entry with the tapped id stays checked, and the new id is used at
     * the next Apply. setDataDate must have run first to build listDateFilter.
     */
    override fun selectedDate(id: String) {
        this.date_filter = id
        listDateFilter!!.forEach { date ->
            date.isCheck = date.id == id
        }
        filterDateAdapter.notifyDataSetChanged()
    }

    /**
     * There are three overloads, told apart by parameter type. Each fills its own field, so all
     * three can be active at once.
     */
    fun setOnApplyListener(onApplyListener: OnApplyListener) {
        this.onApplyListener = onApplyListener
    }

    fun setOnApplyListener(onApplyOptionMenuListener: OnApplyOptionMenuListener) {
        this.onApplyOptionMenuListener = onApplyOptionMenuListener
    }

    /**
     * Apply hands over the status list (with its checks) and the chosen day as a yyyy-MM-dd range
     * (from, to); "All" gives no range (null, null).
     */
    fun setOnApplyListener(onApplyDateRangeListener: (ArrayList<POStatusModel>?, String?, String?) -> Unit) {
        this.onApplyDateRangeListener = onApplyDateRangeListener
    }

    /**
     * The day a date entry stands for: "1" today, "2" yesterday; null for "0" (all) or an unknown id.
     */
    private fun filterDay(dateFilter: String): String? {
        // Calendar.add carries over month and year limits, so yesterday on the first of a month is
        // the last day of the month before. Locale.US keeps the digits ASCII whatever the device
        // locale.
        val calendar = Calendar.getInstance()
        when (dateFilter) {
            "1" -> {}
            "2" -> calendar.add(Calendar.DAY_OF_YEAR, -1)
            else -> return null
        }
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
    }

    interface OnApplyListener {
        fun onApply(dateFilter: String)
    }

    /**
     * Apply with the status list and the chosen date entry (its id in fromDate).
     */
    interface OnApplyOptionMenuListener {
        fun onApply(data: List<POStatusModel>?, dataDateModel: DataDateModel?)
    }

}
