/*
 * Shows a bottom-sheet styled list of users and returns the ones picked through the callback. Each
 * user's isSelected flag is the selection state, and it is changed in place on the objects from
 * sources. The adapter, the "all" row and the submit button all read or write that shared flag.
 * onViewCreated wires the buttons, then builds the adapter, then sets the "all" box, and each step
 * calls requireView(), so none can run before the view exists.
 */
package com.torraro.retail.ticket.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.UserModel
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.ticket.adapter.AssigneeFilterAdapter

class AssigneeFilterDialog(
    val sources: List<UserModel>? = null,
    val callback: ((List<UserModel>) -> Unit)? = null
) : DialogFragment() {
    /**
     * Stays null when sources is null, so the list is left without an adapter.
     */
    var adapter: AssigneeFilterAdapter? = null
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_assignee_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        events()
        initAdapter()
        initCheckBoxAll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setCancelable(true)
        // The style is set here in onCreate so that it is already in place when the dialog itself
        // is created.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    fun initAdapter() {
        adapter = sources?.let {
            // The "all" box is cleared only when it is checked and the reported user is selected,
            // so ticking one person turns "all" off.
            AssigneeFilterAdapter(it) { model ->
                if (requireView().findViewById<CheckBox>(R.id.cb_all).isChecked) {
                    if (model.isSelected) requireView().findViewById<CheckBox>(R.id.cb_all).isChecked =
                        false
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rc_assignee_filter)?.adapter = adapter
    }

    fun events() {
        requireView().findViewById<TextView>(R.id.tv_cancel)?.setOnclickSingle {
            this.dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_submit)?.setOnclickSingle {
            // If sources is null the callback is not called, but the dialog still closes; if
            // nothing is selected the callback gets an empty list.
            sources?.let { models ->
                callback?.invoke(models.filter { model ->
                    model.isSelected
                })
            }
            this.dismiss()
        }

        requireView().findViewById<FrameLayout>(R.id.fl_all).setOnclickSingle {
            // The box flips either way, but every user is deselected in both cases, so unchecking
            // "all" also leaves no one selected.
            requireView().findViewById<CheckBox>(R.id.cb_all).isChecked = !requireView().findViewById<CheckBox>(R.id.cb_all).isChecked
            sources?.forEach {
                it.isSelected = false
            }
            // The rows are redrawn in full because their flags were changed directly on the
            // models, not through the adapter.
            adapter?.notifyDataSetChanged()
        }
    }

    // "All" is checked when no assignee is selected
    fun initCheckBoxAll() {
       // A null sources also counts as "all", through the fallback to true.
       requireView().findViewById<CheckBox>(R.id.cb_all).isChecked = sources?.none { model ->
            model.isSelected
        } ?: true
    }
}
