/*
 * Shows a bottom sheet where one store group is picked from a list and confirmed. setData keeps
 * the list, records which groups start checked and feeds the adapter. Clicks come back through
 * onItemClick, which leaves at most the clicked group checked and holds it as the pending choice.
 * Apply passes that choice to the listener and keeps it as applied. Every dismissal resets the
 * pending choice and restores the check flags recorded by setData.
 */
package com.torraro.retail.fragment.selectStore

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.fragment.selectStore.adapter.SelectGroupAdapter
import com.torraro.retail.models.SelectGroupModel
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetSelectGroup(context: Context) : BottomSheetDialog(context),
    SelectGroupAdapter.OnItemListener {

    private var onApplyListener: OnApplyListener? = null
    /**
     * answerOrder is the pending choice from the last click; appliedOrder is the last one passed
     * to the listener, which dismiss restores.
     */
    private var answerOrder: SelectGroupModel? = null
    private var appliedOrder: SelectGroupModel? = null
    private lateinit var statusAdapter: SelectGroupAdapter

    private var listStatus: List<SelectGroupModel>? = null
    /**
     * Holds the ids checked when setData last ran; dismiss rebuilds every isCheck from it.
     */
    private val listId = ArrayList<String?>()

    /**
     * The content view must be set first, since initView and initAdapter look up their views in
     * it.
     */
    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_bottomsheet_status, null))
        initView()
        initAdapter(context)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_lose)?.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_apply)?.setOnClickListener {
            onApplyListener?.onApply(answerOrder)
            // Recorded before dismiss, so the reset in dismiss keeps this choice.
            appliedOrder = answerOrder
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        answerOrder = appliedOrder
        // listStatus!! throws if the sheet is dismissed before setData supplied a list.
        listStatus!!.map { it.isCheck = listId.contains(it.storeGroupId) }
    }

    private fun initAdapter(context: Context) {
        statusAdapter = SelectGroupAdapter()
        statusAdapter.setOnItemListener(this)
        findViewById<RecyclerView>(R.id.rv_status)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_status)?.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_status)?.adapter = statusAdapter
    }

    fun setData(listStatus: List<SelectGroupModel>?) {
        this.listStatus = listStatus
        if (listStatus != null) {
            listId.clear()
            listStatus.forEach {
                if (it.isCheck) {
                    listId.add(it.storeGroupId)
                }
            }
            statusAdapter.updateData(listStatus)
            statusAdapter.notifyDataSetChanged()
        }
    }

    fun setOnApplyListener(onApplyListener: OnApplyListener) {
        this.onApplyListener = onApplyListener
    }

    /**
     * Ids are compared case-sensitively. The match gets the opposite of the clicked model's
     * isCheck, so clicking a checked group unchecks it, and all other entries are cleared.
     * answerOrder is set even when the result is unchecked.
     */
    override fun onItemClick(answerOrder: SelectGroupModel?) {
        for (i in 0 until listStatus!!.size) {
            if ((answerOrder?.storeGroupId.equals(listStatus?.get(i)?.storeGroupId, false))) {
                listStatus?.get(i)?.isCheck = !answerOrder?.isCheck!!
                this.answerOrder = answerOrder
            } else {
                listStatus?.get(i)?.isCheck = false
            }
        }
        statusAdapter.notifyDataSetChanged()
    }

    interface OnApplyListener {
        fun onApply(answerOrder: SelectGroupModel?)
    }

}
