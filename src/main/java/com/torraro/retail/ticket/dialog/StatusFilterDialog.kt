/*
 * Shows a bottom-sheet styled list of action statuses and returns the ones picked through the
 * callback. The selection is each status's isSelected flag, read from the same objects given in
 * sources. onViewCreated wires cancel and submit first and then attaches the adapter, and both
 * steps call requireView(). Cancel only closes the dialog, while submit passes the filtered list
 * and then closes it.
 */
package com.torraro.retail.ticket.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.ticket.adapter.StatusFilterAdapter
import com.torraro.retail.ticket.model.ActionStatus

class StatusFilterDialog(
    val sources: List<ActionStatus>? = null,
    val callback: ((List<ActionStatus>) -> Unit)? = null
) : DialogFragment() {
    private var adapter: StatusFilterAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_status_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        events()
        initAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setCancelable(true)
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    fun initAdapter() {
        // When sources is null no adapter is built and the list stays empty.
        adapter = sources?.let {
            StatusFilterAdapter(it)
        }

        requireView().findViewById<RecyclerView>(R.id.rc_status_filter)?.adapter = adapter
    }

    fun events() {
        requireView().findViewById<TextView>(R.id.tv_cancel)?.setOnclickSingle {
            this.dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_submit)?.setOnclickSingle {
            // A null sources skips the callback entirely, and an empty selection sends an empty
            // list.
            sources?.let { models ->
                callback?.invoke(models.filter { model ->
                    model.isSelected
                })
            }
            this.dismiss()
        }
    }
}
