/*
 * Shows a dialog listing the members passed in as sources and, on save, hands back those whose
 * isSelected is true through callback before closing. onViewCreated wires the cancel and save
 * buttons first, then attaches a UserFilterAdapter to the list only when sources is non-null. The
 * save handler reads isSelected from the same list instance the adapter was given, so no separate
 * selection state is kept in the dialog.
 */
package com.torraro.retail.calendar.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.calendar.adapter.UserFilterAdapter
import com.torraro.retail.calendar.model.MemberModel
import com.torraro.retail.extension.setOnclickSingle

class UserFilterDialog(
    val sources: List<MemberModel>? = null,
    val callback: ((List<MemberModel>) -> Unit)? = null
) : DialogFragment() {

    /**
     * Stays null when sources is null, because no adapter is created in that case.
     */
    private var userAdapter: UserFilterAdapter? = null

    override fun onCreateView(
        layoutInflater: LayoutInflater, group: ViewGroup?, p2: Bundle?
    ): View = layoutInflater.inflate(R.layout.dialog_user_filter, group, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called in onCreate so the style is in place before the dialog window is built.
        setStyle(STYLE_NORMAL, R.style.Dialog_IOS)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        events()
        initRecyclerView()
    }

    fun events() {
        requireView().findViewById<TextView>(R.id.tv_cancel)?.setOnclickSingle {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_save)?.setOnclickSingle {
            // A null sources list still invokes the callback, with an empty list rather than null.
            callback?.invoke(sources?.filter { it.isSelected } ?: mutableListOf())
            dismiss()
        }
    }

    fun initRecyclerView() {
        sources?.let {
            userAdapter = UserFilterAdapter(it) {
                // selected item
            }
            requireView().findViewById<RecyclerView>(R.id.rc_users).adapter = userAdapter
        }
    }

}
