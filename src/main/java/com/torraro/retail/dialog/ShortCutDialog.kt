/*
 * Shows a bottom sheet listing shortcuts and reports the one the user picks. onViewCreated runs
 * init, which wires the cancel button and then builds a ShortcutAdapter over sources. A tap
 * forwards the chosen item to itemClick and closes the sheet, so a caller gets at most one pick
 * per showing.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.ticket.adapter.ShortcutAdapter
import com.torraro.retail.ticket.model.ShortcutModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ShortCutDialog(
    private val sources: List<ShortcutModel> ?= null,
    val itemClick: ((ShortcutModel?) -> Unit)? = null
) : BottomSheetDialogFragment() {

    private var shortcutAdapter: ShortcutAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.shortcut_bottom_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        requireView().findViewById<FrameLayout>(R.id.fl_cancel).setOnClickListener {
            dialog?.dismiss()
        }

        initShortcutRecyclerView()
    }

    private fun initShortcutRecyclerView() {
        // A null sources list becomes an empty list, so the sheet still opens, just with no rows.
        shortcutAdapter = ShortcutAdapter(sources = sources ?: arrayListOf()) {
            itemClick?.invoke(it)
            // The callback runs first and then the sheet closes; with a null itemClick a tap only
            // closes it.
            dialog?.dismiss()
        }

        requireView().findViewById<RecyclerView>(R.id.rc_shortcut).adapter = shortcutAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
