/*
 * Shows a brand's vouchers in a list and returns the one the user selects. The first item supplies
 * the brand logo and name, and VoucherAdapter renders the list and reports taps. The exchange
 * button passes the selected item to selectVoucher, or shows a prompt when nothing is selected.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.reward.VoucherAdapter
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.models.reward.VoucherItem
import com.bumptech.glide.Glide

open class VoucherDialog(
    val source: List<VoucherItem> = arrayListOf(),
    private val openBrowser: ((String) -> Unit)? = null,
    private val selectVoucher: ((VoucherItem) -> Unit)? = null
) : DialogFragment() {

    /**
     * Set in initRecyclerView and readable from outside; the private setter keeps callers from
     * replacing it.
     */
    var adapter: VoucherAdapter? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.new_voucher_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // With an empty source, the logo and title keep their layout defaults.
        if (source.isNotEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_logo)?.let {
                activity?.let { it1 ->
                    Glide.with(it1).load(source.firstOrNull()?.brandImage)
                        .placeholder(R.drawable.placeholder)
                        .into(it)
                }
            }
            requireView().findViewById<TextView>(R.id.tv_title)?.text = source.firstOrNull()?.brandName
        }
        initRecyclerView()
        events()
    }

    private fun events() {
        requireView().findViewById<FrameLayout>(R.id.flClose).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<FrameLayout>(R.id.fl_point_exchange).setOnClickListener {
            // firstOrNull picks the first item whose isSelected is set. apply returns that item,
            // so the ?: branch runs only when nothing is selected. The dialog closes even when
            // selectVoucher is null.
            source.firstOrNull { item -> item.isSelected }?.apply {
                selectVoucher?.invoke(this)
                dismiss()
            } ?: showDialogMessage(resources.getString(R.string.plz_select_voucher))
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rc_point_exchange_card)?.apply {
            layoutManager = LinearLayoutManager(activity)
        }

        // The adapter calls back with a position, and every other item still marked selected is
        // cleared and its row refreshed. Example: with item 2 selected, a callback with 4 clears
        // item 2 and notifies row 2, leaving item 4 untouched.
        adapter = VoucherAdapter(vourchers = source, openBrowser = openBrowser) {
            source.forEach { item ->
                if (source.indexOf(item) != it && item.isSelected) {
                    item.isSelected = false
                    adapter?.notifyItemChanged(source.indexOf(item))
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rc_point_exchange_card)?.apply {
            adapter = this@VoucherDialog.adapter
        }
    }

    /**
     * Open so a subclass can show the message another way; by default it raises a BaseWhiteDialog
     * as a child of this dialog.
     */
    open fun showDialogMessage(msg: String?) {
        BaseWhiteDialog(null, msg, null, null, true, null, null).show(childFragmentManager, "BaseWhiteDialog")
    }
}
