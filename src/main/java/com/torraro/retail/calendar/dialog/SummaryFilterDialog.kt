/*
 * Full-screen dialog that lists StoreRelatedModel groups through SummaryFilterAdapter and returns
 * the chosen filters. onViewCreated wires Cancel and Save and then binds the adapter to the same
 * sources list that getFilterResult reads later. Selection is therefore read from each item's
 * isSelected flag at the moment of saving. Save passes the result to callback and then dismisses,
 * while Cancel dismisses without calling back.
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
import com.torraro.retail.calendar.adapter.SummaryFilterAdapter
import com.torraro.retail.calendar.model.StoreRelatedModel
import com.torraro.retail.extension.setOnclickSingle

class SummaryFilterDialog(
    private var sources: List<StoreRelatedModel>? = null,
    val callback: ((sources: List<StoreRelatedModel>) -> Unit)? = null
) : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_summary_filter, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_App_NoInternet_FullScreenDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        events()
        initRecyclerView()
    }

    /**
     * Stays null when no sources were given. In that case the RecyclerView gets no adapter and
     * shows nothing.
     */
    private var summaryFilterAdapter: SummaryFilterAdapter? = null

    /**
     * Event Handler
     * */
    fun events() {
        requireView().findViewById<TextView>(R.id.tv_cancel)?.let {
            it.setOnclickSingle { dismiss() }
        }
        requireView().findViewById<TextView>(R.id.tv_save)?.let {
            it.setOnclickSingle {
                // The callback runs before dismiss, and the list it receives may be empty.
                callback?.let {
                    it(getFilterResult())
                }
                dismiss()
            }
        }
    }

    fun initRecyclerView() {
        sources?.let {
            summaryFilterAdapter = SummaryFilterAdapter(it)
            val rcUserFilter = requireView().findViewById<RecyclerView>(R.id.rc_users)
            rcUserFilter.adapter = summaryFilterAdapter
        }
    }

    /**
     * Builds one model for each group that has a selected item, copying the group's id, key and
     * name. Only the group's first selected item is used: if items A and B are both selected, the
     * model gets filterIds [A.id] and itemName A.name. Groups with no selection or a null list are
     * left out, and a null item id is replaced with an empty string.
     */
    fun getFilterResult(): List<StoreRelatedModel> {
        val result = mutableListOf<StoreRelatedModel>()
        sources?.forEach { relatedModel ->
            relatedModel.list?.firstOrNull { it.isSelected }?.let { item ->
                val model = StoreRelatedModel(
                    id = relatedModel.id,
                    key = relatedModel.key,
                    name = relatedModel.name,
                    filterIds = arrayListOf(item.id ?: ""),
                    itemName = item.name
                )
                result.add(model)
            }
        }
        return result
    }
}
