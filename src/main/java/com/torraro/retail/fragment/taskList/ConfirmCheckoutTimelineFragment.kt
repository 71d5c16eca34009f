/*
 * Full-screen dialog shown before check-out that displays the store, address and current time. The
 * user can confirm only once all required tasks for the check-in are done. onViewCreated runs
 * init, which fills the header and chooses between the Confirm button and a list of pending tasks.
 * It then runs checkDisplayTaskOnly, which can hide the header and Confirm afterward. Callbacks
 * come in through the constructor: confirmClick on Confirm, onTaskClick when a pending task is
 * tapped, and the dialog dismisses itself in both cases.
 */
package com.torraro.retail.fragment.taskList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.fragment.taskList.adapter.RequiredTaskAdapter
import com.torraro.retail.helpers.CheckInHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ConfirmCheckoutTimelineFragment(
    private val storeName: String? = null,
    private val address: String? = null,
    private val checkInTime: String? = null,
    private var isDisplayTaskOnly: Boolean = false,
    val onTaskClick: (() -> Unit)? = null,
    private val confirmClick: (() -> Unit)? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the full-screen dialog style; it has to be set in onCreate, before the dialog is
        // built.
        setStyle(STYLE_NORMAL, R.style.style_dialog_full_screen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_confirm_checkout_time_line, container, true)
    }

    /**
     * Order matters: checkDisplayTaskOnly runs after init, so its hiding overrides the visibility
     * init chose.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        checkDisplayTaskOnly()
    }

    private fun init() {
        storeName?.let {
            requireView().findViewById<TextView>(R.id.tvStoreName)?.text = it
        }
        // Name and address rows are hidden when their value is null or blank, so a blank value is
        // written but not shown.
        requireView().findViewById<TextView>(R.id.tvStoreName)?.visibility =
            if (storeName.isNullOrBlank()) View.GONE else View.VISIBLE

        address?.let {
            requireView().findViewById<TextView>(R.id.tvAddress)?.text = it
        }
        requireView().findViewById<TextView>(R.id.tvAddress)?.visibility =
            if (address.isNullOrBlank()) View.GONE else View.VISIBLE

        // Shows the device's current time as HH:mm when the dialog opens, not checkInTime.
        requireView().findViewById<TextView>(R.id.tvTime)?.text = getCurrentTime()

        requireView().findViewById<RelativeLayout>(R.id.rlCancel).let {
            it.setOnClickListener {
                dismiss()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlConfirm).let {
            it.setOnClickListener {
                // The callback runs before dismiss; with no callback, Confirm just closes the
                // dialog.
                confirmClick?.let { _ ->
                    confirmClick.invoke()
                }
                dismiss()
            }
        }
        // Confirm is only offered once every required task is done; otherwise list the pending ones
        CheckInHelper.isCompletedEntireRequiredTask(checkInTime).let {
            enableRequiredTask(!it)
            enableConfirm(it)
            if (!it) initRequiredTask()
        }
    }

    private fun getCurrentTime(): String {
        // Locale.US keeps the digits ASCII whatever the device language.
        val sdf = SimpleDateFormat("HH:mm", Locale.US)
        val currentDate = sdf.format(Calendar.getInstance().time)
        return currentDate
    }

    fun enableRequiredTask(enable: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.ll_required_task)?.visibility =
            if (enable) View.VISIBLE else View.GONE
    }

    private var adapter: RequiredTaskAdapter? = null
    fun initRequiredTask() {
        val listTask = CheckInHelper.getTaskNotCompletedYet(checkInTime)
        // Tapping a pending task closes this dialog first, then calls onTaskClick if one was
        // given.
        adapter = RequiredTaskAdapter(
            listTask,
            activity as AppCompatActivity?
        ) {
            dismiss()
            onTaskClick?.let { it() }
        }
        requireView().findViewById<RecyclerView>(R.id.rc_required_task)?.adapter = adapter
    }

    fun enableConfirm(enable: Boolean) {
        requireView().findViewById<RelativeLayout>(R.id.rlConfirm)?.visibility =
            if (enable) View.VISIBLE else View.GONE
    }

    /**
     * Task-only mode hides the time, title, name, address and Confirm, leaving the required-task
     * list that init may show.
     */
    fun checkDisplayTaskOnly() {
        if (isDisplayTaskOnly) {
            requireView().findViewById<TextView>(R.id.tvTime)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_confirm_store_title)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvStoreName)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvAddress)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlConfirm)?.visibility = View.GONE
        }
    }
}
